/*
 * Handles each value a flow emits, in one of two modes. Mode 0 takes an EventLogger as its target
 * and logs an ERROR starvation event when the retried probe returns a non-empty list. Any other
 * mode takes an EventLogContext and the emitted contacts count. It builds one STATUS event from
 * the loader statistics, the per-process request statistics drained from processCache, and an
 * "etc" block of device and database values. It logs that event at VERBOSE, then logs a FILE_LOG
 * line with the elapsed time.
 */
package app.lanvalin;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.RoamingChecker;

import app.logging.Attempts;
import app.calllog.SettingsProvider;
import app.calllog.ValueHolder;
import app.contacts.maintenance.ContactsTaskManager;
import com.android.providers.contacts.sec.eventlog.enums.LogIntent;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import app.factory.ProviderFactory;
import app.logging.EntryComparator;
import app.logging.LogFileTask;
import app.logging.LogNode;
import app.upload.LogUploadTask;
import contacts.stats.ContactStatsLoader;
import contacts.stats.PrintStackTraceFunction;
import contacts.stats.ProcessCallInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PeriodicEventLogTask implements FlowCollector {
    /**
     * 0 selects the starvation check with an EventLogger target; every other value selects the
     * status report with an EventLogContext target.
     */
    public final int mode;
    public final Object target;

    public PeriodicEventLogTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Map snapshot;
        switch (this.mode) {
            case 0:
                Unit successResult = (Unit) value;
                EventLogger eventLogger = (EventLogger) this.target;
                eventLogger.getClass();
                // A null result from Attempts.retry is treated like an empty list, so nothing is
                // logged for it.
                List list = (List) Attempts.retry(10L, new ProviderFactory(5, eventLogger), PrintStackTraceFunction.INSTANCE);
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                if (!list.isEmpty()) {
                    Map starvationEvent = new LinkedHashMap();
                    starvationEvent.put("intent", LogIntent.STARVATION);
                    starvationEvent.put("starv", list);
                    starvationEvent.put("tag", "CpEventLog");
                    eventLogger.logger.log(LogLevel.ERROR, starvationEvent);
                }
                return Unit.INSTANCE;
            default:
                // The emitted value must be a Number; anything else fails this cast with
                // ClassCastException.
                long longValue = ((Number) value).longValue();
                EventLogContext eventLogContext = (EventLogContext) this.target;
                // Must be stored before the loader runs, because StatsValueSupplier index 0 reads
                // lastContactsCount while the loader collects its values.
                eventLogContext.lastContactsCount = longValue;
                // Start time for the elapsed-milliseconds message logged at the end.
                long currentTimeMillis = System.currentTimeMillis();
                Map statusEvent = new LinkedHashMap();
                statusEvent.put("intent", LogIntent.STATUS);
                statusEvent.put("tag", "CpEventLog");
                // Index 0 gives the loader the count stored just above, not the previous run's
                // count.
                StatsValueSupplier statsValueSupplier = new StatsValueSupplier(eventLogContext, 0);
                ValueHolder callLogDbSource = eventLogContext.callLogDbSource;

                SettingsProvider contactsDbSource = eventLogContext.contactsDbSource;
                SettingsProvider profileDbSource = eventLogContext.profileDbSource;
                SettingsProvider saProfileDbSource = eventLogContext.saProfileDbSource;
                ContactStatsLoader statsLoader = new ContactStatsLoader(contactsDbSource, profileDbSource, saProfileDbSource, callLogDbSource, eventLogContext.knownProcessAndAccount, statsValueSupplier);
                Pair[] contactStatsLoaderObj2 = new Pair[0];
                // A TreeMap, so whatever keys the retried LogFileTask adds reach statusEvent in
                // sorted order after "intent" and "tag". The empty Pair array adds nothing.
                Map loaderStats = new TreeMap();
                MapsKt.putAll(loaderStats, contactStatsLoaderObj2);
                Attempts.retry(5L, new LogFileTask(loaderStats, statsLoader, 3), PrintStackTraceFunction.INSTANCE);
                statusEvent.putAll(loaderStats);
                ContactsTaskManager contactsTaskManager = eventLogContext.processCache;
                Map statsMap = (ConcurrentHashMap) contactsTaskManager.second;
                Intrinsics.checkNotNullParameter(statsMap, "<this>");
                // Each entry is taken out of the live map as it is read, so calls recorded from
                // now on go to a new entry that the next run reports.
                snapshot = new LinkedHashMap();
                // ConcurrentHashMap iterators tolerate removal during the loop. remove returns
                // null if another thread took the key first, and such keys are skipped.
                for (Object key : statsMap.keySet()) {
                    Object taken = statsMap.remove(key);
                    if (taken != null) {
                        snapshot.put(key, taken);
                    }
                }
                ArrayList requestEntries = new ArrayList(snapshot.size());
                for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
                    String key = (String) entry.getKey();
                    ProcessCallInfo processCallInfo = (ProcessCallInfo) entry.getValue();
                    long count = processCallInfo.count;
                    // Float average truncated toward zero, for example totalDuration 250 and count
                    // 3 give 83.33, stored as 83. A count of 0 yields Infinity, which casts to
                    // Long.MAX_VALUE, or NaN when the duration is also 0, which casts to 0.
                    long average = (long) ((((float) processCallInfo.totalDuration) * 1.0f) / ((float) count));
                    // Keys with no display name are shown by the key itself.
                    String displayName = (String) ((Map) contactsTaskManager.first).get(key);
                    if (displayName == null) {
                        displayName = key;
                    }
                    long processId = processCallInfo.pid;
                    // A display name of "ALL" always gets the fixed label "ALL(0)". Any other name
                    // gets its pid, so name "x" with pid 1234 becomes "x(1234)".
                    String label = "ALL(0)";
                    if (!"ALL".equals(displayName)) {
                        label = displayName + "(" + processId + ")";
                    }
                    Object[] contactStatsLoaderObj = new Pair[]{
                            new Pair("cnt", String.valueOf(processCallInfo.count)),
                            new Pair("ops", processCallInfo.operations.toString()),
                            new Pair("avg", String.valueOf(average)),
                            new Pair("dur", String.valueOf(processCallInfo.totalDuration))
                    };
                    // The TreeMap orders the four fields as avg, cnt, dur, ops.
                    Map<String, String> entryStats = new TreeMap<String, String>();
                    MapsKt.putAll(entryStats, (Pair[]) contactStatsLoaderObj);
                    requestEntries.add(new Pair(label, entryStats));
                }
                // The labels are sorted with EntryComparator(5) and kept in that order by toMap.
                // If two entries end up with the same label, the later one in sorted order
                // replaces the earlier.
                Map sortedRequests = MapsKt.toMap(CollectionsKt.sortedWith(CollectionsKt.toList(requestEntries), new EntryComparator(5)));
                Map<String, Map> requestSection = MapsKt.mapOf(new Pair("request", sortedRequests));
                statusEvent.putAll(requestSection);
                LogUploadTask logUploadTask = eventLogContext.dbStatus;
                logUploadTask.getClass();
                Map values = new LinkedHashMap();
                values.put("binders", ComponentProvider.binderCountProvider.invoke());
                // Each SettingsProvider is queried on every run, whereas db_version below was
                // fixed when EventLogContext was built.
                values.put("country_iso", ((SettingsProvider) logUploadTask.countryIsoSource).b());
                values.put("version", "15.6.28");
                values.put("db_version", logUploadTask.dbVersion);
                values.put("db_size", ((SettingsProvider) logUploadTask.dbSizeSource).b());
                values.put("db_wal_size", ((SettingsProvider) logUploadTask.walSizeSource).b());
                LoadCscFeatureUtils instance = LoadCscFeatureUtils.getInstance();
                // Formatted as the op style variation and the IMS op style joined by "/".
                values.put("csc", instance.getOpStyleVariation() + "/" + instance.getImsOpStyle());
                // StatsValueSupplier index 1, which calls availabilityDataSource.isSecLogEnabled()
                // afresh each run.
                values.put("sec_enabled", ((StatsValueSupplier) logUploadTask.secEnabledSource).invoke());
                values.put("is_roaming", RoamingChecker.isAnyRoaming());
                statusEvent.putAll(MapsKt.mapOf(new Pair("etc", values)));
                LogNode lanvaLinService = eventLogContext.logger;
                // Key order in the event is intent, tag, the sorted loader keys, request, then
                // etc.
                lanvaLinService.log(LogLevel.VERBOSE, statusEvent);
                lanvaLinService.logVerbose(MapsKt.mapOf(new Pair("intent", LogIntent.FILE_LOG),
                        new Pair("tag", "CpEventLog"),
                        new Pair("msg", "PeriodicEventLog took " + (System.currentTimeMillis() - currentTimeMillis) + " ms elapsed!"))
                );
                return Unit.INSTANCE;
        }
    }
}
