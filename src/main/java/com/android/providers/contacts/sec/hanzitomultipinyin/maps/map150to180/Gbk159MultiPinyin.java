/*
 * Provides the "159" table: getPinyinMap returns a fresh HashMap with keys "159-N", where N runs
 * from 74 to 252. Each value is a comma-joined list of two to four readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk159MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The method keeps no fields, so every call starts from an empty map that belongs to the
        // caller.
        Map MultiPinyin = new HashMap();

        //159
        MultiPinyin.put("159-74", "fu,pao");
        MultiPinyin.put("159-76", "xie,che");
        MultiPinyin.put("159-91", "xun,hun");
        MultiPinyin.put("159-93", "juan,ye");
        MultiPinyin.put("159-97", "qu,jun");
        MultiPinyin.put("159-99", "xie,che");
        MultiPinyin.put("159-100", "ji,qi");
        MultiPinyin.put("159-113", "chao,ju");
        MultiPinyin.put("159-115", "wo,ai");
        MultiPinyin.put("159-116", "zong,cong");
        MultiPinyin.put("159-121", "xi,yi");
        MultiPinyin.put("159-130", "xiong,ying");
        // This repeats "xiong,ying" from "159-130". Likewise, "xie,che" sits under "159-76" and
        // "159-99", and "xi,yi" under "159-121" and "159-155".
        MultiPinyin.put("159-135", "xiong,ying");
        MultiPinyin.put("159-144", "hui,yun,xun");
        MultiPinyin.put("159-154", "shan,qian");
        MultiPinyin.put("159-155", "xi,yi");
        MultiPinyin.put("159-164", "ye,zha");
        MultiPinyin.put("159-184", "en,yun");
        MultiPinyin.put("159-192", "he,xiao");
        MultiPinyin.put("159-208", "cong,zong");
        MultiPinyin.put("159-209", "lu,ao");
        MultiPinyin.put("159-212", "peng,feng");
        MultiPinyin.put("159-213", "sui,cui");
        MultiPinyin.put("159-223", "han,ran");
        MultiPinyin.put("159-237", "chan,dan");
        // This is the longest value in the table: splitting it gives four readings, "jiao",
        // "qiao", "jue" and "zhuo". Consumers must not assume three at most.
        MultiPinyin.put("159-247", "jiao,qiao,jue,zhuo");
        MultiPinyin.put("159-252", "tong,dong");

        // A new map is returned on each call.
        return MultiPinyin;
    }
}
