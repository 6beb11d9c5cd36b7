/*
 * Builds, on demand, each component of the contacts event-logging subsystem from one Function0
 * class whose kind picks the branch of invoke. The static instances are handed to LazyKt.lazy in
 * Injected, EventLog and EventLogSettings, so each component is built on its lazy's first getValue
 * and then cached there. Builders fetch their own dependencies from Injected lazies, so asking for
 * the logger first builds the context enricher, user data source, settings and file helpers. No
 * shown branch reads a lazy of its own kind, so no cycle arises. Kind 3 also stores its result in
 * EventLog.controller as it builds it.
 */
package app.lanvalin;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import app.calllog.log.AppLog;
import app.enrich.LogContextEnricher;
import app.factory.DatabaseHolder;
import app.factory.LogFormatter;
import app.factory.TimestampedFormatter;
import app.logging.AsyncFileLoggerFactory;
import app.logging.BasicFileLogger;
import app.logging.ConfigurableLogNode;
import app.logging.DelegatingFileLogger;
import app.logging.ItemFilter;
import app.logging.LogNode;
import app.logging.SafeLogNode;
import app.prefs.DeviceInfo;
import app.process.DumpLogExporter;
import app.process.FileUtils;
import app.process.LogSettings;
import app.process.ProcessNameCache;
import com.android.providers.contacts.sec.eventlog.datasource.SnapshotDataSource;
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource;
import com.android.providers.contacts.sec.eventlog.enums.LogIntent;
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface;
import com.android.providers.contacts.sec.eventlog.mapper.CpLogAndPkgTagDecorator;
import com.android.providers.contacts.sec.eventlog.mapper.UserAppendingTagDecorator;
import com.android.providers.contacts.util.sec.SecCallLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentProvider extends Lambda implements Function0 {
    /**
     * Each constant is named after what its kind builds. Kind 0 builds the DumpLogExporter, 1
     * the CpEventLogger, 3 the preference controller and 7 (dumpLogProvider) the logging
     * pipeline. Kind 12 falls to the default UserDataSource.
     */
    public static final ComponentProvider dumpLogExporterProvider = new ComponentProvider(0, 0);
    public static final ComponentProvider cpEventLoggerProvider = new ComponentProvider(0, 1);
    /**
     * Kind 2 returns a count rather than a component: the number of thread ids keyed in the shared
     * section map at that moment.
     */
    public static final ComponentProvider binderCountProvider = new ComponentProvider(0, 2);
    public static final ComponentProvider loggingSettingsProvider = new ComponentProvider(0, 3);
    /**
     * Kind 4 yields a fixed package-to-label map with no dependencies.
     */
    public static final ComponentProvider packageLabelsProvider = new ComponentProvider(0, 4);
    public static final ComponentProvider availabilityProvider = new ComponentProvider(0, 5);
    public static final ComponentProvider contextEnricherProvider = new ComponentProvider(0, 6);
    public static final ComponentProvider dumpLogProvider = new ComponentProvider(0, 7);
    public static final ComponentProvider fileUtilsProvider = new ComponentProvider(0, 8);
    public static final ComponentProvider processNameCacheProvider = new ComponentProvider(0, 9);
    public static final ComponentProvider snapshotDataSourceProvider = new ComponentProvider(0, 10);
    public static final ComponentProvider threadsProvider = new ComponentProvider(0, 11);
    public static final ComponentProvider userDataSourceProvider = new ComponentProvider(0, 12);
    /**
     * Set once at construction and switched on at every invoke; any value outside 0 to 11 builds a
     * UserDataSource through the default branch.
     */
    public final int kind;

    /**
     * arity goes to Kotlin's Lambda base; every instance here passes 0, matching Function0's
     * argument-free invoke.
     */
    public ComponentProvider(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    /**
     * Returns a new object on every call; caching happens only in the lazies that wrap these
     * instances, so calling invoke directly bypasses the shared singletons.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            // The exporter is built from the shared user data source, settings and file helper;
            // the checks fail fast if a lazy produced null instead of passing null into the
            // constructor.
            case 0: {
                UserDataSource userProvider = (UserDataSource) Injected.userDataSourceLazy.getValue();
                LogSettings logSettings = (LogSettings) Injected.availabilityLazy.getValue();
                FileUtils fileUtils = (FileUtils) Injected.fileUtilsLazy.getValue();
                Intrinsics.checkNotNullParameter(userProvider, "userDataSource");
                Intrinsics.checkNotNullParameter(logSettings, "availabilityCheckerDataSource");
                Intrinsics.checkNotNullParameter(fileUtils, "fileSystemDataSource");
                return new DumpLogExporter(userProvider, logSettings, fileUtils);
            }
            // The tracer receives the full logging pipeline (kind 7) and the shared thread map
            // (kind 11), so the first read of tracerLazy builds the whole file-logger tree.
            case 1:
                return new CpEventLogger((LogNode) Injected.loggerLazy.getValue(), (ConcurrentHashMap) Injected.threadsLazy.getValue());
            case 2: {
                // Counts keys of the same ConcurrentHashMap the tracer receives; the enumeration
                // is copied into a list only to size it, e.g. three threads with open sections
                // give 3.
                Enumeration enumerationKeys = ((ConcurrentHashMap) Injected.threadsLazy.getValue()).keys();
                Intrinsics.checkNotNullExpressionValue(enumerationKeys, "keys(...)");
                List listList = Collections.list(enumerationKeys);
                Intrinsics.checkNotNullExpressionValue(listList, "list(...)");
                return Integer.valueOf(listList.size());
            }
            case 3: {
                // Runs before any settings object exists, so if verifyCaller throws, nothing is
                // built or published to EventLog.controller.
                SecCallLogUtils.verifyCaller();
                LoggingSettings eventLogPreferenceController = new LoggingSettings((FileUtils) Injected.fileUtilsLazy.getValue(), (ProcessNameCache) Injected.processNameLazy.getValue(), (LogSettings) Injected.availabilityLazy.getValue());
                KProperty[] properties = LoggingSettings.PROPERTIES;
                // write the stored values back through their setters
                DeviceInfo enabled = eventLogPreferenceController.enabled;
                Boolean enabledValue = (Boolean) enabled.getValue(properties[0]);
                enabled.setValue(properties[0], enabledValue);
                // The cursor limit, verbose flag and sqlite flag get the same read-then-set round
                // trip as enabled, so each setter runs once with its stored value.
                eventLogPreferenceController.setPrintCursorLimit(eventLogPreferenceController.getPrintCursorLimit());
                eventLogPreferenceController.setVerboseLogEnabled((Boolean) eventLogPreferenceController.verboseLogEnabled.getValue(properties[3]));
                eventLogPreferenceController.setSqliteLogEnabled((Boolean) eventLogPreferenceController.sqliteLogEnabled.getValue(properties[4]));
                AppLog.verbose("EventLogPreferenceController", "loadSettings");
                DeviceInfo firstRunFlag = eventLogPreferenceController.firstRun;
                // firstRun is switched off after the first load; later builds read false and skip
                // this write.
                if ((Boolean) firstRunFlag.getValue(properties[1])) {
                    firstRunFlag.setValue(properties[1], Boolean.FALSE);
                }
                eventLogPreferenceController.sink = SettingToggle.VERBOSE_OP;
                // Published so handleSecretCode reuses this instance instead of building another.
                EventLog.controller = eventLogPreferenceController;
                return eventLogPreferenceController;
            }
            case 4:
                // Maps 29 package or account-type names to short labels, e.g.
                // android.process.acore to acore; com.google and com.google.android.gms are
                // separate keys with separate labels.
                return MapsKt.mapOf(new Pair[]{new Pair("android.process.acore", "acore"), new Pair("com.samsung.android.dialer", "dialer"), new Pair("com.samsung.android.app.contacts", "contacts"), new Pair("com.sec.imsservice", "ims"), new Pair("com.osp.app.signin", "samsung"), new Pair("vnd.sec.contact.sim", "sim"), new Pair("vnd.sec.contact.sim2", "sim2"), new Pair("com.samsung.android.messaging", "msg"), new Pair("vnd.sec.contact.agg.account_type", "agg"), new Pair("com.samsung.android.coreapps", "coreapp"), new Pair("com.viber.voip", "viber"), new Pair("com.skype.raider", "skype"), new Pair("com.android.phone", "phone"), new Pair("com.whatsapp", "whatsapp"), new Pair("com.google", "google"), new Pair("org.telegram.messenger", "telegram"), new Pair("vnd.sec.contact.phone", "secphone"), new Pair("com.samsung.android.incallui", "incall"), new Pair("com.android.bluetooth", "bluetooth"), new Pair("com.android.providers.calendar", "calendar"), new Pair("com.google.android.gms", "gms"), new Pair("com.samsung.android.app.telephonyui", "telephony"), new Pair("com.google.android.apps.tachyon", "duo"), new Pair("com.samsung.android.email.provider", "email"), new Pair("com.samsung.android.gearpplugin", "gear"), new Pair("com.samsung.android.scloud", "scloud"), new Pair("com.samsung.android.scs", "scs"), new Pair("com.samsung.android.mobileservice", "mobileservice"), new Pair("com.samsung.android.mcfserver", "mcfserver")});
            case 5:
                // Kinds 5 and 8 to 11 take no dependencies and create fresh instances; kind 11's
                // map is the per-thread section store shared by kinds 1 and 2.
                return new LogSettings();
            case 6: {
                UserDataSource userProvider = (UserDataSource) Injected.userDataSourceLazy.getValue();
                ProcessNameCache processNameCache = (ProcessNameCache) Injected.processNameLazy.getValue();
                LogSettings logSettings = (LogSettings) Injected.availabilityLazy.getValue();
                Intrinsics.checkNotNullParameter(userProvider, "userDataSource");
                Intrinsics.checkNotNullParameter(processNameCache, "processNameFinderDataSource");
                Intrinsics.checkNotNullParameter(logSettings, "availabilityChecker");
                return new LogContextEnricher(userProvider, processNameCache, logSettings);
            }
            case 7: {
                // The enricher goes into the root node's transformers list, while the four logger
                // nodes built below go into its filters list.
                ContentsMapperInterface basicMapper = (ContentsMapperInterface) Injected.contextEnricherLazy.getValue();
                UserDataSource userProvider = (UserDataSource) Injected.userDataSourceLazy.getValue();
                LogSettings logSettings = (LogSettings) Injected.availabilityLazy.getValue();
                FileUtils fileUtils = (FileUtils) Injected.fileUtilsLazy.getValue();
                Intrinsics.checkNotNullParameter(basicMapper, "basicMapper");
                Intrinsics.checkNotNullParameter(userProvider, "userDataSource");
                Intrinsics.checkNotNullParameter(logSettings, "availabilityCheckerDataSource");
                Intrinsics.checkNotNullParameter(fileUtils, "fileSystemDataSource");
                UserAppendingTagDecorator statusContext = new UserAppendingTagDecorator();
                LogFormatter formatter = DatabaseHolder.instance;
                // statusIntents starts as every LogIntent in enum order; mapCapacity presizes the
                // LinkedHashSet so adding all entries does not rehash, and FILE_LOG is removed
                // afterwards.
                EnumEntries entries = LogIntent.getEntries();
                LogIntent[] noIntents = new LogIntent[0];
                Object[] allIntents = CollectionToArray.toArray(entries, noIntents);
                LinkedHashSet statusIntents = new LinkedHashSet<>(MapsKt.mapCapacity(allIntents.length));
                for (Object item : allIntents) {
                    statusIntents.add(item);
                }
                LogIntent fileLog = LogIntent.FILE_LOG;
                Set fileLogOnly = Collections.singleton(fileLog);
                Intrinsics.checkNotNullExpressionValue(fileLogOnly, "singleton(...)");
                statusIntents.removeAll(fileLogOnly);
                LogIntent starvation = LogIntent.STARVATION;
                LogIntent dumpSnapshot = LogIntent.DUMP_SNAP_SHOT;
                // Both sets go to ColumnSetFilter: statusIntents holds every intent but FILE_LOG,
                // and statusExcluded names STATUS, STARVATION and DUMP_SNAP_SHOT.
                Set statusExcluded = ArraysKt.toSet(new LogIntent[]{LogIntent.STATUS, starvation, dumpSnapshot});
                ColumnSetFilter statusFilter = new ColumnSetFilter(statusIntents, statusExcluded);
                Intrinsics.checkNotNullParameter(formatter, "formatter");
                // The status node uses the shared formatter directly, while dump_acore and
                // dump_log wrap it in their own TimestampedFormatter.
                ConfigurableLogNode statusLogger = new ConfigurableLogNode(1);
                statusLogger.transformers = formatter;
                statusLogger.targets.add(statusContext);
                statusLogger.filters.add(new ItemFilter(2, statusFilter));
                // A second copy of all entries, trimmed below to the dump_acore set.
                Object[] allIntents2 = CollectionToArray.toArray(entries, new LogIntent[0]);
                LinkedHashSet acoreIntents = new LinkedHashSet<>(MapsKt.mapCapacity(allIntents2.length));
                for (Object item : allIntents2) {
                    acoreIntents.add(item);
                }
                // The three file loggers get disjoint intent sets that together cover every
                // LogIntent. FILE_LOG and STARVATION go to dump_log, DUMP_SNAP_SHOT to
                // dump_snapshot and all others to dump_acore.
                acoreIntents.removeAll(ArraysKt.toSet(new LogIntent[]{fileLog, dumpSnapshot, starvation}));
                // The same Lazy is read again for dump_log, so both size choices see one owner
                // answer; isSecLogEnabled is called afresh each time.
                Lazy largeDump = userProvider.isUserOwnerLazy();
                boolean booleanValue = (Boolean) largeDump.getValue();
                double acoreSize = 15.0;
                int acoreCount;
                // smaller files and no rotation unless one of the two flags is set
                if (!booleanValue && !logSettings.isSecLogEnabled()) {
                    // Example: owner false and sec log off gives acoreSize 15.0 / 6 = 2.5 with
                    // count 0; otherwise size 15.0 with count 5.
                    acoreSize = 15.0 / 6;
                    acoreCount = 0;
                } else {
                    acoreCount = 5;
                }
                UserAppendingTagDecorator acoreContext = new UserAppendingTagDecorator();
                                // Each async logger gets its own tag decorator and its own
                                // TimestampedFormatter around the shared formatter.
                                LogNode acoreLogger = AsyncFileLoggerFactory.create(userProvider, fileUtils, "dump_acore", acoreSize, acoreCount, acoreContext, new TimestampedFormatter(formatter), acoreIntents);
                CpLogAndPkgTagDecorator logContext = new CpLogAndPkgTagDecorator();
                TimestampedFormatter logFormatter = new TimestampedFormatter(formatter);
                Set logIntents = ArraysKt.toSet(new LogIntent[]{fileLog, starvation});
                int logCount;
                double logSize;
                // Same rule as dump_acore: 5.0 / 6, about 0.83, with count 0 when neither flag
                // holds, else 5.0 with count 5.
                if (!((Boolean) largeDump.getValue()) && !logSettings.isSecLogEnabled()) {
                    logCount = 0;
                    logSize = 5.0 / 6;
                } else {
                    logSize = 5.0;
                    logCount = 5;
                }
                LogNode logLogger = AsyncFileLoggerFactory.create(userProvider, fileUtils, "dump_log", logSize, logCount, logContext, logFormatter, logIntents);
                UserAppendingTagDecorator snapshotContext = new UserAppendingTagDecorator();
                Set snapshotIntents = Collections.singleton(dumpSnapshot);
                Intrinsics.checkNotNullExpressionValue(snapshotIntents, "singleton(...)");
                // The snapshot logger is a plain BasicFileLogger with the extra true flag
                // and takes only DUMP_SNAP_SHOT.
                BasicFileLogger snapshotBuilder = new BasicFileLogger(userProvider, fileUtils, "dump_snapshot", true);
                // Unlike the async loggers, this one is configured field by field: a decorator
                // sink, the shared formatter without a timestamp wrapper and a filter built with
                // ItemFilter(1, ...).
                snapshotBuilder.sinks.add(snapshotContext);
                snapshotBuilder.formatter = formatter;
                snapshotBuilder.filters.add(new ItemFilter(1, snapshotIntents));
                // This is the order the nodes are added to the root: status, dump_acore, dump_log,
                // then the snapshot logger wrapped in SafeLogNode and then in
                // DelegatingFileLogger.
                LogNode[] nodes = {statusLogger, acoreLogger, logLogger, new DelegatingFileLogger(new SafeLogNode(snapshotBuilder))};
                // The root node is built with 0 where the status node uses 1; its transformers
                // list is cast to ArrayList so the enricher can be added.
                ConfigurableLogNode pipeline = new ConfigurableLogNode(0);
                ((ArrayList) pipeline.transformers).add(basicMapper);
                // copyOf with length 4 copies the whole array, so all four nodes are added.
                CollectionsKt.addAll(pipeline.filters, Arrays.copyOf(nodes, 4));
                return pipeline;
            }
            case 8:
                return new FileUtils();
            case 9:
                return new ProcessNameCache();
            case 10:
                return new SnapshotDataSource();
            case 11:
                return new ConcurrentHashMap<>();
            default:
                return new UserDataSource();
        }
    }
}
