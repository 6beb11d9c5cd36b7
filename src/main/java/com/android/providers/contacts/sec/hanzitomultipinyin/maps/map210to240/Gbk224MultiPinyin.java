/*
 * getPinyinMap returns a new HashMap from "224-n" keys to comma-separated syllable pairs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk224MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("224-64", "gai,hai");
        PINYIN_MAP.put("224-85", "xiao,ao");
        PINYIN_MAP.put("224-168", "chuo,chuai");
        PINYIN_MAP.put("224-169", "die,zha");
        PINYIN_MAP.put("224-170", "ta,da");
        // A syllable may be a single letter, as "o" is here; a split on commas still gives two
        // entries, "o" and "wo".
        PINYIN_MAP.put("224-184", "o,wo");
        PINYIN_MAP.put("224-196", "sha,a");
        PINYIN_MAP.put("224-201", "yi,ai");
        // "hai" appears both here and in the value for 224-64; keys are unique, but values are
        // not.
        PINYIN_MAP.put("224-203", "hai,hei");
        PINYIN_MAP.put("224-229", "jue,xue");
        PINYIN_MAP.put("224-234", "ca,cha");
        PINYIN_MAP.put("224-237", "wei,guo");
        PINYIN_MAP.put("224-238", "jian,nan");
        PINYIN_MAP.put("224-247", "huan,yuan");
        PINYIN_MAP.put("224-251", "tang,nu");
        PINYIN_MAP.put("224-252", "chou,dao");
        return PINYIN_MAP;
    }
}
