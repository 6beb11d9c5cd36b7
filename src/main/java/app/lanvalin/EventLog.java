package app.lanvalin;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import app.cachedir.CacheDirs;
import app.calllog.log.AppLog;
import app.dump.PendingDump;
import app.event.CallIntent;
import app.event.CommandContext;
import app.prefs.PreferenceEnabled;
import app.process.DumpLogExporter;
import app.process.UserProvider;
import com.android.providers.contacts.util.sec.ThreadIdUtils;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import p1.z_2;

/**
 * Static entry point for content-provider event tracing, log dumps and secret-code settings.
 * controller is set by ComponentProvider kind 3.
 */
public final class EventLog {
    public static PendingDump pendingDump;
    public static final V0.e_2 dumpExporterLazy;
    public static final V0.e_2 tracerLazy;
    public static SectionCache sectionCache;
    public static DumpSink dumpSink;
    public static EventLogPreferenceController controller;
    public static final EventLog INSTANCE = new EventLog();

    static {
        // The exporter comes from ComponentProvider kind 0 and the tracer from kind 1.
        dumpExporterLazy = R0.d_2.G(ComponentProvider.userDataSourceProvider);
        tracerLazy = R0.d_2.G(ComponentProvider.fileSystemProvider);
    }

    /**
     * Exports a snapshot, then all logs into a zip, and returns what exportAllToZip returns. Any
     * failure is logged with the user and rethrown unchanged.
     */
    public static final String dumpLog() throws f1.b_2, FileNotFoundException {
        LogMessageFunction logMessage = LogMessageFunction.TAG_MSG_OP;
        // A pending dump is cancelled first so it does not run alongside this export.
        PendingDump pendingDump2 = pendingDump;
        if (pendingDump2 != null) {
            pendingDump2.cancel();
        }
        DumpLogExporter dumpLogExporter = (DumpLogExporter) dumpExporterLazy.a();
        UserProvider userProvider = dumpLogExporter.userDataSource;
        try {
            logMessage.invoke("DumpLogExporterDataSource", "Start dump!");
            long currentTimeMillis = System.currentTimeMillis();
            String str = (String) CacheDirs.prepareDir.a();
            StringBuilder sb = new StringBuilder();
            sb.append(userProvider.getUser());
            sb.append('_');
            // Both exports use the same prepared directory and the same prefix: the user value
            // followed by '_'.
            String string = sb.toString();
            // The snapshot is written before the zip is built.
            dumpLogExporter.exportSnapshot(string, str, logMessage);
            String strExportAllToZip = dumpLogExporter.exportAllToZip(string, str, logMessage);
            // Wall-clock milliseconds from the start message to completion.
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            logMessage.invoke("DumpLogExporterDataSource", "DumpZip completed!(usr: " + userProvider.getUser() + ") " + elapsed + " ms elapsed");
            return strExportAllToZip;
        } catch (Throwable th) {
            th.printStackTrace();
            logMessage.invoke("DumpLogExporterDataSource", "Fatal error to dump log(usr: " + userProvider.getUser() + ") : " + th);
            throw th;
        }
    }

    public static final CpEventLogger getTracer() {
        return (CpEventLogger) tracerLazy.a();
    }

    /**
     * The extras come first and the method second. The uri logged is always the contacts content
     * URI, because none is passed in.
     */
    public static final void call(Bundle value, String method) {
        i1.g.e(method, "method");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.CALL), new V0.b_2("uri", ContactsContract.Contacts.CONTENT_URI), new V0.b_2("method", method), new V0.b_2("extras", value)}));
    }

    public static final void delete(Uri uri, String str, String[] strArr) {
        i1.g.e(uri, "uri");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.DELETE), new V0.b_2("uri", uri), new V0.b_2("sel", str), new V0.b_2("arg", strArr)}));
    }

    public static final void insert(Uri uri, ContentValues cv) {
        i1.g.e(uri, "uri");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.INSERT), new V0.b_2("uri", uri), new V0.b_2("cv", cv)}));
    }

    public static final void openAsset(Uri uri, String mode) {
        i1.g.e(uri, "uri");
        i1.g.e(mode, "mode");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.OPEN_ASSET), new V0.b_2("uri", uri), new V0.b_2("mod", mode)}));
    }

    /**
     * Keys follow the query arguments in order: "prj" projection, "sel" selection, "arg" selection
     * args, "so" sort order.
     */
    public static final void query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        i1.g.e(uri, "uri");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.QUERY), new V0.b_2("uri", uri), new V0.b_2("prj", strArr), new V0.b_2("sel", str), new V0.b_2("arg", strArr2), new V0.b_2("so", str2)}));
    }

    public static final void update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        i1.g.e(uri, "uri");
        getTracer().logEvent(W0.u_2.v(new V0.b_2[]{new V0.b_2("intent", CallIntent.UPDATE), new V0.b_2("uri", uri), new V0.b_2("cv", contentValues), new V0.b_2("sel", str), new V0.b_2("arg", strArr)}));
    }

    /**
     * Changes event-log settings from a key string. Nothing happens unless the calling process is
     * named exactly as the dialer package and the availability checker allows it. Outside a binder
     * call, getCallingPid returns this process's own pid.
     */
    public static final void handleSecretCode(String keyString) {
        i1.g.e(keyString, "keyString");
        EventLogPreferenceController eventLogPreferenceController = controller;
        if (eventLogPreferenceController == null) {
            // With no controller set yet, falls back to the provider that builds one (kind 3).
            eventLogPreferenceController = (EventLogPreferenceController) R0.d_2.M(ComponentProvider.processNameFinderProvider);
        }
        // only the dialer may change the settings, and only when the checker allows it
        if (eventLogPreferenceController != null
                && eventLogPreferenceController.processNameFinder.getProcessName(Binder.getCallingPid()).equals("com.samsung.android.dialer")
                && eventLogPreferenceController.availabilityChecker.isAvailable()) {
            // The hash switch is only a fast path. Each case re-checks equals, so a colliding
            // string does nothing, as do unknown codes.
            int iHashCode = keyString.hashCode();
            PreferenceEnabled sqliteLogEnabled = eventLogPreferenceController.sqliteLogEnabled$delegate;
            PreferenceEnabled verboseLogEnabled = eventLogPreferenceController.verboseLogEnabled$delegate;
            PreferenceEnabled enabled = eventLogPreferenceController.enabled$delegate;
            switch (iHashCode) {
                // "exportEventLog" and "***88#" are still accepted but only log a warning.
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
                    // "***00#" resets rather than disables. Logging is turned on with cursor limit
                    // 0 and with verbose and SQLite logging off.
                    enabled.setValue(EventLogPreferenceController.PROPERTIES[0], Boolean.TRUE);
                    eventLogPreferenceController.setPrintCursorLimit(0);
                    eventLogPreferenceController.setVerboseLogEnabled(false);
                    eventLogPreferenceController.setSqliteLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting is cleared");
                    break;
                case 1242512089:
                    if (!keyString.equals("***11#")) {
                        break;
                    }
                    eventLogPreferenceController.setPrintCursorLimit(10);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. printCursorLimit: " + eventLogPreferenceController.getPrintCursorLimit());
                    break;
                case 1242513081:
                    if (!keyString.equals("***22#")) {
                        break;
                    }
                    // Integer.MAX_VALUE leaves the cursor print limit effectively unbounded.
                    eventLogPreferenceController.setPrintCursorLimit(Integer.MAX_VALUE);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. printCursorLimit: " + eventLogPreferenceController.getPrintCursorLimit());
                    break;
                case 1242514073:
                    if (!keyString.equals("***33#")) {
                        break;
                    }
                    eventLogPreferenceController.setSqliteLogEnabled(true);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. sqliteLogEnabled: " + ((Boolean) sqliteLogEnabled.getValue(EventLogPreferenceController.PROPERTIES[4])).booleanValue());
                    break;
                case 1242515065:
                    if (!keyString.equals("***44#")) {
                        break;
                    }
                    eventLogPreferenceController.setSqliteLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. sqliteLogEnabled: " + ((Boolean) sqliteLogEnabled.getValue(EventLogPreferenceController.PROPERTIES[4])).booleanValue());
                    break;
                case 1242516057:
                    if (!keyString.equals("***55#")) {
                        break;
                    }
                    eventLogPreferenceController.setVerboseLogEnabled(true);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. verboseLogEnabled: " + ((Boolean) verboseLogEnabled.getValue(EventLogPreferenceController.PROPERTIES[3])).booleanValue());
                    break;
                case 1242517049:
                    if (!keyString.equals("***66#")) {
                        break;
                    }
                    eventLogPreferenceController.setVerboseLogEnabled(false);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. verboseLogEnabled: " + ((Boolean) verboseLogEnabled.getValue(EventLogPreferenceController.PROPERTIES[3])).booleanValue());
                    break;
                case 1242518041: {
                    if (!keyString.equals("***77#")) {
                        break;
                    }
                    m1.c_2[] properties = EventLogPreferenceController.PROPERTIES;
                    // "***77#" is the only code here that turns logging off.
                    enabled.setValue(properties[0], Boolean.FALSE);
                    AppLog.verbose("EventLogPreferenceController", "EventLog setting was changed. enabled: " + ((Boolean) enabled.getValue(properties[0])).booleanValue());
                    break;
                }
                case 1242519033:
                    if (!keyString.equals("***88#")) {
                        break;
                    }
                    AppLog.warn("EventLogPreferenceController", "DO NOTHING '" + keyString + "' (Deprecated)");
                    break;
                case 1242520025: {
                    if (!keyString.equals("***99#")) {
                        break;
                    }
                    // The dump request is handed to PortableControllerBridge rather than sent from
                    // this method.
                    Intent intent = new Intent("com.android.providers.contacts.DUMP_DATABASE");
                    intent.addFlags(268435456);
                    intent.setPackage("com.samsung.android.providers.contacts");
                    w1.d_2 defaultDispatcher = z_2.a;
                    p1.t.h(p1.t.a(u1.n_2.a), new PortableControllerBridge(intent, null));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Attaches a value to the current thread's open section. Does nothing when tracing is off or
     * the thread has no section list. endSection writes "tag", "dur", "ret", "thr" and "wait" into
     * the section it closes, replacing values under those keys.
     */
    public static final void addTraceArg(Object value, String key) {
        CpEventLogger tracer = getTracer();
        tracer.getClass();
        if (tracer.enabled) {
            Long lCurrentThreadId = ThreadIdUtils.currentThreadId();
            List list = (List) tracer.threads.get(lCurrentThreadId);
            if (list != null) {
                ThreadContext context = (ThreadContext) W0.i_2.a0(list);
                if (context != null) {
                    context.items.put(key, value);
                }
            }
        }
    }

    /**
     * Closes the current thread's innermost section. Only the outermost section (list size 1) is
     * written to the logger: at ERROR when thr is set, WARNING above 2500 ms, otherwise VERBOSE.
     */
    public static final void endSection(Object result, Exception thr) {
        CpEventLogger tracer = getTracer();
        ConcurrentHashMap threads = tracer.threads;
        if (tracer.enabled) {
            long jCurrentThreadId = ThreadIdUtils.currentThreadId();
            // the section is popped even when logging it fails
            try {
                if (!threads.containsKey(jCurrentThreadId)) {
                    throw new RuntimeException("beginSection was not called");
                }
                Object obj = threads.get(jCurrentThreadId);
                i1.g.b(obj);
                List list = (List) obj;
                if (list.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                ThreadContext context = (ThreadContext) list.get(list.size() - 1);
                Object objFormatForLog = CpEventLogger.formatForLog(result);
                long jCurrentTimeMillis = System.currentTimeMillis();
                long startMillis = context.timeMillis;
                Map map = context.items;
                long elapsed = jCurrentTimeMillis - startMillis;
                map.put("tag", "CpEventLog");
                long startNanos = context.currentNanoMillis;
                // Under 3 ms the duration comes from nanoTime with two decimals, e.g. 1,234,567 ns
                // gives "1.23". Otherwise it is whole milliseconds, e.g. "42". Locale.US keeps '.'
                // as the separator.
                map.put("dur", elapsed < 3L
                        ? String.format(Locale.US, "%.02f", Arrays.copyOf(new Object[]{Float.valueOf((float) (System.nanoTime() - startNanos) / 1000000)}, 1))
                        : String.valueOf(elapsed));
                map.put("ret", objFormatForLog);
                map.put("thr", thr);
                // The number of other threads with open sections, because empty lists are removed
                // in finally.
                map.put("wait", Integer.valueOf(threads.size() - 1));
                CommandContext commandContext = thr != null ? CommandContext.ERROR : elapsed > 2500L ? CommandContext.WARNING : CommandContext.VERBOSE;
                if (list.size() == 1) {
                    tracer.logger.log(commandContext, map);
                }
                // Cancellation and missing-file exceptions are not traced. Others are logged under
                // the "Trace" tag, even for nested sections.
                if (thr != null && !(thr instanceof OperationCanceledException) && !(thr instanceof FileNotFoundException)) {
                    tracer.logTagged("Trace", W0.u_2.D(thr));
                }
            } finally {
                // Removing the thread's entry once its list is empty keeps threads.size() equal to
                // the number of threads with open sections.
                Object sections = threads.get(jCurrentThreadId);
                i1.g.b(sections);
                List sectionList = (List) sections;
                sectionList.remove(sectionList.size() - 1);
                if (sectionList.isEmpty()) {
                    threads.remove(Long.valueOf(jCurrentThreadId));
                }
            }
        }
    }
}
