package contacts.stats;

import h1.l;

public final class PrintStackTraceFunction extends i1.f_2 implements l {
    /**
     * Function form of Throwable.printStackTrace(). i prints the stack trace of its argument and
     * returns V0.g.a.
     */
    public static final PrintStackTraceFunction INSTANCE = new PrintStackTraceFunction(1, Throwable.class, "printStackTrace", "printStackTrace()V");

    public PrintStackTraceFunction(int i10, Class cls, String str, String str2) {
        super(i10, cls, str, str2);
    }

    @Override // h1.l
    public final Object i(Object obj) {
        Throwable th = (Throwable) obj;
        i1.g.e(th, "p0");
        th.printStackTrace();
        return V0.g.a;
    }
}
