package com.android.providers.contacts.sec.HanziToBpmfMap;

import android.icu.text.Transliterator;

import com.android.providers.contacts.sec.HanziToBPMF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the {code point, phoneme code} rows of Map1 to Map10 from the Mandarin readings that ICU
 * carries: each Han char is turned into Bopomofo, the tone marks are dropped, and the spelling is
 * looked up in HanziToBPMF.phonemeTable. Chars without a reading or with a spelling missing from
 * that table get no row.
 */
class MapBase {
    static int[][] build(int from, int to) {
        HashMap<String, Integer> codes = new HashMap<>();
        for (int[][] row : HanziToBPMF.phonemeTable) {
            codes.put(new String(row[1], 0, row[1].length), row[0][0]);
        }
        Transliterator toBopomofo = Transliterator.getInstance("Han-Latin; Latin-Bopomofo");
        ArrayList<int[]> rows = new ArrayList<>();
        for (int cp = from; cp < to; cp++) {
            String spelling = toBopomofo.transliterate(Character.toString((char) cp)).replaceAll("[\u02ca\u02c7\u02cb\u02d9\\s]", "");
            Integer code = codes.get(spelling);
            if (code != null) {
                rows.add(new int[]{cp, code});
            }
        }
        return rows.toArray(new int[0][]);
    }
}
