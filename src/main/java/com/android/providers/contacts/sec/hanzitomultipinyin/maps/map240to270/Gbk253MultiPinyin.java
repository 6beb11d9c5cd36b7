/*
 * Builds a three-entry map from "253-N" keys to comma-separated pinyin alternatives on each call,
 * the last entry listing three readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk253MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("253-135", "yin,ken");
        map.put("253-138", "gong,wo");
        map.put("253-148", "gui,jun,qiu");
        return map;
    }
}
