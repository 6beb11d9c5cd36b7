/*
 * Builds, per call, a map from "247-N" string keys to pairs of comma-separated pinyin readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk247MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        // Equal reading lists can occur under different keys and in other tables, since only the
        // keys must be distinct.
        map.put("247-133", "he,ge");
        map.put("247-136", "bo,ba");
        map.put("247-172", "gui,jue");
        map.put("247-180", "man,men");
        map.put("247-225", "mo,me");
        map.put("247-229", "jun,qun");
        return map;
    }
}
