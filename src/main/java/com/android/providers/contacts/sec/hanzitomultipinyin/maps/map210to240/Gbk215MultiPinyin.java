/*
 * Supplies a new map on each getPinyinMap call, which turns "215-n" keys into comma-separated
 * syllable strings of two or three items.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk215MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // The map is typed String to String here but is handed back as a raw Map, so a get on the
        // result must be cast to String before it can be used as one.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("215-122", "juan,xuan");
        PINYIN_MAP.put("215-130", "yi,tui");
        PINYIN_MAP.put("215-158", "zhou,chou");
        PINYIN_MAP.put("215-166", "zhao,zhua");
        PINYIN_MAP.put("215-167", "zhuai,ye");
        PINYIN_MAP.put("215-181", "zhui,chui");
        PINYIN_MAP.put("215-183", "zhui,dui");
        PINYIN_MAP.put("215-193", "zhuo,zuo");
        // This is the only three-syllable value in this table.
        PINYIN_MAP.put("215-197", "zhuo,zhao,zhe");
        PINYIN_MAP.put("215-200", "zi,ci");
        PINYIN_MAP.put("215-208", "zi,zai");
        PINYIN_MAP.put("215-219", "zong,zeng");
        PINYIN_MAP.put("215-228", "zu,cu");
        PINYIN_MAP.put("215-245", "zuo,zha");
        return PINYIN_MAP;
    }
}
