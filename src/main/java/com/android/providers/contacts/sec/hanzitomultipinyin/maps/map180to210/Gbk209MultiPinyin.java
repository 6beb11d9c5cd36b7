/*
 * getPinyinMap assembles a new map from "209-n" keys to comma-separated syllable lists each time
 * it is invoked.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk209MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Looking up a key that is absent from this table, such as "209-70", returns null from
        // HashMap.get.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        PINYIN_MAP.put("209-68", "chi,nuo");
        // Four syllables separated by three commas; the value for 209-68 just above holds two of
        // them.
        PINYIN_MAP.put("209-69", "chi,qi,duo,nuo");
        PINYIN_MAP.put("209-73", "jian,zun");
        PINYIN_MAP.put("209-74", "bo,mo");
        PINYIN_MAP.put("209-79", "gui,gua");
        PINYIN_MAP.put("209-92", "ge,jie");
        PINYIN_MAP.put("209-110", "chou,dao");
        PINYIN_MAP.put("209-114", "yuan,gun");
        PINYIN_MAP.put("209-115", "yan,an");
        PINYIN_MAP.put("209-189", "ya,yB");
        PINYIN_MAP.put("209-202", "yan,ye");
        PINYIN_MAP.put("209-242", "yang,xiang");
        PINYIN_MAP.put("209-246", "yang,ang");
        return PINYIN_MAP;
    }
}
