/*
 * Supplies the "152" table: each getPinyinMap call builds a fresh HashMap with keys "152-N", where
 * N runs from 66 to 254. Each value is a comma-joined list of two or three readings with no
 * spaces, so splitting on a comma yields plain syllables. No state survives between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk152MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // Entries are written in ascending N order, but HashMap iteration order is not guaranteed.
        // A caller that loops over the map instead of looking up by key gets no fixed sequence.
        Map MultiPinyin = new HashMap();

        //152
        MultiPinyin.put("152-66", "song,cong");
        MultiPinyin.put("152-67", "xuan,yuan");
        MultiPinyin.put("152-68", "yang,ying");
        MultiPinyin.put("152-71", "die,ye");
        MultiPinyin.put("152-74", "shun,dun");
        MultiPinyin.put("152-78", "di,shi");
        MultiPinyin.put("152-83", "le,yue");
        MultiPinyin.put("152-88", "wen,yun");
        MultiPinyin.put("152-91", "bi,pi");
        // The order inside a value is kept exactly as written, so a consumer splitting
        // "zhan,nian,zhen" sees "zhan" first.
        MultiPinyin.put("152-94", "zhan,nian,zhen");
        MultiPinyin.put("152-95", "fu,bo");
        MultiPinyin.put("152-99", "jian,jin");
        MultiPinyin.put("152-102", "sha,xie");
        MultiPinyin.put("152-141", "qian,lian,xian");
        MultiPinyin.put("152-149", "dian,zhen");
        MultiPinyin.put("152-155", "xi,die");
        MultiPinyin.put("152-156", "ji,gui");
        MultiPinyin.put("152-159", "rong,yong");
        MultiPinyin.put("152-164", "tuan,shuan,quan");
        MultiPinyin.put("152-167", "cui,zhi");
        MultiPinyin.put("152-169", "you,chao");
        MultiPinyin.put("152-180", "man,wan");
        // This repeats the "le,yue" list of "152-83". Likewise, "sha,xie" appears under both
        // "152-102" and "152-215", and each key stays its own entry.
        MultiPinyin.put("152-183", "le,yue");
        MultiPinyin.put("152-186", "cong,zong");
        MultiPinyin.put("152-187", "li,chi");
        MultiPinyin.put("152-200", "chao,jiao");
        MultiPinyin.put("152-205", "jiu,liao");
        MultiPinyin.put("152-210", "niao,mu");
        MultiPinyin.put("152-215", "sha,xie");
        MultiPinyin.put("152-236", "fa,fei");
        MultiPinyin.put("152-239", "rao,nao");
        MultiPinyin.put("152-246", "zhan,jian");
        MultiPinyin.put("152-250", "tui,dun");
        MultiPinyin.put("152-252", "tang,cheng");
        MultiPinyin.put("152-254", "su,qiu");

        // The caller owns the returned map, because a new one is built on every call.
        return MultiPinyin;
    }
}
