package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk238MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of seven entries from keys starting with 238 to comma-separated
        // reading lists.
        Map map = new HashMap();
        // Keys 238-174 and 238-250 share the value "ting,ding", and each is stored as its own
        // entry.
        map.put("238-174", "ting,ding");
        map.put("238-217", "ba,pa");
        map.put("238-228", "dian,tian");
        map.put("238-232", "ta,tuo");
        map.put("238-245", "dang,cheng");
        map.put("238-250", "ting,ding");
        map.put("238-254", "ha,ke");
        return map;
    }

}
