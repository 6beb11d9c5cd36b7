/*
 * Defines getPinyinMap for "214-n" keys and returns a newly filled HashMap whose values list
 * syllables separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk214MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("214-76", "xi,shai,ai");
        PINYIN_MAP.put("214-166", "zhi,qi");
        PINYIN_MAP.put("214-168", "zhi,zi");
        PINYIN_MAP.put("214-179", "zhi,shi");
        // This shares its value with 214-179, as 214-216 does with 214-214; the map keys stay
        // unique.
        PINYIN_MAP.put("214-197", "zhi,shi");
        PINYIN_MAP.put("214-214", "zhong,chong");
        PINYIN_MAP.put("214-216", "zhong,chong");
        PINYIN_MAP.put("214-224", "zhou,yu");
        PINYIN_MAP.put("214-236", "zhu,shu");
        // This value has three syllables, so splitting it gives three entries.
        PINYIN_MAP.put("214-248", "zhu,zhuo,zhe");
        PINYIN_MAP.put("214-250", "zhu,chu");
        return PINYIN_MAP;
    }
}
