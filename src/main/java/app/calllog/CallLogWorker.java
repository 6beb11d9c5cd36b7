package app.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import emergency.SecCallLogInserter;

/**
 * Runs a target's work off the caller's thread when it is started or receives a broadcast. Type 4:
 * the call-log provider's pending work, for its inserter; any other type: a Runnable target (type 3
 * is the contacts provider's date and time listener).
 */
public final class CallLogWorker extends BroadcastReceiver {
    public final int type;
    public final Object target;

    public CallLogWorker(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public void start() {
        new Thread(() -> {
            if (type == 4) {
                ((SecCallLogInserter) target).callLogProvider.runPendingWork();
            } else {
                ((Runnable) target).run();
            }
        }, "CallLogWorker").start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        start();
    }
}
