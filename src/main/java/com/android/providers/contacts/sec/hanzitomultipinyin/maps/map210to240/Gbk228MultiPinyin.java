/*
 * Builds a lookup table whose keys are two decimal numbers joined by a hyphen, each beginning with
 * 228, and whose values list alternative readings separated by commas. getPinyinMap fills the
 * table and returns it, and nothing is kept between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk228MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // A new HashMap is built on every call, so each caller gets its own table. Because the Map
        // is raw, keys and values come back as Object, and callers must cast them to String.
        Map map = new HashMap();
        map.put("228-75", "shi,zhi");
        map.put("228-79", "zhe,nie");
        map.put("228-84", "xian,kuo,tian,gua");
        map.put("228-85", "hong,gong");
        map.put("228-86", "zhong,yong");
        map.put("228-87", "tou,tu,dou");
        map.put("228-89", "mei,meng");
        map.put("228-91", "wan,jian");
        map.put("228-93", "yun,jun");
        map.put("228-98", "ting,ding");
        map.put("228-103", "juan,jian,cuan");
        map.put("228-109", "xuan,juan");
        map.put("228-110", "hua,wu");
        map.put("228-114", "zhuo,chuo");
        map.put("228-116", "xing,jing");
        map.put("228-142", "zui,nie");
        map.put("228-145", "yuan,wan");
        map.put("228-171", "kuai,hui");
        map.put("228-176", "hu,xu");
        map.put("228-194", "du,dou");
        map.put("228-196", "pi,pei");
        map.put("228-197", "mian,sheng");
        map.put("228-206", "yan,yin");
        map.put("228-208", "qiu,jiao");
        map.put("228-218", "zhen,qin");
        map.put("228-234", "huang,guang");
        map.put("228-240", "luo,ta");
        map.put("228-248", "shu,zhu");
        return map;
    }

}
