/*
 * Provides the "153" table: getPinyinMap returns a new HashMap whose keys are "153-N", with N from
 * 65 to 253. Each key maps to two or three comma-separated readings. The method keeps no fields,
 * so every call starts from an empty map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk153MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // If the same key were put twice, the HashMap would keep only the later value. A new entry
        // therefore needs a number not already used in this table.
        Map MultiPinyin = new HashMap();

        //153
        MultiPinyin.put("153-65", "tan,dian");
        MultiPinyin.put("153-72", "tong,chuang");
        MultiPinyin.put("153-73", "zeng,ceng");
        MultiPinyin.put("153-74", "fen,fei");
        MultiPinyin.put("153-76", "ran,yan");
        MultiPinyin.put("153-91", "cu,chu");
        MultiPinyin.put("153-93", "shu,qiao");
        MultiPinyin.put("153-113", "ping,bo");
        MultiPinyin.put("153-117", "gui,hui");
        // "zhai,shi,tu" splits into three readings. Only a few entries here have three, and the
        // rest have two.
        MultiPinyin.put("153-121", "zhai,shi,tu");
        // The value matches the "chou,tao,dao" list stored under "151-131". The two tables are
        // separate maps, so changing one leaves the other intact.
        MultiPinyin.put("153-132", "chou,tao,dao");
        MultiPinyin.put("153-137", "bin,bing");
        MultiPinyin.put("153-140", "qian,lian");
        MultiPinyin.put("153-141", "ni,mi");
        MultiPinyin.put("153-145", "jian,kan");
        MultiPinyin.put("153-147", "nou,ruan,ru");
        MultiPinyin.put("153-164", "huang,guo,gu");
        MultiPinyin.put("153-172", "lv,chu");
        MultiPinyin.put("153-173", "mie,mei");
        MultiPinyin.put("153-181", "li,yue");
        MultiPinyin.put("153-183", "zhuo,zhu");
        MultiPinyin.put("153-195", "jue,ji");
        MultiPinyin.put("153-198", "huai,gui");
        MultiPinyin.put("153-202", "la,lai");
        MultiPinyin.put("153-217", "chan,zhan");
        MultiPinyin.put("153-222", "wei,zui");
        MultiPinyin.put("153-246", "yu,yi");
        MultiPinyin.put("153-247", "qian,xian");
        MultiPinyin.put("153-250", "chu,qu,xi");
        MultiPinyin.put("153-252", "ke,ai");
        MultiPinyin.put("153-253", "yi,yin");

        // The map is returned uncached, so each caller receives its own instance.
        return MultiPinyin;
    }
}
