package app.upload;

import kotlin.jvm.functions.Function0;

/**
 * Sources of the "etc" part of the periodic status event (PeriodicEventLogTask reads the fields):
 * country iso, database size and wal size suppliers, the sec-log flag supplier, and the contacts
 * database version read once when the EventLogContext is built.
 */
public final class LogUploadTask {
    public final Function0 countryIsoSource;
    public final int dbVersion;
    public final Function0 dbSizeSource;
    public final Function0 walSizeSource;
    public final Function0 secEnabledSource;

    public LogUploadTask(Function0 countryIsoSource, int dbVersion, Function0 dbSizeSource, Function0 walSizeSource, Function0 secEnabledSource) {
        this.countryIsoSource = countryIsoSource;
        this.dbVersion = dbVersion;
        this.dbSizeSource = dbSizeSource;
        this.walSizeSource = walSizeSource;
        this.secEnabledSource = secEnabledSource;
    }
}
