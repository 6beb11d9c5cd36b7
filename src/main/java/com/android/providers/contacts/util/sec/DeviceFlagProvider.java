/*
 * Supplies four device flags as Boolean values. Each shared instance fixes a classId, and invoke()
 * computes its flag afresh on every call. Flags 1 and 2 compare the operator style variation from
 * LoadCscFeatureUtils, while 0 and 3 defer to DeviceFeatureFlags.
 */
package com.android.providers.contacts.util.sec;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The four device-flag suppliers of DeviceFeatureFlags, split out of LazySettingProvider (whose
 * other suppliers need the analytics classes); classId picks which value invoke() builds.
 */
public final class DeviceFlagProvider extends Lambda implements Function0 {
    /**
     * The first constructor argument is passed to Kotlin's Lambda as the arity, 0 to match
     * Function0, and the second becomes classId.
     */
    public static final DeviceFlagProvider SALES_CODE = new DeviceFlagProvider(0, 0);
    public static final DeviceFlagProvider CHINA_VARIANT = new DeviceFlagProvider(0, 1);
    public static final DeviceFlagProvider KDDI_VARIANT = new DeviceFlagProvider(0, 2);
    public static final DeviceFlagProvider TABLET = new DeviceFlagProvider(0, 3);
    public final int classId;

    public DeviceFlagProvider(int i, int i2) {
        super(i);
        this.classId = i2;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return Boolean.valueOf(DeviceFeatureFlags.isAttOrAppSalesCode());
            case 1:
                Lazy prefsSupplier = DeviceFeatureFlags.tabletFlag;
                String opStyleVariation = LoadCscFeatureUtils.getInstance().getOpStyleVariation();
                // True when the variation is "CHC" or "CHN". For example, "CHN" fails the "CHC"
                // test, so the second comparison decides and returns true.
                return Boolean.valueOf(!Intrinsics.areEqual(opStyleVariation, "CHC") ? Intrinsics.areEqual(opStyleVariation, "CHN") : true);
            case 2:
                Lazy prefsSupplier2 = DeviceFeatureFlags.tabletFlag;
                return Boolean.valueOf(Intrinsics.areEqual(LoadCscFeatureUtils.getInstance().getOpStyleVariation(), "KDDI"));
            // Any classId other than 0, 1 or 2 reports the tablet check, so TABLET's 3 ends up
            // here.
            default:
                return Boolean.valueOf(DeviceFeatureFlags.isTabletDevice());
        }
    }
}
