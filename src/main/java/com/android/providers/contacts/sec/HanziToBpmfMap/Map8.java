package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 34119 up to but not including 36085, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map8 {
    public static final int[][] table = MapBase.build(34119, 36085);
}
