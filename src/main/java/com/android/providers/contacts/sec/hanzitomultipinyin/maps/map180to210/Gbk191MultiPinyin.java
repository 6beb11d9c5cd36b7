/*
 * Holds the multi-reading entries whose key begins with 191, each value a comma-separated pinyin
 * list. A new HashMap is filled and returned on each call, and a key not listed here gives null
 * from get, as HashMap does for absent keys.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk191MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("191-65", "yun,wen");
        map.put("191-87", "ci,cuo,suo");
        // Keys 191-65 and 191-90 carry the same value, so values need not be unique even though
        // keys are.
        map.put("191-90", "yun,wen");
        map.put("191-92", "cui,sui,shuai");
        map.put("191-102", "zai,zeng");
        map.put("191-104", "xian,xuan");
        map.put("191-115", "suo,su");
        map.put("191-116", "yan,yin");
        map.put("191-120", "zhuan,juan");
        map.put("191-125", "mu,mo");
        // This is the longest list in this file, with five readings, so a split on commas yields
        // five parts.
        map.put("191-138", "mou,miu,miao,mu,liao");
        map.put("191-155", "ju,jue");
        map.put("191-163", "jun,xun");
        map.put("191-167", "ka,ga");
        map.put("191-168", "qia,ka");
        map.put("191-169", "ka,luo,lo,ge");
        map.put("191-172", "kai,jie");
        map.put("191-184", "kang,gang");
        map.put("191-193", "ke,he");
        map.put("191-199", "ke,qiao");
        map.put("191-200", "ke,hai");
        map.put("191-212", "hang,keng");
        map.put("191-230", "kua,ku");
        map.put("191-254", "kui,gui");
        return map;
    }
}
