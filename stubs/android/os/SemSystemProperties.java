// Stand-in for the vendor's android.os.SemSystemProperties (system properties of the device, with
// the CSC sales code and country). Values set in this process are kept in memory and read back;
// others come from the host's system properties, else the caller's default.
package android.os;

import java.util.concurrent.ConcurrentHashMap;

public class SemSystemProperties {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        String value = values.get(key);
        if (value == null) value = SystemProperties.get(key, "");
        return value.isEmpty() ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, Integer.toString(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void set(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code", "");
    }

    public static String getCountryIso() {
        return get("ro.csc.countryiso_code", "");
    }
}
