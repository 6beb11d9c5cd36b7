/*
 * Holds the multi-reading pinyin table for keys beginning "145-", returned as a fresh HashMap
 * through MultiPinyinInterface each time getPinyinMap runs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk145MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("145-65", "xu,chu");
        map.put("145-69", "gong,hong");
        map.put("145-70", "cao,cong");
        map.put("145-91", "qin,jin");
        map.put("145-100", "di,chi");
        map.put("145-101", "zhi,zhe");
        map.put("145-102", "lou,lv");
        map.put("145-126", "cheng,deng,zheng");
        map.put("145-132", "dan,da");
        // Example with three readings: "dui,dun,tun" has two commas.
        map.put("145-135", "dui,dun,tun");
        map.put("145-139", "xiao,jiao");
        map.put("145-157", "nao,nang");
        map.put("145-162", "jiao,ji");
        map.put("145-164", "xuan,huan");
        map.put("145-168", "cao,sao");
        map.put("145-185", "ai,yi,ni");
        map.put("145-188", "qi,ji");
        map.put("145-190", "lan,xian");
        // Neighbouring keys may share a value: "145-222" and "145-223" both give "gang,zhuang",
        // and "145-239", "145-241" and "145-242" all give "xi,hu". Each key is still a separate
        // entry.
        map.put("145-222", "gang,zhuang");
        map.put("145-223", "gang,zhuang");
        map.put("145-239", "xi,hu");
        map.put("145-241", "xi,hu");
        map.put("145-242", "xi,hu");
        map.put("145-251", "shang,jiong");
        return map;
    }
}
