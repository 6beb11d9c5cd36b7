package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk237MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of seventeen entries from keys starting with 237 to comma-separated
        // reading lists.
        Map map = new HashMap();
        // The longest list in this table, with four readings: bing, pi, bi and bei.
        map.put("237-64", "bing,pi,bi,bei");
        map.put("237-67", "xie,die");
        map.put("237-74", "mu,mou");
        map.put("237-77", "wen,yun");
        map.put("237-83", "bi,bing");
        map.put("237-105", "mei,wa");
        map.put("237-115", "she,xie");
        map.put("237-165", "nen,nin");
        map.put("237-176", "gang,zhuang");
        map.put("237-179", "ta,da");
        map.put("237-185", "xu,hua");
        map.put("237-199", "li,la");
        map.put("237-201", "fu,fei");
        map.put("237-209", "luo,ge");
        map.put("237-217", "jie,ya");
        map.put("237-244", "yi,chi");
        map.put("237-245", "gui,sui");
        return map;
    }

}
