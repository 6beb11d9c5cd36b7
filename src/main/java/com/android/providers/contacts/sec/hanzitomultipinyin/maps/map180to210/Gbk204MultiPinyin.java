/*
 * Returns a new HashMap of six "204-N" keys, each mapped to a comma-separated pair of pinyin
 * readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk204MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("204-192", "tang,shang");
        // Keys 204-200 and 204-202 carry the same pair, tang,chang.
        map.put("204-200", "tang,chang");
        map.put("204-202", "tang,chang");
        map.put("204-225", "ti,di");
        map.put("204-238", "tian,zhen");
        map.put("204-248", "tiao,tao");
        return map;
    }
}
