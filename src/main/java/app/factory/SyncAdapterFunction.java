package app.factory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import R.SimContactUris;
import base.SuccessResult;
import com.android.providers.contacts.util.sec.AccountInfo;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import functions.Function1;
import internal.IntRef;
import internal.LambdaBase;
import internal.Intrinsics;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Mode 0, from the String constructor, formats one log line; mode 1, from the IntRef constructor,
 * stores an account's sync state in that IntRef.
 */
public final class SyncAdapterFunction extends LambdaBase implements Function1 {
    public final int mode;
    public final Serializable target;
    public final Object source;
    public final Serializable extra;

    public SyncAdapterFunction(IntRef intRef, Context context, SQLiteDatabase sQLiteDatabase, AuthenticatorDescription[] authenticatorDescriptionArr) {
        super(1);
        this.mode = 1;
        this.target = intRef;
        this.source = context;
        this.extra = authenticatorDescriptionArr;
    }

    public SyncAdapterFunction(String str, Map map, LogLevel commandContext) {
        super(1);
        this.mode = 0;
        this.target = str;
        this.source = map;
        this.extra = commandContext;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                // Seven values fill the seven placeholders. The second is always 0, right-aligned
                // in five columns, and mpid and tid are padded the same way, e.g. "12" becomes "
                // 12".
                return String.format("%s %5d %5s %5s %s %s: %s", Arrays.copyOf(new Object[]{(String) this.target, 0, ((Map) this.source).get("mpid"), ((Map) this.source).get("tid"), (LogLevel) this.extra, ((Map) this.source).get("tag"), str}, 7));
            default:
                AccountInfo accountInfo = (AccountInfo) obj;
                Intrinsics.checkNotNullParameter(accountInfo, "syncAdapterType");
                // Starts as syncable and becomes notSyncable only when no sync adapter is found;
                // the caller reads the result from the IntRef.
                int i = SimContactUris.syncable;
                if (!SecCallLogUtils.hasSyncAdapter((Context) this.source, (AuthenticatorDescription[]) this.extra, accountInfo)) {
                    i = SimContactUris.notSyncable;
                }
                ((IntRef) this.target).element = i;
                return SuccessResult.INSTANCE;
        }
    }
}
