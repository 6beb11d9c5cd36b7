/*
 * Holds the key name of the global setting for the new contact aggregator.
 */
package com.samsung.contactsprovider.wrapper;

public class SettingsWrapper {
    public static final class Global {
        public static final String NEW_CONTACT_AGGREGATOR = "new_contact_aggregator";
    }
}
