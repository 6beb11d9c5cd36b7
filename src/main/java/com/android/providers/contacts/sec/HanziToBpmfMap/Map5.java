package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 28031 up to but not including 29980, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map5 {
    public static final int[][] table = MapBase.build(28031, 29980);
}
