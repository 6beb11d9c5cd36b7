/*
 * Three shared handlers for a Throwable, chosen by kind. logger (0) writes the throwable's string
 * form as a warning under the BasicFileLogger tag. delay (1) runs a DelayedDispatch of 100 to
 * completion, blocking the calling thread. noop (2) does nothing. Each returns Unit and rejects a
 * null argument.
 */
package app.logging;

import app.coroutine.DelayedDispatch;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;

import android.util.Log;

public final class LogErrorHandler extends Lambda implements Function1 {
    public static final LogErrorHandler logger = new LogErrorHandler(1, 0);
    public static final LogErrorHandler delay = new LogErrorHandler(1, 1);
    public static final LogErrorHandler noop = new LogErrorHandler(1, 2);
    /**
     * Any value other than 0 or 1 behaves like noop.
     */
    public final int kind;

    /**
     * The first argument is the Lambda arity, which is 1 for all three instances.
     */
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
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((Throwable) obj, "it");
                try {
                    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new DelayedDispatch(100L, null));
                } catch (InterruptedException e) {
                    // An interrupt while blocked escapes unchecked instead of being swallowed.
                    throw sneakyThrow(e);
                }
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter((Throwable) obj, "it");
                return Unit.INSTANCE;
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
