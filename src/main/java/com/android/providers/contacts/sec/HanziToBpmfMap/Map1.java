package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Bopomofo phoneme codes of the chars 19968 up to but not including 21991, one sorted
 * {code point, phoneme code} row per char that has a reading.
 */
public class Map1 {
    public static final int[][] table = MapBase.build(19968, 21991);
}
