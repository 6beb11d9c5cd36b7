package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk234MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of fourteen entries from keys starting with 234 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("234-67", "pBi ying,po he deng");
        map.put("234-79", "tang,chang");
        map.put("234-82", "kan,han");
        map.put("234-83", "xi,se,ta");
        // Same value as key 233-92 in Gbk233MultiPinyin. The two keys differ in their first
        // number, so both entries exist independently.
        map.put("234-92", "han,bi");
        // Three readings: yu, yao and shu.
        map.put("234-156", "yu,yao,shu");
        map.put("234-160", "dui,zhui");
        map.put("234-176", "zang,cang");
        map.put("234-186", "gan,han");
        map.put("234-193", "jiong,gui");
        map.put("234-200", "qi,shi");
        map.put("234-201", "sheng,cheng");
        map.put("234-249", "jian,qian");
        map.put("234-253", "suo,sB,shB");
        return map;
    }

}
