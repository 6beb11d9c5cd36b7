/*
 * Maps "213-n" keys to comma-separated syllable lists through getPinyinMap, which allocates and
 * fills a new HashMap per call; values here range from two to four syllables.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk213MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("213-65", "tiao,diao");
        PINYIN_MAP.put("213-66", "yi,chi");
        PINYIN_MAP.put("213-79", "ei,xi");
        PINYIN_MAP.put("213-82", "bei,bo");
        // This value is identical to the one under 213-104 below, but "213-102" and "213-104" are
        // separate keys, and each must be looked up exactly as written.
        PINYIN_MAP.put("213-102", "shuo,shui,yue");
        PINYIN_MAP.put("213-104", "shuo,shui,yue");
        PINYIN_MAP.put("213-108", "shui,shei");
        PINYIN_MAP.put("213-111", "qu,jue");
        PINYIN_MAP.put("213-118", "chi,lai");
        PINYIN_MAP.put("213-121", "ni,na");
        // This is the reverse of the 213-65 value; the two strings are not equal, so the order
        // inside a value matters to any comparison.
        PINYIN_MAP.put("213-123", "diao,tiao");
        PINYIN_MAP.put("213-124", "pi,bei");
        // Four syllables and three commas: a comma split gives ["ze","zuo","zha","cuo"] in that
        // order.
        PINYIN_MAP.put("213-139", "ze,zuo,zha,cuo");
        PINYIN_MAP.put("213-145", "chu,ji");
        PINYIN_MAP.put("213-146", "xia,hao");
        PINYIN_MAP.put("213-156", "shi,di");
        PINYIN_MAP.put("213-160", "hua,gua");
        PINYIN_MAP.put("213-164", "zha,shan,shi,ce");
        PINYIN_MAP.put("213-166", "zha,za");
        PINYIN_MAP.put("213-179", "zhan,nian");
        PINYIN_MAP.put("213-183", "zhan,nian");
        PINYIN_MAP.put("213-184", "zhan,chan");
        PINYIN_MAP.put("213-217", "zhao,shao");
        PINYIN_MAP.put("213-219", "zhe,she");
        PINYIN_MAP.put("213-226", "zhe,zhei");
        return PINYIN_MAP;
    }
}
