/*
 * Returns a fresh HashMap from ten "200-N" keys to comma-separated pinyin readings; a key outside
 * these ten gives null from get.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk200MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        // Second numbers here climb from 66 to 251. Lookups need the exact string, so "200-066"
        // would not match "200-66".
        map.put("200-66", "qin,jin");
        map.put("200-72", "lin,ma");
        map.put("200-164", "qu,cu");
        map.put("200-166", "quan,juan");
        map.put("200-175", "quan,xuan");
        map.put("200-184", "que,qiao");
        map.put("200-244", "ruo,re");
        map.put("200-247", "sa,xi");
        map.put("200-250", "sai,xi");
        map.put("200-251", "sai,se");
        return map;
    }
}
