package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk229MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Returns a newly built map of seven entries from keys starting with 229 to
        // comma-separated reading lists.
        Map map = new HashMap();
        // Splitting a value on commas gives its readings in stored order; "dan,tan" yields dan and
        // then tan.
        map.put("229-163", "dan,tan");
        map.put("229-168", "bi,pi");
        map.put("229-170", "zhuo,zhao");
        map.put("229-181", "mi,fu");
        map.put("229-238", "chan,can");
        map.put("229-248", "che,cao");
        map.put("229-250", "fei,pei");
        return map;
    }

}
