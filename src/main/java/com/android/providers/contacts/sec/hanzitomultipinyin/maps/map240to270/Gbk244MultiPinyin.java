/*
 * Maps "244-N" keys to comma-separated pinyin alternatives in a map created fresh on every call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk244MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("244-210", "zi,ci");
        map.put("244-214", "san,shen");
        map.put("244-233", "mi,si");
        map.put("244-236", "qing,qi");
        // Three readings here, against two for the other entries in this table.
        map.put("244-237", "yao,you,zhou");
        map.put("244-242", "qie,ju");
        return map;
    }
}
