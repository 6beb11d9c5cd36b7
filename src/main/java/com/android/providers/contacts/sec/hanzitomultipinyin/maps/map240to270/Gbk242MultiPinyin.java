/*
 * Returns a freshly built map from "242-N" keys to comma-separated pinyin alternatives. A caller
 * gets null for any key not listed here.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk242MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("242-64", "liang,lang");
        // The number of readings varies per entry; this one lists three.
        map.put("242-161", "jie,xie,jia");
        map.put("242-162", "he,ge");
        map.put("242-188", "gong,zhong");
        map.put("242-254", "mang,meng");
        return map;
    }
}
