/*
 * Builds a lookup table from a two-number key such as "189-71" to one String listing a character's
 * pinyin readings separated by commas; every key here starts with 189. getPinyinMap fills a fresh
 * HashMap on each call and returns it as a raw Map, so calls share no state and callers cast the
 * values to String themselves.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk189MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Declared raw, so the compiler checks neither key nor value types on put; every entry
        // here is a String pair.
        Map map = new HashMap<String,String>();
        map.put("189-71", "zhen,tian");
        map.put("189-92", "gua,kua");
        map.put("189-93", "bai,mo");
        map.put("189-98", "huan,geng");
        map.put("189-101", "xie,jie");
        map.put("189-104", "quan,shuan");
        map.put("189-105", "gai,ai");
        map.put("189-106", "luo,lao");
        map.put("189-108", "beng,bing,peng");
        map.put("189-111", "gei,ji");
        map.put("189-112", "tong,dong");
        map.put("189-114", "tiao,diao,dao");
        map.put("189-119", "gai,hai");
        map.put("189-130", "chi,zhi");
        map.put("189-131", "mian,wen,man,wan");
        map.put("189-140", "huan,wan");
        map.put("189-141", "qin,xian");
        map.put("189-158", "yan,xian");
        map.put("189-174", "jiang,qiang");
        map.put("189-192", "jiao,jue");
        map.put("189-196", "jiao,yao");
        map.put("189-199", "jiao,jue");
        map.put("189-201", "jiao,zhuo");
        map.put("189-203", "jiao,chao");
        map.put("189-210", "jie,qi");
        map.put("189-219", "jie,ju");
        map.put("189-226", "jie,xie");
        map.put("189-229", "jie,ji");
        map.put("189-230", "jie,gai");
        map.put("189-367", "gei,ji");
        return map;
    }
}
