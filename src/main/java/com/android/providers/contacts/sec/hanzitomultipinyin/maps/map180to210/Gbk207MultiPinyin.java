/*
 * Builds a fixed table from keys of the form "207-n" to comma-separated syllable lists, and
 * getPinyinMap creates and fills it anew on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk207MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Each call returns a fresh mutable HashMap, and its iteration order follows hashing
        // rather than the order of the puts below.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("207-72", "die,zhi");
        PINYIN_MAP.put("207-74", "qu,ju");
        PINYIN_MAP.put("207-77", "chan,jian");
        PINYIN_MAP.put("207-110", "fei,ben");
        PINYIN_MAP.put("207-111", "lao,liao");
        PINYIN_MAP.put("207-114", "yin,xun");
        PINYIN_MAP.put("207-179", "xian,xi");
        // This holds the same syllables as 207-179 in reverse order; the two strings are not
        // equal, so reordering a value changes what a lookup returns.
        PINYIN_MAP.put("207-180", "xi,xian");
        PINYIN_MAP.put("207-181", "xi,ji");
        PINYIN_MAP.put("207-183", "xi,hu");
        PINYIN_MAP.put("207-195", "sha,xia");
        PINYIN_MAP.put("207-197", "xia,he");
        PINYIN_MAP.put("207-203", "xian,qian");
        PINYIN_MAP.put("207-216", "xian,xuan");
        PINYIN_MAP.put("207-234", "xiang,yang");
        PINYIN_MAP.put("207-239", "xiang,hang");
        PINYIN_MAP.put("207-247", "xiao,xue");
        return PINYIN_MAP;
    }
}
