package com.samsung.contactsprovider.wrapper;

/**
 * Wrapper for the platform's android.provider feature flags.
 */
public class FlagsWrapper {
    /**
     * The new default-account API of the contacts provider is not part of this platform
     * (API 35), so raw contacts are inserted the old way.
     */
    public static boolean newDefaultAccountApiEnabled() {
        return false;
    }
}
