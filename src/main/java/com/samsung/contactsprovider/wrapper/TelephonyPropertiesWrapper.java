package com.samsung.contactsprovider.wrapper;

/**
 * Wrapper for telephony system property names.
 */
public class TelephonyPropertiesWrapper {

    /**
     * Holds only the system property key, not its value.
     */
    public static final String PROPERTY_OPERATOR_ISROAMING =
            "gsm.operator.isroaming";
}
