/*
 * Builds one text dump from a list. invoke walks the items in order and passes each zero-based
 * index and item to a CallDelayLogger built from the same formatter, list, map and level. It joins
 * the returned values with newlines and adds no prefix or suffix.
 */
package app.factory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import com.android.providers.contacts.sec.eventlog.enums.LogLevel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LogDumpFormatter extends Lambda implements Function0 {
    public final List items;
    public final EventLogFormatter context;
    public final LogLevel level;
    public final Map fields;

    public LogDumpFormatter(EventLogFormatter eventLogFormatter, List list, Map map, LogLevel level) {
        super(0);
        this.items = list;
        this.context = eventLogFormatter;
        this.level = level;
        this.fields = map;
    }

    @Override
    public final Object invoke() {
        Sequence iteratorSequence = SequencesKt.asSequence(this.items.iterator());
        LogLevel level = this.level;
        EventLogFormatter eventLogFormatter = this.context;
        Map map = this.fields;
        CallDelayLogger callDelayLogger = new CallDelayLogger(eventLogFormatter, this.items, map, level);
        StringBuilder sb = new StringBuilder();
        sb.append((CharSequence) "");
        Iterator it = iteratorSequence.iterator();
        int i = 0;
        int i2 = 0;
        while (it.hasNext()) {
            int i3 = i2 + 1;
            // The index goes negative only after int overflow, which aborts the join with
            // ArithmeticException rather than passing a wrong index on.
            if (i2 >= 0) {
                Object handle = callDelayLogger.invoke(Integer.valueOf(i2), it.next());
                i++;
                // A newline goes before every value except the first, so items mapped to a, b and
                // c give three lines, and an empty list gives an empty string.
                if (i > 1) {
                    sb.append((CharSequence) "\n");
                }
                sb.append(handle);
                i2 = i3;
            } else {
                throw new ArithmeticException("Index overflow has happened.");
            }
        }
        sb.append((CharSequence) "");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }
}
