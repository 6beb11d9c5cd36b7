package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 24109 up to but not including 26052, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map3 {
    public static final int[][] table = MapBase.build(24109, 26052);
}
