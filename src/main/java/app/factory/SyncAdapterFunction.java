/*
 * Function object that classifies an AccountInfo. invoke asks SecCallLogUtils.hasSyncAdapter
 * whether the captured Context and authenticator descriptions provide a sync adapter for the
 * account. It then writes the matching SecConstants validation code into the captured IntRef and
 * returns Unit, so callers read the outcome from the IntRef after the call.
 */
package app.factory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.sec.AccountInfo;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Stores an account's sync state in the IntRef. (The log-line mode is AddTimestampLabel.)
 */
public final class SyncAdapterFunction extends Lambda implements Function1 {
    /**
     * The only constructor sets 1, and the switch has only a default branch, so every call takes
     * the same path.
     */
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

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            default:
                AccountInfo accountInfo = (AccountInfo) obj;
                Intrinsics.checkNotNullParameter(accountInfo, "syncAdapterType");
                // Starts as the passed code and falls back to TN_VALIDATION_UNKNOWN when no
                // matching sync adapter is found; a null argument fails the parameter check before
                // this point.
                int i = SecConstants.TN_VALIDATION_PASSED;
                if (!SecCallLogUtils.hasSyncAdapter((Context) this.source, (AuthenticatorDescription[]) this.extra, accountInfo)) {
                    i = SecConstants.TN_VALIDATION_UNKNOWN;
                }
                ((IntRef) this.target).element = i;
                return Unit.INSTANCE;
        }
    }
}
