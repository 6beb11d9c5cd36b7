/*
 * Maps "225-n" keys to comma-separated syllable lists, which getPinyinMap rebuilds on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk225MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // This is a fresh local map, so calls share no state.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("225-93", "tan,dan");
        PINYIN_MAP.put("225-98", "qiu,chou");
        PINYIN_MAP.put("225-112", "chan,chen");
        PINYIN_MAP.put("225-119", "po,fa");
        PINYIN_MAP.put("225-121", "yi,shi");
        // This is the only three-syllable value here, and splitting "yan,lian,xian" gives three
        // entries.
        PINYIN_MAP.put("225-122", "yan,lian,xian");
        PINYIN_MAP.put("225-160", "qiao,jiao");
        PINYIN_MAP.put("225-188", "tong,dong");
        // This is the reverse of the 225-160 value; the strings are unequal, so the order within a
        // value matters to comparisons.
        PINYIN_MAP.put("225-189", "jiao,qiao");
        PINYIN_MAP.put("225-203", "wai,wei");
        PINYIN_MAP.put("225-221", "pang,fang");
        PINYIN_MAP.put("225-231", "zhi,zheng");
        PINYIN_MAP.put("225-234", "shan,xian");
        PINYIN_MAP.put("225-237", "han,an");
        return PINYIN_MAP;
    }
}
