/*
 * getPinyinMap returns a freshly populated HashMap keyed by "211-n" strings, whose values list
 * alternative syllables separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk211MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Keys are distinct within this method; a second put with the same key would silently
        // replace the earlier value.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("211-72", "qin,qing");
        PINYIN_MAP.put("211-83", "jian,bian");
        PINYIN_MAP.put("211-84", "luo,luan");
        PINYIN_MAP.put("211-88", "jue,jiao");
        PINYIN_MAP.put("211-105", "hua,xie");
        PINYIN_MAP.put("211-110", "jie,xie");
        PINYIN_MAP.put("211-115", "ji,qi");
        PINYIN_MAP.put("211-123", "xue,hu");
        PINYIN_MAP.put("211-128", "li,lu");
        PINYIN_MAP.put("211-191", "yong,chong");
        PINYIN_MAP.put("211-225", "yu,shu");
        PINYIN_MAP.put("211-228", "yu,tou");
        // A lookup of "211-245" yields "xu,yu", which gives two syllables once split on the comma.
        PINYIN_MAP.put("211-245", "xu,yu");
        return PINYIN_MAP;
    }
}
