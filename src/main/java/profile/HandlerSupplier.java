package profile;

import aggregation.ContactAggregator;
import aggregation.ProfileAggregator;

/**
 * Holds the SA profile provider and the state that goes with it: the SA profile provider, its
 * settings and aggregator, and, per thread, whether the SA profile (rather than the local profile)
 * is the active one.
 */
public final class HandlerSupplier {
    public static SaProfileProvider provider;
    public static final ThreadLocal<Boolean> saProfileMode = new ThreadLocal<>();
    public static Object saProfileSettings;
    public static ProfileAggregator saProfileAggregator;

    private HandlerSupplier() {
    }

    public static SaProfileProvider getProvider() {
        return provider;
    }

    public static boolean isSaProfileMode() {
        Boolean mode = saProfileMode.get();
        return mode != null && mode;
    }

    /** The SA profile's aggregator as the contact aggregator of the SA profile mode. */
    public static ContactAggregator getContactAggregator() {
        if (saProfileAggregator == null) {
            throw new IllegalStateException("lateinit property saProfileAggregator has not been initialized");
        }
        return saProfileAggregator;
    }
}
