/*
 * Builds a map from "227-n" keys to comma-separated syllable lists of two to four items, returned
 * new from getPinyinMap on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk227MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Keys are exact strings, so a lookup must match "227-125" character for character.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("227-125", "xiang,jiong");
        PINYIN_MAP.put("227-131", "yu,si");
        PINYIN_MAP.put("227-132", "xu,hui");
        PINYIN_MAP.put("227-136", "shan,shuo");
        PINYIN_MAP.put("227-137", "chi,li");
        PINYIN_MAP.put("227-138", "xian,xi");
        PINYIN_MAP.put("227-144", "hou,xiang");
        PINYIN_MAP.put("227-147", "diao,tiao,yao");
        // Four syllables; a comma split yields ["xian","kuo","tian","gua"].
        PINYIN_MAP.put("227-148", "xian,kuo,tian,gua");
        PINYIN_MAP.put("227-166", "kui,li");
        PINYIN_MAP.put("227-187", "qian,qie");
        PINYIN_MAP.put("227-196", "hui,duo");
        PINYIN_MAP.put("227-219", "kan,han");
        PINYIN_MAP.put("227-233", "gu,yu");
        PINYIN_MAP.put("227-235", "wen,men");
        PINYIN_MAP.put("227-241", "long,shuang");
        PINYIN_MAP.put("227-245", "tuo,duo");
        PINYIN_MAP.put("227-248", "luo,po");
        // This is the last put before the return, so adding an entry means placing another put
        // ahead of the return.
        return PINYIN_MAP;
    }
}
