package app.logging;

import base.SuccessResult;
import app.coroutine.DelayedDispatch;
import functions.Function1;
import internal.Intrinsics;
import internal.LambdaBase;
import coroutines.CoroutineDelay;

import android.util.Log;

public final class LogErrorHandler extends LambdaBase implements Function1 {
    /**
     * kind 0 logs the throwable as a warning, kind 1 waits 100 ms, kind 2 ignores it.
     */
    public static final LogErrorHandler logger = new LogErrorHandler(1, 0);
    public static final LogErrorHandler delay = new LogErrorHandler(1, 1);
    public static final LogErrorHandler noop = new LogErrorHandler(1, 2);
    public final int kind;

    public LogErrorHandler(int i, int i2) {
        super(i);
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(th, "throwable");
                Log.w("BasicFileLogger", String.valueOf(th));
                return SuccessResult.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((Throwable) obj, "it");
                // runBlocking holds the calling thread until the delayed dispatch ends.
                CoroutineDelay.runBlocking(new DelayedDispatch(100L, null));
                return SuccessResult.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter((Throwable) obj, "it");
                return SuccessResult.INSTANCE;
        }
    }
}
