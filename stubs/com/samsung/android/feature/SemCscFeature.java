// Stand-in for the vendor's com.samsung.android.feature.SemCscFeature: the country-specific (CSC)
// feature values of the device, which LoadCscFeatureUtils reads. A plain device has none set, so
// every reader gets its default; a test sets a value with set() (then LoadCscFeatureUtils.reset()).
package com.samsung.android.feature;

import java.util.concurrent.ConcurrentHashMap;

public class SemCscFeature {
    private static final SemCscFeature instance = new SemCscFeature();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SemCscFeature getInstance() {
        return instance;
    }

    public void set(String key, String value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    public void clear() {
        values.clear();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
