// Stand-in for the vendor's com.samsung.android.feature.SemCarrierFeature (per-SIM-slot carrier
// feature values). A plain device has none set, so callers get their defaults.
package com.samsung.android.feature;

public class SemCarrierFeature {
    private static final SemCarrierFeature instance = new SemCarrierFeature();

    public static SemCarrierFeature getInstance() {
        return instance;
    }

    public int getInt(int slotId, String key, int def, boolean fromCache) {
        return def;
    }
}
