/*
 * Supplies the "155" table: getPinyinMap builds a new HashMap with keys "155-N", where N runs from
 * 68 to 253. Each value lists two or three readings separated by commas, with no spaces.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk155MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is local to the call, so changes a caller makes to the result never reach the
        // next call.
        Map MultiPinyin = new HashMap();

        //155
        MultiPinyin.put("155-68", "zhi,ji");
        // The three readings here split into "gan", "han" and "cen", in that order.
        MultiPinyin.put("155-78", "gan,han,cen");
        MultiPinyin.put("155-80", "fang,pang");
        MultiPinyin.put("155-82", "hu,huang");
        MultiPinyin.put("155-83", "niu,you");
        MultiPinyin.put("155-92", "nv,niu");
        MultiPinyin.put("155-93", "mei,mo");
        MultiPinyin.put("155-94", "mi,wu");
        MultiPinyin.put("155-96", "hong,pang");
        MultiPinyin.put("155-100", "zhui,zi");
        MultiPinyin.put("155-107", "tuo,duo");
        MultiPinyin.put("155-109", "mi,li");
        MultiPinyin.put("155-110", "yi,chi");
        MultiPinyin.put("155-117", "yi,die");
        MultiPinyin.put("155-123", "chu,she");
        MultiPinyin.put("155-124", "you,ao");
        MultiPinyin.put("155-128", "peng,ping");
        MultiPinyin.put("155-135", "yue,sa");
        MultiPinyin.put("155-137", "jue,xue");
        MultiPinyin.put("155-155", "se,qi,zi");
        // "an,yan,e" ends with a one-letter syllable. A comma split yields "an", "yan" and "e", so
        // consumers must accept single-character readings.
        MultiPinyin.put("155-161", "an,yan,e");
        MultiPinyin.put("155-171", "su,shuo");
        MultiPinyin.put("155-173", "qie,jie");
        MultiPinyin.put("155-193", "you,di");
        MultiPinyin.put("155-198", "ying,cheng");
        MultiPinyin.put("155-205", "feng,hong");
        MultiPinyin.put("155-212", "sui,nei");
        MultiPinyin.put("155-226", "tun,yun");
        MultiPinyin.put("155-236", "shou,tao");
        MultiPinyin.put("155-239", "kong,nang");
        // "wan,wo,yuan" is another three-reading value.
        MultiPinyin.put("155-240", "wan,wo,yuan");
        MultiPinyin.put("155-249", "qie,ji");
        MultiPinyin.put("155-253", "guo,guan");

        // The freshly filled map is returned without any caching.
        return MultiPinyin;
    }
}
