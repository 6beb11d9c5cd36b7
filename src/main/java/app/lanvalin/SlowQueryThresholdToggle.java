/*
 * Change callback for sqliteLogEnabled. It writes "0" to db.log.slow_query_threshold when the
 * value is true and "-1" when it is false.
 */
package app.lanvalin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.os.SemSystemProperties;

public final class SlowQueryThresholdToggle extends Lambda implements Function1 {
    public static final SlowQueryThresholdToggle INSTANCE = new SlowQueryThresholdToggle(1);

    public SlowQueryThresholdToggle(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean or this line throws.
        if (((Boolean) obj).booleanValue()) {
            SemSystemProperties.set("db.log.slow_query_threshold", "0");
        } else {
            SemSystemProperties.set("db.log.slow_query_threshold", "-1");
        }
        return Unit.INSTANCE;
    }
}
