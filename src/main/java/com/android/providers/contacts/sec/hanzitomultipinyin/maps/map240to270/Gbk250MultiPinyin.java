/*
 * Returns a new map from "250-N" string keys to two comma-separated pinyin readings each. Keys not
 * listed give null.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk250MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // A fresh map per call means callers pay for seven puts each time unless they cache the
        // result.
        Map map = new HashMap();
        map.put("250-64", "pian,bian");
        map.put("250-69", "chuan,zhi");
        map.put("250-73", "cang,qiang");
        map.put("250-75", "he,hu");
        map.put("250-88", "gu,hu");
        map.put("250-90", "sun,xun");
        map.put("250-121", "lou,lv");
        return map;
    }
}
