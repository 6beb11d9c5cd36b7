/*
 * Produces a freshly built map from "252-N" keys to comma-separated pinyin alternatives. Entries
 * have two or three readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk252MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("252-78", "mo,me");
        map.put("252-108", "dan,shen");
        map.put("252-109", "zhen,yan");
        map.put("252-114", "dan,zhan");
        // This value is identical to the one stored under "246-188"; both keys map to three
        // readings.
        map.put("252-119", "min,mian,meng");
        return map;
    }
}
