package app.lanvalin;

import android.os.SemSystemProperties;

/**
 * Maps the switch to db.log.slow_query_threshold, setting "0" when true and "-1" when false.
 */
public final class SlowQueryThresholdToggle extends i1.h_2 implements h1.l {
    public static final SlowQueryThresholdToggle INSTANCE = new SlowQueryThresholdToggle(1);

    public SlowQueryThresholdToggle(int i) {
        super(i);
    }

    @Override
    public final Object i(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            SemSystemProperties.set("db.log.slow_query_threshold", "0");
        } else {
            SemSystemProperties.set("db.log.slow_query_threshold", "-1");
        }
        return V0.g.a;
    }
}
