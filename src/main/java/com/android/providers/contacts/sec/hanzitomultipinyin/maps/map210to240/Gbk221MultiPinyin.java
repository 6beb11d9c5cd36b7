/*
 * Defines getPinyinMap for "221-n" keys and returns a freshly filled HashMap whose values are
 * comma-separated syllable pairs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk221MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("221-161", "qian,xun");
        PINYIN_MAP.put("221-178", "xian,lian");
        PINYIN_MAP.put("221-179", "fu,piao");
        // This value is "shen,xin", while 221-216 holds "shen,ren", so the same first syllable can
        // pair with different alternatives.
        PINYIN_MAP.put("221-183", "shen,xin");
        PINYIN_MAP.put("221-184", "guan,wan");
        PINYIN_MAP.put("221-185", "lang,liang");
        PINYIN_MAP.put("221-210", "wan,yun");
        PINYIN_MAP.put("221-216", "shen,ren");
        PINYIN_MAP.put("221-222", "kui,kuai");
        // Nothing is cached, and each return is a separate map.
        return PINYIN_MAP;
    }
}
