package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 36085 up to but not including 38326, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map9 {
    public static final int[][] table = MapBase.build(36085, 38326);
}
