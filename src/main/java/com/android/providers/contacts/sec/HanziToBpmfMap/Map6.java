package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 29980 up to but not including 32051, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map6 {
    public static final int[][] table = MapBase.build(29980, 32051);
}
