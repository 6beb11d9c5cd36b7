/*
 * Each getPinyinMap call builds a map from "223-n" keys to comma-separated syllable lists of two
 * to six items.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk223MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // The raw Map return type hides the String types used here, so a caller's get yields
        // Object.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("223-128", "huan,hai");
        PINYIN_MAP.put("223-134", "li,chi");
        PINYIN_MAP.put("223-146", "kang,hang");
        PINYIN_MAP.put("223-168", "pi,bo");
        PINYIN_MAP.put("223-175", "te,tui");
        PINYIN_MAP.put("223-182", "tao,dao");
        PINYIN_MAP.put("223-188", "fu,?");
        PINYIN_MAP.put("223-193", "pi,bi");
        PINYIN_MAP.put("223-194", "bei,bai");
        // This has six syllables, the longest value in this table, and a comma split yields six
        // entries starting with "wai".
        PINYIN_MAP.put("223-195", "wai,he,wo,wa,gua,guo");
        PINYIN_MAP.put("223-197", "yin,shen");
        PINYIN_MAP.put("223-201", "gua,gu");
        PINYIN_MAP.put("223-210", "ji,xi,qia");
        PINYIN_MAP.put("223-218", "zi,ci");
        PINYIN_MAP.put("223-220", "yue,hui");
        PINYIN_MAP.put("223-226", "ji,jie,zhai");
        PINYIN_MAP.put("223-231", "gen,hen");
        PINYIN_MAP.put("223-246", "nuo,re");
        PINYIN_MAP.put("223-248", "lan,lin");
        // Three syllables; 223-210 and 223-226 also carry three.
        PINYIN_MAP.put("223-250", "zhou,zhao,tiao");
        PINYIN_MAP.put("223-253", "cui,qi");
        return PINYIN_MAP;
    }
}
