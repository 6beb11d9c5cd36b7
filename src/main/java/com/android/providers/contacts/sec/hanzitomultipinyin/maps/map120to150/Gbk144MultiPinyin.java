/*
 * Maps keys of the form "144-" plus a number to strings holding the alternative pinyin readings of
 * one character, comma-separated, for use through MultiPinyinInterface. A lookup key joins both
 * numbers with a hyphen and has no padding or spaces, so a caller must build the same text exactly
 * for get to find it.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk144MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // The map uses the raw Map type, and the keys and values put here are Strings, so readers
        // must cast them. The map is rebuilt on each call, and insertion order has no meaning in a
        // HashMap.
        Map map = new HashMap();
        map.put("144-66", "min,men");
        map.put("144-68", "kou,ju");
        map.put("144-70", "nao,niu");
        map.put("144-71", "tie,zhan");
        map.put("144-72", "hu,gu");
        map.put("144-73", "cu,ju,zu");
        map.put("144-74", "you,chou");
        map.put("144-76", "tu,die");
        map.put("144-81", "you,yao");
        map.put("144-86", "xu,xue");
        map.put("144-87", "bi,pi");
        map.put("144-89", "xi,shu");
        map.put("144-102", "tiao,yao");
        map.put("144-106", "xi,qi,xu");
        map.put("144-107", "xiao,jiao");
        map.put("144-109", "hu,kua");
        map.put("144-119", "quan,zhuan");
        map.put("144-128", "yuan,juan");
        map.put("144-131", "yu,shu");
        map.put("144-133", "jie,ke");
        map.put("144-136", "hao,jiao");
        map.put("144-142", "man,men");
        map.put("144-150", "yi,nian");
        map.put("144-173", "yuan,wan");
        map.put("144-176", "lan,lin");
        map.put("144-177", "yu,xu");
        map.put("144-179", "juan,quan");
        map.put("144-180", "tan,dan");
        map.put("144-183", "chuo,chui");
        map.put("144-184", "hun,men");
        map.put("144-186", "e,wu");
        map.put("144-187", "suo,rui");
        map.put("144-201", "ti,shi");
        map.put("144-212", "qi,kai");
        // This is the longest value in this table, with four readings, so a consumer cannot assume
        // a value holds at most two or three.
        map.put("144-213", "dang,shang,tang,yang");
        map.put("144-215", "chen,xin,dan");
        map.put("144-217", "ke,qia");
        map.put("144-223", "cong,song");
        map.put("144-224", "sai,si");
        map.put("144-227", "gong,hong");
        map.put("144-229", "su,shuo");
        map.put("144-247", "kai,xi");
        map.put("144-248", "xi,xie");
        map.put("144-253", "cao,sao");
        return map;
    }
}
