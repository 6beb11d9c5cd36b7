package app.lanvalin;

import app.calllog.log.AppLog;

/**
 * Both modes behave the same way. Each logs at info level, then forwards tag and msg to the
 * tracer, which adds a file-log entry only while enabled.
 */
public final class LogMessageFunction extends i1.h_2 implements h1.p_2 {
    public static final LogMessageFunction TAG_MSG_OP = new LogMessageFunction(2, 0);
    public static final LogMessageFunction TAG_MSG_OP_ALT = new LogMessageFunction(2, 1);
    public final int mode;

    public LogMessageFunction(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                String tag = (String) obj;
                String msg = (String) obj2;
                i1.g.e(tag, "tag");
                i1.g.e(msg, "msg");
                AppLog.info(tag, msg);
                EventLog.getTracer().logTagged(tag, msg);
                return V0.g.a;
            }
            default: {
                String tag = (String) obj;
                String msg = (String) obj2;
                i1.g.e(tag, "tag");
                i1.g.e(msg, "msg");
                AppLog.info(tag, msg);
                EventLog.getTracer().logTagged(tag, msg);
                return V0.g.a;
            }
        }
    }
}
