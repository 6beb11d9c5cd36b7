/*
 * Each getPinyinMap call supplies a new HashMap that maps "226-n" keys to comma-separated lists of
 * two or three syllables.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk226MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("226-68", "hua,yu");
        PINYIN_MAP.put("226-69", "hua,wu");
        PINYIN_MAP.put("226-74", "ri,ren,jian");
        PINYIN_MAP.put("226-75", "di,dai");
        PINYIN_MAP.put("226-80", "shi,yi");
        // This is the same value as 226-74, and both keys resolve independently to "ri,ren,jian".
        PINYIN_MAP.put("226-86", "ri,ren,jian");
        PINYIN_MAP.put("226-87", "pi,zhao");
        PINYIN_MAP.put("226-88", "ye,ya");
        PINYIN_MAP.put("226-186", "zhi,zhong");
        PINYIN_MAP.put("226-219", "jin,qin");
        PINYIN_MAP.put("226-236", "song,zhong");
        // This value matches the one under "215-245" in the 215 table; each table is built
        // separately, so they share no map.
        PINYIN_MAP.put("226-244", "zuo,zha");
        return PINYIN_MAP;
    }
}
