/*
 * Supplies the "158" table: each getPinyinMap call builds a new HashMap keyed "158-N", where N
 * runs from 67 to 250. Each key maps to two or three comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk158MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so callers cast keys and values to String. An unknown key returns
        // null.
        Map MultiPinyin = new HashMap();

        //158
        MultiPinyin.put("158-67", "huo,hu");
        MultiPinyin.put("158-70", "jun,xun");
        // "ai,kai,ke" yields three readings when split on commas.
        MultiPinyin.put("158-71", "ai,kai,ke");
        MultiPinyin.put("158-83", "wei,dui");
        MultiPinyin.put("158-84", "luo,po");
        MultiPinyin.put("158-85", "zan,cuan");
        MultiPinyin.put("158-94", "du,dou");
        MultiPinyin.put("158-102", "mie,mo");
        MultiPinyin.put("158-106", "cheng,deng");
        // "wei,dui" is also stored under "158-83", and "zan,cuan" under both "158-85" and
        // "158-163". Each key is separate.
        MultiPinyin.put("158-119", "wei,dui");
        MultiPinyin.put("158-120", "huai,wai");
        MultiPinyin.put("158-123", "long,shuang");
        MultiPinyin.put("158-136", "jian,zun");
        MultiPinyin.put("158-143", "rang,nang");
        MultiPinyin.put("158-149", "zhuo,jiao,ze");
        MultiPinyin.put("158-163", "zan,cuan");
        MultiPinyin.put("158-170", "dang,tang");
        MultiPinyin.put("158-181", "xun,quan");
        MultiPinyin.put("158-193", "zha,yu");
        MultiPinyin.put("158-199", "fen,ben");
        MultiPinyin.put("158-208", "pang,feng");
        MultiPinyin.put("158-227", "zhuo,chu");
        MultiPinyin.put("158-228", "pao,fou");
        MultiPinyin.put("158-232", "shan,qian");
        MultiPinyin.put("158-236", "jiao,yao");
        MultiPinyin.put("158-250", "tong,dong");

        // The map is rebuilt on each call.
        return MultiPinyin;
    }
}
