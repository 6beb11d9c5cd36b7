/*
 * A one-argument function whose behaviour is picked by kind: kind 0 tests an AccountInfo against
 * the stored value, and every other kind cuts the stored string to an IntRange. SwitchPredicate
 * kind 0 casts the result to Boolean, so the instances it uses must have kind 0.
 */
package app.calllog.memo;

import kotlin.text.StringsKt;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.AccountInfo;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContactsFilter extends Lambda implements Function1 {
    public final int kind;
    public final String value;

    public ContactsFilter(String str, int i) {
        super(1);
        this.kind = i;
        this.value = str;
    }

    @Override
    public final Object invoke(Object obj) {
        return switch (this.kind) {
            case 0 -> {
                AccountInfo accountInfo = (AccountInfo) obj;
                Intrinsics.checkNotNull(accountInfo);
                String str = accountInfo.accountType;
                // This is true only when the type is non-empty and equals value; the name check
                // below can still clear it.
                boolean zEquals = !TextUtils.isEmpty(str) && Intrinsics.areEqual(str, this.value);
                String str2 = accountInfo.accountName;
                // Both conditions must hold. For example, a type equal to value with the name
                // "other" yields false.
                if (!TextUtils.isEmpty(str2) && Intrinsics.areEqual(str2, "com.android.contacts")) {
                } else {
                    zEquals = false;
                }
                yield Boolean.valueOf(zEquals);
            }
            default -> {
                kotlin.ranges.IntRange range = (kotlin.ranges.IntRange) obj;
                Intrinsics.checkNotNullParameter(range, "it");
                String str3 = this.value;
                Intrinsics.checkNotNullParameter(str3, "<this>");
                // The end index is inclusive, hence the +1. For example, first=2, last=4 on "abcdef"
                // gives "cde".
                yield str3.subSequence(range.getFirst(), range.getLast() + 1).toString();
            }
        };
    }
}
