/*
 * Supplies a short table from "210-n" keys to two-syllable comma-separated strings, which
 * getPinyinMap rebuilds on every call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk210MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("210-134", "ba,po");
        PINYIN_MAP.put("210-138", "jian,xian");
        PINYIN_MAP.put("210-143", "jue,jiao");
        PINYIN_MAP.put("210-148", "pie,mie");
        // This is the same value as 210-143; distinct keys may map to identical strings, because
        // only keys must be unique in a map.
        PINYIN_MAP.put("210-153", "jue,jiao");
        PINYIN_MAP.put("210-182", "ye,xie");
        PINYIN_MAP.put("210-201", "yi,ni");
        PINYIN_MAP.put("210-243", "yin,yan");
        return PINYIN_MAP;
    }
}
