/*
 * Gives the pinyin alternatives for characters keyed "201-N", each as one String with the readings
 * separated by commas, in a HashMap rebuilt on each call to getPinyinMap.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk201MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("201-83", "ru,na");
        map.put("201-86", "yuan,huan");
        map.put("201-91", "xu,shu");
        // Three readings: gai, ge and he.
        map.put("201-119", "gai,ge,he");
        map.put("201-124", "yao,zhuo");
        map.put("201-137", "diao,tiao,di");
        // Also three readings; a comma split yields qiu, xu and fu, in that order.
        map.put("201-146", "qiu,xu,fu");
        map.put("201-155", "zi,ju");
        map.put("201-175", "suo,sha");
        map.put("201-178", "cha,sha");
        map.put("201-188", "shan,sha");
        map.put("201-209", "chang,shBng");
        map.put("201-210", "shao,sao");
        map.put("201-223", "she,yi");
        map.put("201-227", "she,nie");
        map.put("201-228", "she,ye,yi");
        map.put("201-242", "shen,chen");
        return map;
    }
}
