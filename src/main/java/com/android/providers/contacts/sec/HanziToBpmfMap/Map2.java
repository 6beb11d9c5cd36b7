package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 21991 up to but not including 24109, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map2 {
    public static final int[][] table = MapBase.build(21991, 24109);
}
