/*
 * Lists the characters keyed "195-N" that have more than one pinyin reading, mapping each key to
 * its readings separated by commas. A new HashMap is built on each call to getPinyinMap.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk195MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("195-74", "bo,di");
        map.put("195-81", "qin,han");
        map.put("195-84", "pang,pan");
        map.put("195-89", "pi,bi");
        map.put("195-94", "fei,bi");
        map.put("195-99", "zi,fei");
        map.put("195-100", "fei,ku");
        map.put("195-103", "ping,peng");
        map.put("195-105", "fu,zhou");
        map.put("195-118", "gui,kui");
        map.put("195-165", "meng,mang");
        map.put("195-176", "mao,mo");
        map.put("195-180", "me,yao,mB");
        map.put("195-187", "mei,mo");
        map.put("195-211", "mi,mei");
        // Keys 195-216 and 195-218 hold the same value, and each key still gets its own entry.
        map.put("195-216", "mi,bi");
        map.put("195-218", "mi,bi");
        return map;
    }
}
