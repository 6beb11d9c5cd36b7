/*
 * Maps eleven "202-N" keys to their comma-separated pinyin readings, building a new HashMap on
 * each getPinyinMap call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk202MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("202-161", "sheng,xing");
        map.put("202-162", "sheng,cheng");
        map.put("202-175", "shi,dan");
        map.put("202-176", "shi,she");
        map.put("202-178", "shi,shen");
        // Three readings, shi, si and yi; every other entry in this file lists two.
        map.put("202-179", "shi,si,yi");
        map.put("202-182", "shi,zhi");
        map.put("202-207", "shi,zhi");
        // Keys 202-244 and 202-245 share the same value.
        map.put("202-244", "shu,zhu");
        map.put("202-245", "shu,zhu");
        map.put("202-253", "shu,shuo");
        return map;
    }
}
