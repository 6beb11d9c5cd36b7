/*
 * Builds a map from "219-n" keys to comma-separated syllable lists, and getPinyinMap returns a new
 * instance per call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk219MultiPinyin implements MultiPinyinInterface {
    @Override
    public Map getPinyinMap() {
        // Calling get with an absent key such as "219-67" returns null, as HashMap does for any
        // unmapped key.
        Map<String, String> PINYIN_MAP = new HashMap<String, String>();
        // Three syllables; splitting "dian,tie,die" on commas yields three entries.
        PINYIN_MAP.put("219-64", "dian,tie,die");
        PINYIN_MAP.put("219-65", "pan,ban");
        PINYIN_MAP.put("219-66", "ju,qie");
        PINYIN_MAP.put("219-70", "dai,duo,chi");
        PINYIN_MAP.put("219-77", "pian,beng");
        PINYIN_MAP.put("219-83", "shu,chou");
        PINYIN_MAP.put("219-167", "qie,xi");
        PINYIN_MAP.put("219-168", "xun,huan");
        PINYIN_MAP.put("219-170", "li,zhi");
        PINYIN_MAP.put("219-193", "ge,jia");
        PINYIN_MAP.put("219-201", "kan,qian");
        PINYIN_MAP.put("219-204", "si,mou");
        PINYIN_MAP.put("219-215", "wei,xu");
        PINYIN_MAP.put("219-223", "qi,yin");
        PINYIN_MAP.put("219-230", "di,chi");
        PINYIN_MAP.put("219-237", "dong,tong");
        PINYIN_MAP.put("219-239", "yan,shan");
        PINYIN_MAP.put("219-249", "yuan,huan");
        // The returned map is mutable, and because it is rebuilt on each call, edits by one caller
        // do not reach the next call's result.
        return PINYIN_MAP;
    }
}
