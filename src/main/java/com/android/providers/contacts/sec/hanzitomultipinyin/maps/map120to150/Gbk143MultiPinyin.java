/*
 * Supplies a lookup table that maps string keys to the several pinyin readings of a character, for
 * the multi-reading conversion that works through MultiPinyinInterface. Each key here is "143-"
 * followed by a second number, and each value holds the readings in one string, separated by
 * commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk143MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // A new HashMap is built on every call, so a caller may change the returned map without
        // affecting later calls. A HashMap get on a key that is not put here returns null.
        Map map = new HashMap();
        // Example: key "143-64" maps to "gui,wei,hui", which gives three readings when separated
        // at the commas.
        map.put("143-64", "gui,wei,hui");
        map.put("143-66", "sha,xia");
        map.put("143-90", "qiang,se");
        map.put("143-103", "po,pai");
        map.put("143-123", "jue,zhang");
        map.put("143-131", "juan,quan");
        map.put("143-133", "xuan,yuan");
        map.put("143-138", "qiang,jiang");
        map.put("143-142", "dan,tan");
        map.put("143-151", "dan,tan");
        map.put("143-153", "qiang,jiang");
        map.put("143-176", "zhuo,bo");
        map.put("143-177", "tuo,yi");
        map.put("143-186", "wang,jia,wa");
        map.put("143-187", "cheng,zheng");
        map.put("143-196", "cong,zong");
        map.put("143-202", "shi,ti");
        map.put("143-203", "jia,xia");
        map.put("143-211", "ti,chi");
        map.put("143-213", "zhi,zheng");
        map.put("143-215", "zhong,chong");
        map.put("143-217", "jiao,yao");
        map.put("143-223", "qu,ju");
        map.put("143-226", "ding,ting");
        map.put("143-229", "gan,han");
        map.put("143-230", "yi,qi");
        map.put("143-231", "shi,tai");
        map.put("143-232", "xi,lie");
        map.put("143-235", "min,wen");
        map.put("143-236", "min,wen");
        map.put("143-243", "yu,shu");
        map.put("143-244", "qi,shi");
        map.put("143-247", "tun,zhun,dun");
        map.put("143-248", "qian,qin");
        map.put("143-251", "kuang,wang");
        map.put("143-253", "kang,hang");
        return map;
    }
}
