package operator;

import java.util.HashMap;

/**
 * Operator-specific vCard settings, keyed by operator. AnalyticsUtils.createVCardComposer reads
 * the map before using the default vCard type; no operator has an entry in this build.
 */
public final class OperatorMap {
    public static final HashMap entries = new HashMap();

    private OperatorMap() {
    }
}
