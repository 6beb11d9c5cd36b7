/*
 * Supplies the short multi-reading pinyin table for keys prefixed "149-", returned as a new
 * HashMap on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk149MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("149-64", "tai,ying");
        map.put("149-65", "di,de");
        map.put("149-72", "tun,zhun");
        map.put("149-105", "die,yi");
        map.put("149-118", "xu,kua");
        map.put("149-146", "qi,du");
        map.put("149-149", "an,yan");
        map.put("149-164", "shu,du");
        map.put("149-169", "jian,lan");
        map.put("149-251", "zeng,ceng");
        // Three readings: "can,qian,jian" separates at two commas into three entries, while every
        // other key in this table carries two.
        map.put("149-252", "can,qian,jian");
        map.put("149-254", "hui,kuai");
        return map;
    }
}
