/*
 * Returns a fresh HashMap from "193-N" keys to comma-separated pinyin readings. Each call
 * allocates and fills all sixteen entries again, so a caller that looks up often can keep the
 * returned map instead of calling again.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk193MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Because of the raw type, values reach callers as Object and need a cast.
        Map map = new HashMap<String,String>();
        map.put("193-76", "guai,gua");
        map.put("193-84", "ba,pi");
        map.put("193-102", "yang,xiang");
        map.put("193-111", "mei,gao");
        map.put("193-112", "yi,xi");
        map.put("193-122", "qiang,kong");
        map.put("193-123", "qian,xian,yan");
        map.put("193-135", "hong,gong");
        map.put("193-145", "pi,bi,po");
        map.put("193-148", "qu,yu");
        map.put("193-159", "dao,zhou");
        map.put("193-165", "li,dai");
        map.put("193-169", "liang,lia");
        map.put("193-202", "lao,liao");
        map.put("193-203", "liao,le");
        map.put("193-249", "liu,lu");
        return map;
    }
}
