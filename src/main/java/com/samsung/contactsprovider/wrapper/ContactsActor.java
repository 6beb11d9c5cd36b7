package com.samsung.contactsprovider.wrapper;

import android.location.Country;
import android.util.Pair;

/**
 * Acts on the provider's platform wrappers when the platform reports a change.
 */
public class ContactsActor {
    /** Keeps the reported country (first of the pair: a Country or its ISO code) in the detector. */
    public static void updateCountry(CountryDetectorWrapper detector, Pair change) {
        Object country = change.first;
        String iso = country instanceof Country ? ((Country) country).getCountryCode() : (String) country;
        detector.countryIso = iso == null ? null : iso.toUpperCase(java.util.Locale.US);
    }
}
