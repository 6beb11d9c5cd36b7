package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 38326 up to but not including 40869, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map10 {
    public static final int[][] table = MapBase.build(38326, 40869);
}
