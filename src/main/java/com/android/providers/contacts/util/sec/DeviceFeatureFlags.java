package com.android.providers.contacts.util.sec;

import android.os.SemSystemProperties;

import core.PrefsSupplier;
import text.BooleanParams;
import app.analytics2.AnalyticsUtils;

/**
 * Each flag is a supplier built by createLazy from a LazySettingProvider, so its value comes from
 * get(), not from a field read at class load.
 */
public abstract class DeviceFeatureFlags {
    public static final PrefsSupplier tabletFlag;
    public static final PrefsSupplier salesCodeFlag;
    public static final PrefsSupplier kddiFlag;
    public static final PrefsSupplier chinaFlag;

    static {
        tabletFlag = AnalyticsUtils.createLazy(LazySettingProvider.TABLET);
        salesCodeFlag = AnalyticsUtils.createLazy(LazySettingProvider.SALES_CODE);
        kddiFlag = AnalyticsUtils.createLazy(LazySettingProvider.KDDI_VARIANT);
        chinaFlag = AnalyticsUtils.createLazy(LazySettingProvider.CHINA_VARIANT);
    }

    public static boolean isAttOrAppSalesCode() {
        String salesCode = SemSystemProperties.getSalesCode();
        int hashCode = salesCode.hashCode();
        // 65025 and 65153 are the String hash codes of "APP" and "ATT". equals() still confirms
        // the match after the hash check.
        return hashCode != 65025 ? hashCode == 65153 && salesCode.equals("ATT") : salesCode.equals("APP");
    }

    public static boolean isTabletDevice() {
        String str = SemSystemProperties.get("ro.build.characteristics");
        // If the property is missing (null), the device is not treated as a tablet.
        if (str != null) {
            return BooleanParams.contains(str, "tablet");
        }
        return false;
    }

    public static final boolean isChina() {
        return ((Boolean) chinaFlag.get()).booleanValue();
    }

    public static final boolean isKddi() {
        return ((Boolean) kddiFlag.get()).booleanValue();
    }

    /**
     * Both conditions are needed: a tablet and an ATT/APP sales code. IS_SPECIAL_DEVICE is
     * computed from this once, when SecAccountPolicy loads.
     */
    public static final boolean isTabletWithSalesCode() {
        return ((Boolean) tabletFlag.get()).booleanValue() && ((Boolean) salesCodeFlag.get()).booleanValue();
    }
}
