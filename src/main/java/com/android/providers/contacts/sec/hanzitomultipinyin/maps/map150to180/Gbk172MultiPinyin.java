/*
 * Holds the "172" table: getPinyinMap builds a fresh HashMap with keys "172-N", where N runs from
 * 73 to 159. Every value lists exactly two comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk172MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // Nothing is kept between calls, so each caller gets its own map.
        Map MultiPinyin = new HashMap();

        //172
        MultiPinyin.put("172-73", "xuan,qiong");
        MultiPinyin.put("172-86", "pin,bing");
        MultiPinyin.put("172-88", "cui,se");
        MultiPinyin.put("172-94", "wei,yu");
        MultiPinyin.put("172-97", "beng,pei");
        MultiPinyin.put("172-113", "hun,hui");
        MultiPinyin.put("172-128", "xie,jie");
        // "chang,yang" also appears under "171-96", and "qiang,cang" under "171-111". The tables
        // are separate maps.
        MultiPinyin.put("172-132", "chang,yang");
        MultiPinyin.put("172-153", "tian,zhen");
        MultiPinyin.put("172-154", "qiang,cang");
        MultiPinyin.put("172-158", "bin,pian");
        MultiPinyin.put("172-159", "tu,shu");

        return MultiPinyin;
    }
}
