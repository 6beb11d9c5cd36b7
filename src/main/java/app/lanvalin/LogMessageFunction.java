/*
 * Two-argument lambda that writes a tag and message pair to AppLog at info level and also passes
 * it to the EventLog tracer's logTagged, which records it only while the tracer is enabled. Both
 * modes run the same code.
 */
package app.lanvalin;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.calllog.log.AppLog;

public final class LogMessageFunction extends Lambda implements Function2 {
    public static final LogMessageFunction TAG_MSG_OP = new LogMessageFunction(2, 0);
    public static final LogMessageFunction TAG_MSG_OP_ALT = new LogMessageFunction(2, 1);
    public final int mode;

    public LogMessageFunction(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                String tag = (String) obj;
                String msg = (String) obj2;
                // A null tag or msg throws here, before anything is logged.
                Intrinsics.checkNotNullParameter(tag, "tag");
                Intrinsics.checkNotNullParameter(msg, "msg");
                AppLog.info(tag, msg);
                // The tracer receives the pair after AppLog, so the AppLog line is written even if
                // the tracer is disabled.
                EventLog.getTracer().logTagged(tag, msg);
                return Unit.INSTANCE;
            }
            default: {
                String tag = (String) obj;
                String msg = (String) obj2;
                Intrinsics.checkNotNullParameter(tag, "tag");
                Intrinsics.checkNotNullParameter(msg, "msg");
                AppLog.info(tag, msg);
                EventLog.getTracer().logTagged(tag, msg);
                return Unit.INSTANCE;
            }
        }
    }
}
