/*
 * Supplies a HashMap from "218-n" keys to comma-separated syllables, allocated and filled each
 * time getPinyinMap is invoked.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk218MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // A new entry needs a key that is not already present, or its put overwrites the earlier
        // value.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("218-103", "die,tu");
        PINYIN_MAP.put("218-108", "ji,jie");
        PINYIN_MAP.put("218-111", "gua,huo");
        // This is the only three-syllable value in this table; the rest are pairs.
        PINYIN_MAP.put("218-124", "que,qi,ji");
        PINYIN_MAP.put("218-133", "qu,cu");
        PINYIN_MAP.put("218-140", "ti,yue");
        PINYIN_MAP.put("218-143", "kua,wu");
        PINYIN_MAP.put("218-145", "jue,gui");
        PINYIN_MAP.put("218-147", "fang,pang");
        PINYIN_MAP.put("218-149", "ba,pao");
        PINYIN_MAP.put("218-153", "jian,chen");
        PINYIN_MAP.put("218-177", "yi,dai");
        // This is the reversed form of the 218-108 value; the strings differ, so equality checks
        // between them fail.
        PINYIN_MAP.put("218-181", "jie,ji");
        PINYIN_MAP.put("218-192", "ei,xi");
        PINYIN_MAP.put("218-200", "chen,shen");
        PINYIN_MAP.put("218-243", "wei,kui");
        return PINYIN_MAP;
    }
}
