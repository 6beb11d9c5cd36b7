package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 32051 up to but not including 34119, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map7 {
    public static final int[][] table = MapBase.build(32051, 34119);
}
