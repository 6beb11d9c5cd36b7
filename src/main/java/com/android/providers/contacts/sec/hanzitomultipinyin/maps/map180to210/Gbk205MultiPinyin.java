/*
 * Maps "205-N" keys to each character's comma-separated pinyin readings, filling a fresh HashMap
 * with eighteen entries on every getPinyinMap call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk205MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("205-75", "fang,bang");
        map.put("205-86", "qi,zhi");
        map.put("205-87", "yuan,wan");
        map.put("205-88", "jue,que");
        map.put("205-90", "qin,qian");
        map.put("205-102", "dai,de");
        // Three readings: splitting on commas gives gou, qu and xu, in that order.
        map.put("205-109", "gou,qu,xu");
        map.put("205-111", "pi,bo");
        map.put("205-120", "ge,luo");
        map.put("205-123", "mang,bang");
        map.put("205-130", "yi,xu");
        map.put("205-137", "qie,ni");
        map.put("205-205", "tun,zhun");
        // Also three readings: tuo, ta and zhi.
        map.put("205-216", "tuo,ta,zhi");
        map.put("205-219", "wa,wB");
        map.put("205-240", "wan,yuan");
        map.put("205-242", "wan,mo");
        map.put("205-246", "wang,wu");
        return map;
    }
}
