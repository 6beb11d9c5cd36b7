/*
 * A Predicate whose test is chosen by kind; it delegates to a ContactsFilter, a string set, a
 * Kotlin function or a sync-adapter comparison held in target.
 */
package app.calllog.memo;

import android.content.SyncAdapterType;
import android.util.ArraySet;

import kotlin.jvm.functions.Function1;

import com.android.providers.contacts.util.sec.AccountInfo;

import java.util.Objects;
import java.util.function.Predicate;

public final class SwitchPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public SwitchPredicate(int type, Object obj) {
        this.kind = type;
        this.target = obj;
    }

    @Override
    public final boolean test(Object t) {
        return switch (this.kind) {
            case 0 -> ((Boolean) ((ContactsFilter)this.target).invoke(t)).booleanValue();
            case 1 -> ((ArraySet)this.target).contains((String)t);
            case 2 -> (Boolean) ((Function1)this.target).invoke(t);
            default -> {
                AccountInfo accountInfo = (AccountInfo) t;
                SyncAdapterType adapterType = (SyncAdapterType) this.target;
                // Matches an account to a sync adapter when its name equals the adapter authority
                // and its type equals the adapter account type; Objects.equals treats two nulls as
                // equal.
                yield Objects.equals(accountInfo.accountName, adapterType.authority)
                        && Objects.equals(accountInfo.accountType, adapterType.accountType);
            }
        };
    }
}
