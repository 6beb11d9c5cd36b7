/*
 * Holds the "157" table: getPinyinMap fills a fresh HashMap with keys "157-N", where N runs from
 * 71 to 251. Every value in this table lists exactly two comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk157MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is created inside the method, so no state is shared between calls or with other
        // tables.
        Map MultiPinyin = new HashMap();

        //157
        MultiPinyin.put("157-71", "hu,xu");
        MultiPinyin.put("157-89", "cong,song");
        MultiPinyin.put("157-96", "tuan,zhuan");
        MultiPinyin.put("157-109", "feng,peng");
        MultiPinyin.put("157-112", "ben,peng");
        MultiPinyin.put("157-114", "chong,zhuang");
        MultiPinyin.put("157-116", "huo,kuo");
        MultiPinyin.put("157-120", "liao,liu");
        MultiPinyin.put("157-124", "cong,zong");
        // "cong,zong" recurs under "157-124", "157-131" and "157-156". Each key is a separate
        // entry, so each can be edited on its own.
        MultiPinyin.put("157-131", "cong,zong");
        MultiPinyin.put("157-135", "pi,pie");
        MultiPinyin.put("157-137", "jiao,qiao");
        MultiPinyin.put("157-139", "dang,xiang");
        MultiPinyin.put("157-148", "xi,ya");
        MultiPinyin.put("157-156", "cong,zong");
        MultiPinyin.put("157-160", "tan,shan");
        MultiPinyin.put("157-162", "kui,hui");
        MultiPinyin.put("157-164", "tu,zha");
        MultiPinyin.put("157-165", "san,sa");
        MultiPinyin.put("157-185", "hong,gong");
        // The comma split here yields "mian" then "sheng". The order within a value is preserved
        // as written.
        MultiPinyin.put("157-198", "mian,sheng");
        MultiPinyin.put("157-201", "ze,shi");
        MultiPinyin.put("157-207", "wan,man");
        MultiPinyin.put("157-210", "kuai,hui");
        MultiPinyin.put("157-227", "guo,wo");
        MultiPinyin.put("157-229", "fen,pen");
        MultiPinyin.put("157-231", "ji,sha");
        MultiPinyin.put("157-232", "hui,huo");
        MultiPinyin.put("157-236", "ding,ting");
        MultiPinyin.put("157-240", "mi,ni");
        MultiPinyin.put("157-251", "cui,zui");

        // The caller receives a new, unshared map.
        return MultiPinyin;
    }
}
