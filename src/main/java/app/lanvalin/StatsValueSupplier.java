/*
 * Reads a value from its EventLogContext at each invoke. Index 0 yields lastContactsCount as a
 * Long, and any other index yields availabilityDataSource.isSecLogEnabled().
 */
package app.lanvalin;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.process.LogSettings;

public final class StatsValueSupplier extends Lambda implements Function0 {
    public final int index;
    public final EventLogContext owner;

    public StatsValueSupplier(EventLogContext eventLogContext, int index) {
        super(0);
        this.index = index;
        this.owner = eventLogContext;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Read at call time, so it returns -1 until a periodic run has stored a count.
                return Long.valueOf(this.owner.lastContactsCount);
            default:
                LogSettings dataSource = this.owner.availabilityDataSource;
                return dataSource.isSecLogEnabled();
        }
    }
}
