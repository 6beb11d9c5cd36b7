/*
 * Holds the data sources and shared state that the periodic status event reads, and owns the
 * coroutine that drives it. The constructor reads the contacts database version once into
 * dbStatus, together with a StatsValueSupplier (index 1) for the sec-enabled flag. It wraps the
 * logger and knownProcessAndAccount in processCache. Last, it launches a SyncAction coroutine on
 * the IO dispatcher. PeriodicEventLogTask, when given this object, writes lastContactsCount and
 * reads the other fields. close cancels the coroutine, and enabled is exposed through the toggle
 * interfaces.
 */
package app.lanvalin;

import kotlin.jvm.internal.Intrinsics;

import android.database.sqlite.SQLiteDatabase;

import app.calllog.SettingsProvider;
import app.calllog.ValueHolder;
import app.contacts.maintenance.ContactsTaskManager;
import app.logging.LogNode;
import app.logging.Toggleable;
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface;
import app.process.LogSettings;
import app.upload.LogUploadTask;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.CancellationException;

public final class EventLogContext implements Toggleable, SwitchInterface, Closeable {
    public final ValueHolder callLogDbSource;
    public final ContactsTaskManager contactsCountTask;
    public final LogSettings availabilityDataSource;
    public final SettingsProvider contactsDbSource;
    public final LogUploadTask dbStatus;
    public final SettingsProvider profileDbSource;
    public final Map knownProcessAndAccount;
    public final LogNode logger;
    /**
     * Written by PeriodicEventLogTask before each status run and read back through
     * StatsValueSupplier index 0 during that run.
     */
    public long lastContactsCount;
    /**
     * PeriodicEventLogTask reads its second member as a ConcurrentHashMap of per-process
     * ProcessCallInfo, draining it each run, and its first member as a key-to-display-name map.
     */
    public final ContactsTaskManager processCache;
    public final SettingsProvider saProfileDbSource;
    public boolean enabled;
    /**
     * Kept only so that close can cancel the coroutine started in the constructor.
     */
    private final Job syncJob;

    public EventLogContext(LogNode logger, SettingsProvider contactsDbSource, SettingsProvider profileDbSource, SettingsProvider saProfileDbSource, ValueHolder callLogDbSource, Map knownProcessAndAccount, ContactsTaskManager contactsCountTask, LogSettings availabilityCheckerDataSource, SettingsProvider countryIsoProvider, SettingsProvider dbSizeProvider, SettingsProvider walSizeProvider) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        Intrinsics.checkNotNullParameter(knownProcessAndAccount, "knownProcessAndAccount");
        Intrinsics.checkNotNullParameter(availabilityCheckerDataSource, "availabilityCheckerDataSource");
        this.logger = logger;
        this.contactsDbSource = contactsDbSource;
        this.profileDbSource = profileDbSource;
        this.saProfileDbSource = saProfileDbSource;
        this.callLogDbSource = callLogDbSource;
        this.knownProcessAndAccount = knownProcessAndAccount;
        this.contactsCountTask = contactsCountTask;
        this.availabilityDataSource = availabilityCheckerDataSource;
        // -1 means no periodic run has stored a contacts count yet.
        this.lastContactsCount = -1;
        // contactsDbSource must already supply an open SQLiteDatabase here, because its version is
        // read once and then kept fixed in dbStatus. availabilityDataSource is assigned above, so
        // the index-1 supplier can read it.
        this.dbStatus = new LogUploadTask(countryIsoProvider, ((SQLiteDatabase) contactsDbSource.b()).getVersion(), dbSizeProvider, walSizeProvider, new StatsValueSupplier(this, 1));
        this.processCache = new ContactsTaskManager(logger, knownProcessAndAccount);
        // CoroutineStart.DEFAULT schedules the coroutine at once on the IO pool, so it can start
        // running before this constructor returns and before enabled is set below.
        this.syncJob = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SyncAction(this, null));
        this.enabled = true;
    }

    @Override
    public final void close() {
        // A null cause makes kotlinx use its default CancellationException; cancelling a Job that
        // is already cancelled or finished does nothing, so repeated close calls are harmless.
        this.syncJob.cancel((CancellationException) null);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    /** EventLog.dumpSink and sectionCache are switched through this (SettingToggle). */
    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
