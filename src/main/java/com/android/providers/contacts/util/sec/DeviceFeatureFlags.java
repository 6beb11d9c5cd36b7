package com.android.providers.contacts.util.sec;

import android.os.SemSystemProperties;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

/**
 * Each flag is a kotlin Lazy built from a DeviceFlagProvider, so its value comes from
 * getValue(), not from a field read at class load.
 */
public abstract class DeviceFeatureFlags {
    public static final Lazy tabletFlag;
    public static final Lazy salesCodeFlag;
    public static final Lazy kddiFlag;
    public static Lazy chinaFlag;

    static {
        tabletFlag = LazyKt.lazy(DeviceFlagProvider.TABLET);
        salesCodeFlag = LazyKt.lazy(DeviceFlagProvider.SALES_CODE);
        kddiFlag = LazyKt.lazy(DeviceFlagProvider.KDDI_VARIANT);
        chinaFlag = LazyKt.lazy(DeviceFlagProvider.CHINA_VARIANT);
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
            return StringsKt.contains(str, "tablet", false);
        }
        return false;
    }

    /** The CSC values were read again (LoadCscFeatureUtils.reset): the China flag follows them. */
    public static void resetChinaFlag() {
        chinaFlag = LazyKt.lazy(DeviceFlagProvider.CHINA_VARIANT);
    }

    public static final boolean isChina() {
        return ((Boolean) chinaFlag.getValue()).booleanValue();
    }

    public static final boolean isKddi() {
        return ((Boolean) kddiFlag.getValue()).booleanValue();
    }

    /**
     * Both conditions are needed: a tablet and an ATT/APP sales code. IS_SPECIAL_DEVICE is
     * computed from this once, when SecAccountPolicy loads.
     */
    public static final boolean isTabletWithSalesCode() {
        return ((Boolean) tabletFlag.getValue()).booleanValue() && ((Boolean) salesCodeFlag.getValue()).booleanValue();
    }
}
