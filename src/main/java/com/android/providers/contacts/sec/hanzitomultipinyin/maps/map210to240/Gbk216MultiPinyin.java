/*
 * Each getPinyinMap call builds a HashMap from "216-n" keys to comma-separated syllable pairs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk216MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("216-126", "ken,kun");
        PINYIN_MAP.put("216-128", "he,mo");
        PINYIN_MAP.put("216-139", "ju,lou");
        PINYIN_MAP.put("216-146", "yuan,yun");
        PINYIN_MAP.put("216-159", "ze,zhai");
        // "216-162" and "216-189" hold "qi,ji" and "ji,qi": the same syllables in opposite order,
        // stored as distinct strings.
        PINYIN_MAP.put("216-162", "qi,ji");
        PINYIN_MAP.put("216-174", "yu,ou");
        PINYIN_MAP.put("216-177", "tuo,zhe");
        PINYIN_MAP.put("216-189", "ji,qi");
        PINYIN_MAP.put("216-191", "mie,nie");
        PINYIN_MAP.put("216-209", "kui,gui");
        PINYIN_MAP.put("216-223", "yan,shan");
        PINYIN_MAP.put("216-238", "yi,ge");
        PINYIN_MAP.put("216-247", "cang,chen");
        PINYIN_MAP.put("216-253", "yi,die");
        // Keys are compared as whole strings, so "216-254" and "216-25" would be unrelated
        // entries; no numeric range lookup happens here.
        PINYIN_MAP.put("216-254", "gou,kou");
        return PINYIN_MAP;
    }
}
