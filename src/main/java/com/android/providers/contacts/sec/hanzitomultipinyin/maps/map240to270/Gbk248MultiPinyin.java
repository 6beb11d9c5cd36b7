/*
 * Creates a new map from "248-N" keys to comma-separated pinyin alternatives, each entry listing
 * two or three readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk248MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("248-64", "zhan,shan");
        map.put("248-66", "niao,diao");
        map.put("248-74", "diao,zhao");
        map.put("248-78", "gan,han,yan");
        map.put("248-87", "fu,gui");
        map.put("248-88", "ban,fen");
        // This entry lists three readings; a consumer splitting on commas gets three strings.
        map.put("248-90", "jian,qian,zhan");
        return map;
    }
}
