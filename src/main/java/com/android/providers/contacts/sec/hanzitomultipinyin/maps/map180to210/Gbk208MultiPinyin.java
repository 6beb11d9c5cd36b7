/*
 * Holds a lookup from "208-n" keys to comma-separated syllable strings, which getPinyinMap returns
 * as a newly built raw-typed Map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk208MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // The raw return type gives callers unchecked Map access, even though every key and value
        // put here is a String.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("208-136", "bao,pao");
        PINYIN_MAP.put("208-141", "ju,jie");
        PINYIN_MAP.put("208-142", "he,ke");
        PINYIN_MAP.put("208-156", "na,jue");
        PINYIN_MAP.put("208-163", "xiao,jiao");
        PINYIN_MAP.put("208-169", "xie,suo");
        PINYIN_MAP.put("208-174", "xie,jia");
        // Values vary in length, and this one lists five syllables, so splitting it on commas
        // yields five entries.
        PINYIN_MAP.put("208-176", "xie,ya,ye,yu,xu");
        PINYIN_MAP.put("208-185", "xie,yi");
        PINYIN_MAP.put("208-197", "xin,shen");
        PINYIN_MAP.put("208-208", "xing,hang,heng");
        PINYIN_MAP.put("208-221", "xiu,xu");
        PINYIN_MAP.put("208-234", "xu,shi");
        PINYIN_MAP.put("208-237", "xu,hu");
        PINYIN_MAP.put("208-243", "xu,chu");
        return PINYIN_MAP;
    }
}
