/*
 * Handles the account login and logout broadcasts that initSoftphone registers for. It logs the
 * action and reruns initSoftphone on the shared handler to reload the current account.
 */
package app.calllog.memo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calllog.log.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class SoftphoneReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        AppLog.logInfoRecorded("SoftphoneHandler", "Softphone onReceive " + intent.getAction());
        SoftphoneState.handler.initSoftphone(context);
    }
}
