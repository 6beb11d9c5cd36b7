/*
 * Lists the multi-reading characters keyed "203-N", mapping each to its pinyin readings separated
 * by commas. getPinyinMap fills a fresh HashMap with twenty-three entries per call and returns it
 * untyped, so readers cast values to String.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk203MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Because a new map is made per call, a caller that edits the result leaves later calls
        // unaffected.
        Map map = new HashMap<String,String>();
        map.put("203-64", "xi,xiao");
        map.put("203-72", "wan,luan");
        map.put("203-78", "qiang,se");
        map.put("203-87", "xian,lian");
        map.put("203-94", "hao,kao");
        map.put("203-101", "yuan,wei");
        map.put("203-103", "chou,zhou");
        map.put("203-104", "mai,wo");
        map.put("203-114", "xiao,hao");
        map.put("203-121", "diao,zhuo");
        map.put("203-142", "yao,yue");
        map.put("203-145", "biao,pao");
        map.put("203-160", "zhu,chu");
        // Three readings, shuo, shui and yue; every other entry in this file lists two.
        map.put("203-181", "shuo,shui,yue");
        map.put("203-182", "shuo,shi");
        map.put("203-188", "si,sai");
        map.put("203-197", "si,ci");
        map.put("203-198", "si,shi");
        map.put("203-222", "su,xiu");
        map.put("203-229", "sui,duo");
        map.put("203-239", "sun,xun");
        map.put("203-245", "suo,su");
        map.put("203-253", "ta,jie");
        return map;
    }
}
