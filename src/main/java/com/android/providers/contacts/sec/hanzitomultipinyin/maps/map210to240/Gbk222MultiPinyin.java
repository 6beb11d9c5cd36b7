/*
 * Maps "222-n" keys to comma-separated syllable lists, and getPinyinMap allocates a new HashMap
 * for every call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk222MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Puts go into a local map, and iteration over the returned map follows hash order, not
        // key order.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("222-120", "dao,bian");
        PINYIN_MAP.put("222-130", "wang,kuang");
        PINYIN_MAP.put("222-140", "zhi,li");
        PINYIN_MAP.put("222-142", "zhu,wang");
        PINYIN_MAP.put("222-164", "liao,lu");
        PINYIN_MAP.put("222-202", "zang,zhuang");
        // This value has three syllables, "pan,pin,fan"; 222-233 holds the only other three-item
        // value here.
        PINYIN_MAP.put("222-213", "pan,pin,fan");
        PINYIN_MAP.put("222-214", "ao,niu");
        PINYIN_MAP.put("222-215", "jie,jia");
        PINYIN_MAP.put("222-217", "za,zan");
        PINYIN_MAP.put("222-219", "luo,lv");
        PINYIN_MAP.put("222-233", "she,die,ye");
        return PINYIN_MAP;
    }
}
