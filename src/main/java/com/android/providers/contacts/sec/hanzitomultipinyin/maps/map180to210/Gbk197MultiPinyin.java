/*
 * Supplies pinyin alternatives for keys beginning with 197, one comma-separated String per key, in
 * a HashMap rebuilt on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk197MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("197-77", "ni,luan");
        map.put("197-79", "qian,xian");
        // Keys 197-81 and 197-83 share a value but remain separate entries.
        map.put("197-81", "guang,jiong");
        map.put("197-83", "guang,jiong");
        map.put("197-88", "mian,bian");
        map.put("197-92", "die,zhi");
        map.put("197-93", "zhi,jin");
        // A single reading with no comma, so a split on commas gives one item.
        map.put("197-154", "qiang");
        map.put("197-170", "nong,long");
        map.put("197-177", "n<e,yao");
        map.put("197-212", "pang,bang");
        map.put("197-214", "pang,pan");
        map.put("197-217", "pao,bao");
        map.put("197-218", "pao,bao");
        map.put("197-237", "peng,bang");
        return map;
    }
}
