package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk239MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of eight entries from keys starting with 239 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("239-77", "biao,diu");
        map.put("239-84", "ba,fu");
        map.put("239-98", "sao,sou");
        map.put("239-102", "liu,liao");
        map.put("239-133", "yang,juan");
        map.put("239-140", "zhu,tou");
        // Three readings: zuo, ze and zha, in that order.
        map.put("239-142", "zuo,ze,zha");
        map.put("239-162", "diao,tiao,yao");
        return map;
    }

}
