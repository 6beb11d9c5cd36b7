/*
 * Holds the "154" table: each getPinyinMap call fills a fresh HashMap with keys "154-N", where N
 * runs from 64 to 245. Each key maps to a comma-joined list of two or three syllables.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk154MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so keys and values come back as Object and need a cast to String.
        // A lookup of an unlisted key returns null.
        Map MultiPinyin = new HashMap();

        //154
        MultiPinyin.put("154-64", "xi,kai");
        MultiPinyin.put("154-70", "shuo,sou");
        MultiPinyin.put("154-71", "ei,ai");
        MultiPinyin.put("154-72", "xu,chua");
        MultiPinyin.put("154-73", "chi,chuai");
        MultiPinyin.put("154-75", "kan,qian");
        MultiPinyin.put("154-77", "kan,ke");
        MultiPinyin.put("154-80", "yan,yin");
        MultiPinyin.put("154-86", "jin,qun");
        MultiPinyin.put("154-97", "lian,han");
        MultiPinyin.put("154-108", "zhi,chi");
        MultiPinyin.put("154-111", "se,sha");
        MultiPinyin.put("154-122", "mo,wen");
        MultiPinyin.put("154-132", "qing,jing");
        MultiPinyin.put("154-134", "fou,bo");
        MultiPinyin.put("154-135", "ye,yan");
        MultiPinyin.put("154-137", "hun,mei");
        MultiPinyin.put("154-149", "kui,hui");
        // "qing,keng,sheng" is the three-reading entry in this table, so splitting it on commas
        // gives three tokens.
        MultiPinyin.put("154-160", "qing,keng,sheng");
        MultiPinyin.put("154-163", "ke,qiao");
        // "154-163" and "154-164" both carry "ke,qiao". They are distinct keys, so both stay in
        // the map.
        MultiPinyin.put("154-164", "ke,qiao");
        MultiPinyin.put("154-165", "xiao,yao");
        MultiPinyin.put("154-175", "guan,wan");
        MultiPinyin.put("154-195", "dou,nuo");
        MultiPinyin.put("154-203", "sai,sui");
        MultiPinyin.put("154-222", "yang,ri");
        MultiPinyin.put("154-233", "zheng,cheng");
        MultiPinyin.put("154-240", "gui,jiu");
        MultiPinyin.put("154-241", "bin,pa");
        MultiPinyin.put("154-245", "zhuo,que");

        // A fresh map is built per call, and nothing is cached.
        return MultiPinyin;
    }
}
