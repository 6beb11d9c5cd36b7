package app.lanvalin;

/**
 * ENABLE_OP only unboxes its number argument. VERBOSE_OP pushes a single flag to the tracer, the
 * dump sink and the section cache.
 */
public final class SettingToggle extends i1.h_2 implements h1.l {
    public static final SettingToggle ENABLE_OP = new SettingToggle(1, 0);
    public static final SettingToggle VERBOSE_OP = new SettingToggle(1, 1);
    public final int mode;

    public SettingToggle(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object i(Object obj) {
        switch (this.mode) {
            case 0:
                ((Number) obj).intValue();
                return V0.g.a;
            default:
                // The tracer is always updated, while a null dump sink or section cache is
                // skipped.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                EventLog.getTracer().enabled = booleanValue;
                EventLogContext eventLogContext = EventLog.dumpSink;
                if (eventLogContext != null) {
                    eventLogContext.initialized = booleanValue;
                }
                EventLogger eventLogger = EventLog.sectionCache;
                if (eventLogger != null) {
                    eventLogger.open = booleanValue;
                }
                return V0.g.a;
        }
    }
}
