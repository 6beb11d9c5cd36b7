/*
 * Maps "199-N" keys to each character's comma-separated pinyin readings. getPinyinMap creates and
 * fills a new HashMap of twenty-five entries on every call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk199MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // With the raw declaration the compiler accepts any key or value type, so keeping every
        // value a String is left to this code.
        Map map = new HashMap<String,String>();
        map.put("199-108", "peng,feng");
        map.put("199-120", "su,you");
        map.put("199-122", "shao,xiao");
        // Three readings. Their order inside the string is kept, even though HashMap keeps none
        // among its keys.
        map.put("199-124", "wen,wan,mian");
        map.put("199-136", "zou,chu");
        map.put("199-140", "nie,ren");
        map.put("199-143", "zi,zai");
        map.put("199-157", "jie,sha");
        map.put("199-159", "qiao,zhao");
        map.put("199-160", "tai,zhi,chi");
        map.put("199-166", "qian,yan");
        map.put("199-172", "qian,gan");
        map.put("199-179", "qian,jian");
        map.put("199-181", "qian,zan,jian");
        map.put("199-182", "qian,kan");
        map.put("199-191", "qiang,jiang");
        map.put("199-192", "qiang,cheng");
        map.put("199-202", "qiao,shao");
        map.put("199-206", "qiao,xiao");
        map.put("199-209", "jia,qie");
        map.put("199-210", "qie,ju");
        map.put("199-215", "qin,qing");
        map.put("199-247", "qu,cu");
        map.put("199-248", "qu,ou");
        map.put("199-254", "qu,ju");
        return map;
    }
}
