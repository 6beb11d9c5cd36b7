/*
 * Returns the ANR configuration for a SIM slot. Under the two listed sales codes it reads a
 * per-slot carrier feature, defaulting to 0, and logs it; under any other sales code the slot is
 * ignored and the single value from LoadCscFeatureUtils is returned.
 */
package com.android.providers.contacts.util.sec;

import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCarrierFeature;

import app.calllog.log.AppLog;

public abstract class AnrConfigUtils {
    public static int getAnrConfig(int simSlotId) {
        String salesCode = SemSystemProperties.getSalesCode();
        if (!"EUX".equals(salesCode) && !"EUY".equals(salesCode)) {
            return LoadCscFeatureUtils.getInstance().getAnrConfigValue();
        }
        int anrConfig = SemCarrierFeature.getInstance().getInt(simSlotId, "CarrierFeature_Contact_ANRConfig", 0, false);
        AppLog.secureDebug("AnrConfigUtils", "SimSlotID : " + simSlotId + ", AnrConfig : " + anrConfig);
        return anrConfig;
    }
}
