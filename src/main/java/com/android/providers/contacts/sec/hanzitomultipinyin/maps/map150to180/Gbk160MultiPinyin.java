/*
 * Holds the "160" table: each getPinyinMap call builds a new HashMap with keys "160-N", where N
 * runs from 77 to 246. Each key maps to two or three comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk160MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so values must be cast to String before they are split on commas.
        Map MultiPinyin = new HashMap();

        //160
        MultiPinyin.put("160-77", "tai,lie");
        MultiPinyin.put("160-104", "rong,ying");
        MultiPinyin.put("160-105", "li,lie");
        MultiPinyin.put("160-109", "la,lie");
        MultiPinyin.put("160-112", "kuang,huang");
        MultiPinyin.put("160-119", "yan,xun");
        MultiPinyin.put("160-141", "zhao,zhua");
        MultiPinyin.put("160-144", "cheng,chen");
        MultiPinyin.put("160-164", "bian,mian");
        MultiPinyin.put("160-168", "you,yong");
        MultiPinyin.put("160-172", "jiu,le");
        MultiPinyin.put("160-179", "ge,qiu");
        MultiPinyin.put("160-182", "you,chou");
        MultiPinyin.put("160-195", "zhi,te");
        MultiPinyin.put("160-211", "mao,li");
        MultiPinyin.put("160-227", "quan,ba");
        MultiPinyin.put("160-230", "zhuo,bao");
        MultiPinyin.put("160-232", "kang,gang");
        MultiPinyin.put("160-233", "pei,fei");
        MultiPinyin.put("160-237", "huan,fan");
        // "yi,quan,chi" is the three-reading entry here, so a split yields three tokens.
        MultiPinyin.put("160-244", "yi,quan,chi");
        MultiPinyin.put("160-245", "sheng,xing");
        MultiPinyin.put("160-246", "tuo,yi");

        // The freshly built map is returned without caching.
        return MultiPinyin;
    }
}
