package app.lanvalin;

import app.process.LogSettings;

public final class StatsValueSupplier extends i1.h_2 implements h1.a_2 {
    public final int index;
    public final EventLogContext owner;

    public StatsValueSupplier(EventLogContext eventLogContext, int index) {
        super(0);
        this.index = index;
        this.owner = eventLogContext;
    }

    @Override
    public final Object b() {
        switch (this.index) {
            case 0:
                return Long.valueOf(this.owner.lastEventTime);
            default:
                LogSettings dataSource = this.owner.availabilityDataSource;
                return dataSource.isSecLogEnabled();
        }
    }
}
