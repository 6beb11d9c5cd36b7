/*
 * Wraps Throwable.printStackTrace as a Kotlin one-argument function reference, so it can be passed
 * wherever a Function1 error handler is expected.
 */
package contacts.stats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;


public final class PrintStackTraceFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * Function form of Throwable.printStackTrace(). i prints the stack trace of its argument and
     * returns Unit.INSTANCE.
     */
    public static final PrintStackTraceFunction INSTANCE = new PrintStackTraceFunction(1, Throwable.class, "printStackTrace", "printStackTrace()V");

    public PrintStackTraceFunction(int i10, Class cls, String str, String str2) {
        // Passes arity 1, the receiver class, the method name and the JVM signature through to
        // FunctionReferenceImpl.
        super(i10, cls, str, str2, 0);
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        // A null argument throws here, before anything is printed.
        Intrinsics.checkNotNullParameter(th, "p0");
        th.printStackTrace();
        return Unit.INSTANCE;
    }
}
