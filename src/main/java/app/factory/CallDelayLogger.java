/*
 * Builds one log line per step of a chain of content-provider calls, as a two-argument function
 * taking the step's zero-based index and its ThreadContext. The handler's content-provider
 * formatter renders the context's items at the stored level. The line then adds the trimmed
 * "intent" entry, the milliseconds since the context's timeMillis, and the step's position out of
 * the chain's size.
 */
package app.factory;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import util.StringUtils;


import java.util.List;
import java.util.Map;

import app.lanvalin.ThreadContext;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

public final class CallDelayLogger extends Lambda implements Function2 {
    public final EventLogFormatter handler;
    public final LogLevel context;
    public final Map items;
    public final List chain;

    public CallDelayLogger(EventLogFormatter handler, List chain, Map items, LogLevel context) {
        super(2);
        this.handler = handler;
        this.context = context;
        this.items = items;
        this.chain = chain;
    }

    @Override
    public final Object invoke(Object index, Object threadContext) {
        int number = ((Number) index).intValue();
        ThreadContext tc = (ThreadContext) threadContext;
        Intrinsics.checkNotNullParameter(tc, "tc");
        String string2 = this.handler.getContentProviderFormatter().handle(this.context, tc.items);
        // Plain difference with no clamping, so a timeMillis later than now yields a negative
        // delay.
        long time = System.currentTimeMillis() - tc.timeMillis;
        // String.valueOf turns a missing "intent" entry into the text "null" before trimming.
        String queryParam0 = StringsKt.trim((CharSequence) String.valueOf(this.items.get("intent"))).toString();
        int n = this.chain.size();
        StringBuilder sb = StringUtils.newBuilder("cp_", queryParam0, " : [ ", string2, " ] delay=");
        sb.append(time);
        sb.append("ms(");
        // Converts the index to a one-based count, so index 0 of a three-element chain prints
        // (1/3).
        sb.append(number + 1);
        sb.append("/");
        sb.append(n);
        sb.append(")");
        return sb.toString();
    }
}
