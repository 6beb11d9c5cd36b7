/*
 * Holds the logging preferences as DeviceInfo-backed properties, each built with a name, a default
 * value and a change callback. The defaults are enabled true, firstRun true, printCursorLimit 0,
 * verboseLogEnabled false and sqliteLogEnabled false. The accessors pass the matching KProperty
 * from PROPERTIES to DeviceInfo getValue and setValue. The callbacks are SettingChangeListener for
 * enabled and firstRun, SettingToggle.ENABLE_OP for printCursorLimit, LogTagToggle for verbose
 * logging and SlowQueryThresholdToggle for sqlite logging.
 */
package app.lanvalin;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.prefs.DeviceInfo;
import app.process.FileUtils;
import app.process.LogSettings;
import app.process.ProcessNameCache;

public final class LoggingSettings {
    public final LogSettings availabilityChecker;
    public final DeviceInfo enabled;
    public final DeviceInfo firstRun;
    public final DeviceInfo printCursorLimit;
    public final ProcessNameCache processNameFinder;
    public SettingToggle sink;
    public final DeviceInfo sqliteLogEnabled;
    public final DeviceInfo verboseLogEnabled;
    /**
     * Index order is 0 enabled, 1 firstRun, 2 printCursorLimit, 3 verboseLogEnabled, 4
     * sqliteLogEnabled; the accessors below depend on these positions.
     */
    public static final KProperty[] PROPERTIES;

    static {
        MutablePropertyReference1Impl enabledProperty = new MutablePropertyReference1Impl(LoggingSettings.class, "enabled", "getEnabled()Z", 0);
        Reflection.mutableProperty1(enabledProperty);
        PROPERTIES = new KProperty[]{enabledProperty, new MutablePropertyReference1Impl(LoggingSettings.class, "firstRun", "getFirstRun()Z", 0), new MutablePropertyReference1Impl(LoggingSettings.class, "printCursorLimit", "getPrintCursorLimit()I", 0), new MutablePropertyReference1Impl(LoggingSettings.class, "verboseLogEnabled", "getVerboseLogEnabled()Z", 0), new MutablePropertyReference1Impl(LoggingSettings.class, "sqliteLogEnabled", "getSqliteLogEnabled()Z", 0)};
    }

    public LoggingSettings(FileUtils fileSystemDataSource, ProcessNameCache processNameFinderDataSource, LogSettings availabilityCheckerDataSource) {
        Intrinsics.checkNotNullParameter(fileSystemDataSource, "fileSystemDataSource");
        Intrinsics.checkNotNullParameter(processNameFinderDataSource, "processNameFinderDataSource");
        Intrinsics.checkNotNullParameter(availabilityCheckerDataSource, "availabilityCheckerDataSource");
        this.processNameFinder = processNameFinderDataSource;
        this.availabilityChecker = availabilityCheckerDataSource;
        Boolean bool = Boolean.valueOf(true);
        // The enabled callback receives this settings object, and the firstRun callback receives
        // the file-system source.
        this.enabled = new DeviceInfo("enabled", bool, new SettingChangeListener(2, this));
        this.firstRun = new DeviceInfo("firstRun", bool, new SettingChangeListener(3, fileSystemDataSource));
        // A default limit of 0 makes CpEventLogger.formatForLog skip the cursor row dump.
        this.printCursorLimit = new DeviceInfo("printCursorLimit", 0, SettingToggle.ENABLE_OP);
        Boolean boolean1 = Boolean.valueOf(false);
        this.verboseLogEnabled = new DeviceInfo("verboseLogEnabled", boolean1, LogTagToggle.INSTANCE);
        this.sqliteLogEnabled = new DeviceInfo("sqliteLogEnabled", boolean1, SlowQueryThresholdToggle.INSTANCE);
    }

    public final int getPrintCursorLimit() {
        KProperty kProperty = PROPERTIES[2];
        // The stored value is read as a Number and narrowed to int.
        return ((Number) this.printCursorLimit.getValue(kProperty)).intValue();
    }

    public final void setPrintCursorLimit(int i) {
        KProperty kProperty = PROPERTIES[2];
        this.printCursorLimit.setValue(kProperty, Integer.valueOf(i));
    }

    public final void setSqliteLogEnabled(boolean z) {
        KProperty kProperty = PROPERTIES[4];
        this.sqliteLogEnabled.setValue(kProperty, Boolean.valueOf(z));
    }

    public final void setVerboseLogEnabled(boolean z) {
        KProperty kProperty = PROPERTIES[3];
        this.verboseLogEnabled.setValue(kProperty, Boolean.valueOf(z));
    }
}
