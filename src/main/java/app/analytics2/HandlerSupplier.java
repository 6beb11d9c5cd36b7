package app.analytics2;

import android.content.Context;

/**
 * The diagnostics-agent service configuration that AnalyticsUtils.buildServiceBundle turns into a
 * bundle: the app context, its service id, and the agree type sent with and without the agent's
 * own agreement.
 */
public final class HandlerSupplier {
    public final Context context;
    public final String serviceId;
    public final String agreeType;
    public final Agreement agreement;

    public HandlerSupplier(Context context, String serviceId, String agreeType, Agreement agreement) {
        this.context = context;
        this.serviceId = serviceId;
        this.agreeType = agreeType;
        this.agreement = agreement;
    }

    /** The agree type used when the agent reports status 1. */
    public static final class Agreement {
        public final String type;

        public Agreement(String type) {
            this.type = type;
        }
    }
}
