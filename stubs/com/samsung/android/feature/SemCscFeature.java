// Stand-in for the vendor's com.samsung.android.feature.SemCscFeature: the country-specific (CSC)
// feature values of the device, which LoadCscFeatureUtils reads. A plain device has none set, so
// every reader gets its default.
package com.samsung.android.feature;

public class SemCscFeature {
    private static final SemCscFeature instance = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return def;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public int getInt(String key, int def) {
        return def;
    }
}
