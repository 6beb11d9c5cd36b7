/*
 * Static entry point for the contacts event log: each provider operation packs its arguments into
 * a map tagged with a LogIntent and hands it to the lazily built CpEventLogger. The tracer keeps,
 * per thread id, a stack of ThreadContext sections in its threads map; addTraceArg writes into the
 * top section and endSection closes it, logging only when the outermost one ends. dumpLog cancels
 * any pending dump job, writes a snapshot and packs the exports into a zip. handleSecretCode lets
 * the dialer change logging settings through the LoggingSettings held in the shared controller
 * field.
 */
package app.lanvalin;

import app.logging.Attempts;
import kotlin.ExceptionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import app.cachedir.CacheDirs;
import app.calllog.log.AppLog;
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface;
import com.android.providers.contacts.sec.eventlog.SnapshotEventLog;
import kotlinx.coroutines.Job;
import com.android.providers.contacts.sec.eventlog.enums.LogIntent;
import com.android.providers.contacts.sec.eventlog.enums.LogLevel;
import app.prefs.DeviceInfo;
import app.process.DumpLogExporter;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.ThreadIdUtils;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class EventLog {
    /**
     * Cancelled, when non-null, at the start of dumpLog; dumpLog does not reset it.
     */
    public static Job pendingDump;
    public static final Lazy dumpExporterLazy;
    public static final Lazy tracerLazy;
    public static SwitchInterface sectionCache;
    public static SwitchInterface dumpSink;
    /** Writes the dump_snapshot entry; set in setUpProvider, written before each export. */
    public static SnapshotEventLog snapshotLog;
    /**
     * Set by the kind 3 builder; handleSecretCode uses it when present and otherwise builds one on
     * the spot.
     */
    public static LoggingSettings controller;
    public static final EventLog INSTANCE = new EventLog();

    static {
        // Both use Kotlin's default synchronized lazy, so concurrent first calls still build one
        // exporter and one tracer.
        dumpExporterLazy = LazyKt.lazy(ComponentProvider.dumpLogExporterProvider);
        tracerLazy = LazyKt.lazy(ComponentProvider.cpEventLoggerProvider);
    }

    public static final String dumpLog() throws kotlin.io.FileSystemException, FileNotFoundException {
        // Every progress line and the error line go through this one function with the exporter's
        // tag.
        LogMessageFunction logMessage = LogMessageFunction.TAG_MSG_OP;
        // Copied to a local before the null check, so a concurrent reassignment cannot change
        // which job gets cancelled.
        Job pendingDump2 = pendingDump;
        if (pendingDump2 != null) {
            pendingDump2.cancel(null);
        }
        DumpLogExporter dumpLogExporter = (DumpLogExporter) dumpExporterLazy.getValue();
        UserDataSource userProvider = dumpLogExporter.dataSource;
        try {
            logMessage.invoke("DumpLogExporterDataSource", "Start dump!");
            long currentTimeMillis = System.currentTimeMillis();
            // prepareDir's value is the target directory string passed to both export steps.
            String str = (String) CacheDirs.prepareDir.getValue();
            // The prefix is the user id plus an underscore, e.g. user 0 gives "0_", and is passed
            // to both exports.
            StringBuilder sb = new StringBuilder();
            sb.append(userProvider.getUserId());
            sb.append('_');
            String string = sb.toString();
            // The snapshot entry is written before exportSnapshot runs; when snapshotLog is still
            // null this step is skipped and the export proceeds.
            if (snapshotLog != null) {
                snapshotLog.dumpSnapshot();
            }
            // The snapshot export runs first and its result is not kept; the string from
            // exportAllToZip is what dumpLog returns.
            dumpLogExporter.exportSnapshot(string, str, logMessage);
            String strExportAllToZip = dumpLogExporter.exportAllToZip(string, str, logMessage);
            // Wall-clock milliseconds for the whole export, e.g. a start of 1000 and an end of
            // 1450 log 450 ms.
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            logMessage.invoke("DumpLogExporterDataSource", "DumpZip completed!(usr: " + userProvider.getUserId() + ") " + elapsed + " ms elapsed");
            return strExportAllToZip;
        } catch (Throwable th) {
            th.printStackTrace();
            logMessage.invoke("DumpLogExporterDataSource", "Fatal error to dump log(usr: " + userProvider.getUserId() + ") : " + th);
            throw th;
        }
    }

    public static final CpEventLogger getTracer() {
        // The first call builds the tracer and its logging pipeline; later calls return the cached
        // instance.
        return (CpEventLogger) tracerLazy.getValue();
    }

    /**
     * Logged under LogIntent.CALL with the fixed Contacts CONTENT_URI as uri, whatever the call
     * targets; extras may be null and are stored as given.
     */
    public static final void call(Bundle value, String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.CALL), new Pair("uri", ContactsContract.Contacts.CONTENT_URI), new Pair("method", method), new Pair("extras", value)}));
    }

    /**
     * Only uri is null-checked; a null selection or argument array is logged as a null entry.
     */
    public static final void delete(Uri uri, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.DELETE), new Pair("uri", uri), new Pair("sel", str), new Pair("arg", strArr)}));
    }

    /**
     * Logged under INSERT with the target uri and the values under the key cv.
     */
    public static final void insert(Uri uri, ContentValues cv) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.INSERT), new Pair("uri", uri), new Pair("cv", cv)}));
    }

    /**
     * mode must be non-null and is logged under the key mod.
     */
    public static final void openAsset(Uri uri, String mode) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.OPEN_ASSET), new Pair("uri", uri), new Pair("mod", mode)}));
    }

    /**
     * Projection, selection, arguments and sort order go under prj, sel, arg and so; only uri is
     * required.
     */
    public static final void query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.QUERY), new Pair("uri", uri), new Pair("prj", strArr), new Pair("sel", str), new Pair("arg", strArr2), new Pair("so", str2)}));
    }

    /**
     * Combines the insert and delete keys: cv for the values, sel and arg for the selection.
     */
    public static final void update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        getTracer().logEvent(MapsKt.mapOf(new Pair[]{new Pair("intent", LogIntent.UPDATE), new Pair("uri", uri), new Pair("cv", contentValues), new Pair("sel", str), new Pair("arg", strArr)}));
    }

    /** True when the calling uid holds the dialer package; a process name is no identity. */
    private static boolean isDialerCaller() {
        // getPackagesForUid can return null for a uid with no packages, which counts as not the
        // dialer; outside a binder call getCallingUid is this process's own uid.
        String[] callerPackages = SecCallLogUtils.getAppContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return callerPackages != null && Arrays.asList(callerPackages).contains("com.samsung.android.dialer");
    }

    /**
     * An unknown code, a missing controller, a caller other than the dialer or a disabled sec log
     * all end with no change and no log line.
     */
    public static final void handleSecretCode(String keyString) {
        Intrinsics.checkNotNullParameter(keyString, "keyString");
        LoggingSettings eventLogPreferenceController = controller;
        if (eventLogPreferenceController == null) {
            // Falls back to kind 3, whose builder also stores the result in controller, so later
            // codes reuse the same object.
            eventLogPreferenceController = (LoggingSettings) Attempts.runOrNull(ComponentProvider.loggingSettingsProvider);
        }
        // only the dialer may change the settings, and only when the checker allows it
        if (eventLogPreferenceController != null
                && isDialerCaller()
                && eventLogPreferenceController.availabilityChecker.isSecLogEnabled()) {
            // The hash picks a case and equals confirms it, so a different string with a colliding
            // hash falls through to break without acting.
            int iHashCode = keyString.hashCode();
            DeviceInfo sqliteLogEnabled = eventLogPreferenceController.sqliteLogEnabled;
            DeviceInfo verboseLogEnabled = eventLogPreferenceController.verboseLogEnabled;
            DeviceInfo enabled = eventLogPreferenceController.enabled;
            switch (iHashCode) {
                case -487457250:
                    if (!keyString.equals("exportEventLog")) {
                        break;
                    }
                    AppLog.warn("EventLogPreferenceController", "DO NOTHING '" + keyString + "' (Deprecated)");
                    break;
                case 1242511097:
                    if (!keyString.equals("***00#")) {
                        break;
                    }
                    // ***00# resets all four settings: enabled on, cursor limit 0, verbose and
                    // sqlite off.
                    enabled.setValue(LoggingSettings.PROPERTIES[0], Boolean.TRUE);
                    eventLogPreferenceController.setPrintCursorLimit(0);
                    eventLogPreferenceController.setVerboseLogEnabled(false);
                    eventLogPreferenceController.setSqliteLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting is cleared");
                    break;
                case 1242512089:
                    if (!keyString.equals("***11#")) {
                        break;
                    }
                    // ***11# sets the cursor limit to 10 and ***22# raises it to
                    // Integer.MAX_VALUE; each logs the value read back through the getter.
                    eventLogPreferenceController.setPrintCursorLimit(10);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. printCursorLimit: " + eventLogPreferenceController.getPrintCursorLimit());
                    break;
                case 1242513081:
                    if (!keyString.equals("***22#")) {
                        break;
                    }
                    eventLogPreferenceController.setPrintCursorLimit(Integer.MAX_VALUE);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. printCursorLimit: " + eventLogPreferenceController.getPrintCursorLimit());
                    break;
                case 1242514073:
                    if (!keyString.equals("***33#")) {
                        break;
                    }
                    eventLogPreferenceController.setSqliteLogEnabled(true);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. sqliteLogEnabled: " + ((Boolean) sqliteLogEnabled.getValue(LoggingSettings.PROPERTIES[4])).booleanValue());
                    break;
                case 1242515065:
                    if (!keyString.equals("***44#")) {
                        break;
                    }
                    eventLogPreferenceController.setSqliteLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. sqliteLogEnabled: " + ((Boolean) sqliteLogEnabled.getValue(LoggingSettings.PROPERTIES[4])).booleanValue());
                    break;
                case 1242516057:
                    if (!keyString.equals("***55#")) {
                        break;
                    }
                    eventLogPreferenceController.setVerboseLogEnabled(true);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. verboseLogEnabled: " + ((Boolean) verboseLogEnabled.getValue(LoggingSettings.PROPERTIES[3])).booleanValue());
                    break;
                case 1242517049:
                    if (!keyString.equals("***66#")) {
                        break;
                    }
                    eventLogPreferenceController.setVerboseLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. verboseLogEnabled: " + ((Boolean) verboseLogEnabled.getValue(LoggingSettings.PROPERTIES[3])).booleanValue());
                    break;
                case 1242518041: {
                    if (!keyString.equals("***77#")) {
                        break;
                    }
                    KProperty[] properties = LoggingSettings.PROPERTIES;
                    // ***77# turns enabled off; among these codes only ***00# turns it back on.
                    enabled.setValue(properties[0], Boolean.FALSE);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. enabled: " + ((Boolean) enabled.getValue(properties[0])).booleanValue());
                    break;
                }
                case 1242519033:
                    if (!keyString.equals("***88#")) {
                        break;
                    }
                    // ***88# and exportEventLog are recognised but only warn; no setting changes.
                    AppLog.warn("EventLogPreferenceController", "DO NOTHING '" + keyString + "' (Deprecated)");
                    break;
                case 1242520025: {
                    if (!keyString.equals("***99#")) {
                        break;
                    }
                    Intent intent = new Intent("com.android.providers.contacts.DUMP_DATABASE");
                    // NEW_TASK lets the intent start an activity from a context that is not an
                    // activity; setPackage keeps it within the one named package.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.samsung.android.providers.contacts");
                    // Launched in a new main-dispatcher scope and not awaited, so handleSecretCode
                    // returns before the intent is handled.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), Dispatchers.getMain(), CoroutineStart.DEFAULT, new StartActivityContinuation(intent, null));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Adds the pair to the current thread's innermost open section, overwriting an existing key;
     * with tracing off or no open section it does nothing.
     */
    public static final void addTraceArg(Object value, String key) {
        CpEventLogger tracer = getTracer();
        tracer.getClass();
        if (tracer.enabled) {
            Long lCurrentThreadId = ThreadIdUtils.currentThreadId();
            List list = (List) tracer.threads.get(lCurrentThreadId);
            if (list != null) {
                ThreadContext context = (ThreadContext) CollectionsKt.lastOrNull(list);
                if (context != null) {
                    context.items.put(key, value);
                }
            }
        }
    }

    /**
     * Fills the innermost section's items with tag, dur, ret, thr and wait, hands them to the
     * logger only for the outermost section, and pops the section in finally.
     */
    public static final void endSection(Object result, Exception thr) {
        CpEventLogger tracer = getTracer();
        ConcurrentHashMap threads = tracer.threads;
        long jCurrentThreadId = ThreadIdUtils.currentThreadId();
        // the section is popped even when logging it fails
        try {
            if (!tracer.enabled) {
                return;
            }
            // An absent thread id means no section was opened on this thread.
            if (!threads.containsKey(jCurrentThreadId)) {
                throw new RuntimeException("beginSection was not called");
            }
            Object obj = threads.get(jCurrentThreadId);
            Intrinsics.checkNotNull(obj);
            List list = (List) obj;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            // The top of the stack is the innermost section, the same one addTraceArg writes to.
            ThreadContext context = (ThreadContext) list.get(list.size() - 1);
            Object objFormatForLog = CpEventLogger.formatForLog(result);
            long jCurrentTimeMillis = System.currentTimeMillis();
            long startMillis = context.timeMillis;
            Map map = context.items;
            long elapsed = jCurrentTimeMillis - startMillis;
            map.put("tag", "CpEventLog");
            long startNanos = context.currentNanoMillis;
            // Under 3 ms the duration comes from nanoTime for sub-millisecond precision, e.g.
            // 1,234,567 ns gives "1.23"; from 3 ms up it is the whole millisecond count, e.g.
            // "40". Locale.US keeps the decimal separator a dot.
            map.put("dur", elapsed < 3L
                    ? String.format(Locale.US, "%.02f", Arrays.copyOf(new Object[]{Float.valueOf((float) (System.nanoTime() - startNanos) / 1000000)}, 1))
                    : String.valueOf(elapsed));
            map.put("ret", objFormatForLog);
            map.put("thr", thr);
            // Counts the other threads that have open sections, e.g. three thread ids in the map
            // give 2.
            map.put("wait", Integer.valueOf(threads.size() - 1));
            // Any exception makes it ERROR; otherwise more than 2500 ms, e.g. 3000, gives WARNING
            // and 2500 ms or less gives VERBOSE.
            LogLevel level = thr != null ? LogLevel.ERROR : elapsed > 2500L ? LogLevel.WARNING : LogLevel.VERBOSE;
            // Only a stack of size 1 reaches the logger; nested sections are filled but never
            // logged.
            if (list.size() == 1) {
                tracer.logger.log(level, map);
            }
            // Cancellation and missing-file exceptions appear only in the map entry; any other
            // exception also logs its full stack trace under Trace.
            if (thr != null && !(thr instanceof OperationCanceledException) && !(thr instanceof FileNotFoundException)) {
                tracer.logTagged("Trace", ExceptionsKt.stackTraceToString(thr));
            }
        } finally {
            // The pop runs after every path, including a failed log call, and the thread's entry
            // is removed once its stack is empty, so the map holds only threads with open
            // sections.
            Object sections = threads.get(jCurrentThreadId);
            Intrinsics.checkNotNull(sections);
            List sectionList = (List) sections;
            sectionList.remove(sectionList.size() - 1);
            if (sectionList.isEmpty()) {
                threads.remove(Long.valueOf(jCurrentThreadId));
            }
        }
    }
}
