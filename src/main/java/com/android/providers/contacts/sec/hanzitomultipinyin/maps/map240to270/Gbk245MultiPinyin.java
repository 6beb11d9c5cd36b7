/*
 * Produces a new map from "245-N" keys to comma-separated pinyin alternatives, with between two
 * and four readings per entry.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk245MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("245-74", "ci,ji");
        map.put("245-78", "bo,ba");
        map.put("245-105", "luo,ge");
        // Holds four readings, the most of any entry in this table; splitting on commas gives four
        // parts.
        map.put("245-113", "gui,xie,wa,kui");
        map.put("245-139", "pu,bu");
        map.put("245-192", "bao,bo");
        map.put("245-200", "li,luo");
        map.put("245-232", "qi,xi");
        map.put("245-254", "zi,zui");
        return map;
    }
}
