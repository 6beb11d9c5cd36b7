/*
 * Maps "217-n" keys to comma-separated syllable lists, constructed fresh inside getPinyinMap each
 * time it runs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk217MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("217-74", "dai,te");
        PINYIN_MAP.put("217-83", "bi,ben");
        PINYIN_MAP.put("217-90", "jia,gu");
        PINYIN_MAP.put("217-130", "xiong,min");
        PINYIN_MAP.put("217-141", "zhuan,zuan");
        // Three syllables; a lookup of "217-164" returns the single string "qie,jia,ga", not a
        // list.
        PINYIN_MAP.put("217-164", "qie,jia,ga");
        PINYIN_MAP.put("217-166", "er,nai");
        PINYIN_MAP.put("217-185", "si,qi");
        PINYIN_MAP.put("217-193", "wo,wei");
        PINYIN_MAP.put("217-202", "ji,jie");
        // "lv" is spelled as written here, so any matching against this value must use the same
        // spelling.
        PINYIN_MAP.put("217-205", "lv,lou");
        PINYIN_MAP.put("217-215", "tong,zhuang");
        return PINYIN_MAP;
    }
}
