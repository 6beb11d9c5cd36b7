/*
 * Function1 setting callback with two modes. Mode 0 (ENABLE_OP, used for printCursorLimit) only
 * unboxes the new int value. Mode 1 copies a boolean to the EventLog tracer's enabled flag and to
 * EventLog.dumpSink and EventLog.sectionCache.
 */
package app.lanvalin;

import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SettingToggle extends Lambda implements Function1 {
    public static final SettingToggle ENABLE_OP = new SettingToggle(1, 0);
    public static final SettingToggle VERBOSE_OP = new SettingToggle(1, 1);
    public final int mode;

    public SettingToggle(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                ((Number) obj).intValue();
                return Unit.INSTANCE;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                EventLog.getTracer().enabled = booleanValue;
                SwitchInterface eventLogContext = EventLog.dumpSink;
                // Each sink is updated only if it has been set; a null sink is skipped.
                if (eventLogContext != null) {
                    eventLogContext.setEnabled(booleanValue);
                }
                SwitchInterface eventLogger = EventLog.sectionCache;
                if (eventLogger != null) {
                    eventLogger.setEnabled(booleanValue);
                }
                return Unit.INSTANCE;
        }
    }
}
