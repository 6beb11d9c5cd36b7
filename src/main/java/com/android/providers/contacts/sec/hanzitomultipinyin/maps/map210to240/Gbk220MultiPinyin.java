/*
 * Supplies "220-n" keys mapped to comma-separated syllables, built as a new HashMap whenever
 * getPinyinMap is called.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk220MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("220-86", "li,luo");
        PINYIN_MAP.put("220-97", "sa,xie");
        PINYIN_MAP.put("220-135", "che,ju");
        // Three syllables; a comma split gives ["ya","zha","ga"].
        PINYIN_MAP.put("220-136", "ya,zha,ga");
        PINYIN_MAP.put("220-140", "xin,xian");
        PINYIN_MAP.put("220-143", "fan,gui");
        PINYIN_MAP.put("220-161", "peng,beng");
        PINYIN_MAP.put("220-190", "yuan,yan");
        PINYIN_MAP.put("220-192", "fei,fu");
        PINYIN_MAP.put("220-196", "ju,qu");
        // Keys carry no leading zeros, so a lookup must format its numbers the same way, for
        // example "220-86" and not "220-086".
        PINYIN_MAP.put("220-197", "bi,pi");
        PINYIN_MAP.put("220-204", "wu,hu");
        PINYIN_MAP.put("220-230", "tiao,shao");
        return PINYIN_MAP;
    }
}
