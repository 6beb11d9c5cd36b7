// Stand-in for the vendor's com.samsung.android.feature.SemCarrierFeature (per-SIM-slot carrier
// feature values). A plain device has none set, so callers get their defaults; a test can set one.
package com.samsung.android.feature;

import java.util.concurrent.ConcurrentHashMap;

public class SemCarrierFeature {
    private static final SemCarrierFeature instance = new SemCarrierFeature();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SemCarrierFeature getInstance() {
        return instance;
    }

    public void set(int slotId, String key, String value) {
        if (value == null) values.remove(slotId + ":" + key);
        else values.put(slotId + ":" + key, value);
    }

    public String getString(int slotId, String key, String def, boolean fromCache) {
        String value = values.get(slotId + ":" + key);
        return value == null ? def : value;
    }

    public int getInt(int slotId, String key, int def, boolean fromCache) {
        try {
            return Integer.parseInt(getString(slotId, key, Integer.toString(def), fromCache).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(int slotId, String key, boolean def, boolean fromCache) {
        return Boolean.parseBoolean(getString(slotId, key, Boolean.toString(def), fromCache));
    }
}
