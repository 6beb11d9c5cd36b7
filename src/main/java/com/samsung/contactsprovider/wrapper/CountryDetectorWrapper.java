package com.samsung.contactsprovider.wrapper;

/**
 * Holds the country the device is in, as the platform's country detector last reported it.
 */
public class CountryDetectorWrapper {
    /** Upper-case ISO 3166-1 code, or null until a country is reported. */
    public volatile String countryIso;
}
