/*
 * Builds a map from "212-n" keys to comma-separated syllable lists for getPinyinMap, creating a
 * new instance on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk212MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("212-177", "yuan,yun");
        PINYIN_MAP.put("212-188", "yue,yao");
        // Keys 212-188 and 212-191 hold the identical string "yue,yao", and editing one entry
        // leaves the other unchanged.
        PINYIN_MAP.put("212-191", "yue,yao");
        PINYIN_MAP.put("212-219", "zan,za,zBn");
        PINYIN_MAP.put("212-220", "zan,cuan");
        PINYIN_MAP.put("212-241", "ze,zhai");
        PINYIN_MAP.put("212-243", "ze,shi");
        PINYIN_MAP.put("212-248", "zeng,ceng");
        PINYIN_MAP.put("212-250", "za,zha");
        PINYIN_MAP.put("212-251", "zha,cha");
        // The caller receives the whole map, and nothing here is cached between calls.
        return PINYIN_MAP;
    }
}
