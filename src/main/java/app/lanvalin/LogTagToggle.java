/*
 * Change callback for verboseLogEnabled. A true value sets the log.tag properties of
 * ContactsProvider, ContactAggregator and CallLogProvider to VERBOSE. A false value writes an
 * empty value to all three.
 */
package app.lanvalin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.os.SemSystemProperties;

public final class LogTagToggle extends Lambda implements Function1 {
    public static final LogTagToggle INSTANCE = new LogTagToggle(1);

    public LogTagToggle(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean; anything else throws before any property is
        // written.
        if (((Boolean) obj).booleanValue()) {
            SemSystemProperties.set("log.tag.ContactsProvider", "VERBOSE");
            SemSystemProperties.set("log.tag.ContactAggregator", "VERBOSE");
            SemSystemProperties.set("log.tag.CallLogProvider", "VERBOSE");
        } else {
            SemSystemProperties.set("log.tag.ContactsProvider", "");
            SemSystemProperties.set("log.tag.ContactAggregator", "");
            SemSystemProperties.set("log.tag.CallLogProvider", "");
        }
        return Unit.INSTANCE;
    }
}
