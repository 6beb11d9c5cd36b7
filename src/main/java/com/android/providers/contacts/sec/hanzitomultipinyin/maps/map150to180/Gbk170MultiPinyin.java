/*
 * Supplies the "170" table: getPinyinMap fills a new HashMap with keys "170-N", where N runs from
 * 72 to 160. Each value lists two to four comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk170MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is local to each call, so changes to a returned map do not carry over.
        Map MultiPinyin = new HashMap();

        //170
        MultiPinyin.put("170-72", "ta,shi");
        MultiPinyin.put("170-73", "tong,dong");
        MultiPinyin.put("170-75", "mang,dou");
        MultiPinyin.put("170-76", "xi,shi");
        MultiPinyin.put("170-87", "bai,pi");
        MultiPinyin.put("170-92", "jian,yan");
        MultiPinyin.put("170-99", "ya,wei");
        MultiPinyin.put("170-109", "ya,jia,qie");
        // "xie,he,ge,hai" splits into four readings, the most in this table.
        MultiPinyin.put("170-110", "xie,he,ge,hai");
        MultiPinyin.put("170-112", "bian,pian");
        MultiPinyin.put("170-116", "bo,po");
        MultiPinyin.put("170-130", "hao,gao");
        MultiPinyin.put("170-146", "yao,xiao");
        MultiPinyin.put("170-147", "shuo,xi");
        MultiPinyin.put("170-152", "ge,lie,xie");
        // This is the same "bian,pian" value as "170-112", kept as a separate key.
        MultiPinyin.put("170-160", "bian,pian");

        return MultiPinyin;
    }
}
