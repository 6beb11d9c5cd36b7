/*
 * Builds a two-entry map from "251-N" keys to comma-separated pinyin reading pairs, anew on every
 * call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk251MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("251-129", "pao,biao");
        map.put("251-132", "zhu,cu");
        return map;
    }
}
