/*
 * Returns a freshly built map from "246-N" keys to pinyin reading strings for that key range.
 * Absent keys yield null.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk246MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Keys are unique within this method, because a repeated put would silently replace the
        // earlier value.
        Map map = new HashMap();
        map.put("246-71", "yi,si");
        map.put("246-149", "ha ta ha ta");
        map.put("246-184", "yin,ken");
        // Three comma-separated readings are stored for this key.
        map.put("246-188", "min,mian,meng");
        map.put("246-191", "zhui,cui,wei");
        map.put("246-193", "jun,juan");
        map.put("246-196", "qu,ju");
        map.put("246-217", "gui,xie");
        return map;
    }
}
