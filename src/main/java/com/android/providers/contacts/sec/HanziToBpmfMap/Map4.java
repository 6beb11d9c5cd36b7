package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 26052 up to but not including 28031, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map4 {
    public static final int[][] table = MapBase.build(26052, 28031);
}
