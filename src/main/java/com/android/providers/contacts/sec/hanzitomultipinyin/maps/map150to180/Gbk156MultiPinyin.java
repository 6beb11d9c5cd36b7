/*
 * Provides the "156" table: each getPinyinMap call returns a new HashMap keyed "156-N", with N
 * from 75 to 245. Each key maps to two or three comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk156MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so values must be cast to String before they are split on commas.
        Map MultiPinyin = new HashMap();

        //156
        MultiPinyin.put("156-75", "ping,peng");
        MultiPinyin.put("156-77", "yu,xu");
        MultiPinyin.put("156-81", "jing,cheng");
        MultiPinyin.put("156-86", "nian,shen");
        MultiPinyin.put("156-87", "biao,hu");
        MultiPinyin.put("156-98", "wen,min");
        // "ruo,re,luo" splits into three readings, and "ruo" comes first.
        MultiPinyin.put("156-99", "ruo,re,luo");
        MultiPinyin.put("156-114", "qiu,wu");
        MultiPinyin.put("156-117", "wo,guo");
        MultiPinyin.put("156-118", "ti,di");
        MultiPinyin.put("156-130", "hong,qing");
        MultiPinyin.put("156-147", "hui,min,xu");
        MultiPinyin.put("156-161", "min,hun");
        MultiPinyin.put("156-168", "tuan,nuan");
        MultiPinyin.put("156-169", "qiu,jiao");
        MultiPinyin.put("156-171", "tang,shang");
        MultiPinyin.put("156-176", "ban,pan");
        MultiPinyin.put("156-179", "zhuang,hun");
        // This is the same "feng,hong" value as "155-205" in the 155 table, stored independently
        // here.
        MultiPinyin.put("156-189", "feng,hong");
        MultiPinyin.put("156-196", "yan,gui");
        MultiPinyin.put("156-199", "lian,nian,xian");
        MultiPinyin.put("156-205", "da,ta");
        MultiPinyin.put("156-228", "chu,xu");
        MultiPinyin.put("156-233", "hao,xue");
        // "qi,xi,xie" is another three-reading entry in this table.
        MultiPinyin.put("156-235", "qi,xi,xie");
        MultiPinyin.put("156-238", "xing,ying");
        MultiPinyin.put("156-245", "ze,hao");

        // A new map is returned on every call.
        return MultiPinyin;
    }
}
