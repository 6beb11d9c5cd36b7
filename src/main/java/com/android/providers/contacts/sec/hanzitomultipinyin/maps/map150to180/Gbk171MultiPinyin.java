/*
 * Provides the "171" table: each getPinyinMap call returns a new HashMap with keys "171-N", where
 * N runs from 65 to 159. Every value lists exactly two comma-separated readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk171MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so callers must cast keys and values to String.
        Map MultiPinyin = new HashMap();

        //171
        MultiPinyin.put("171-65", "nou,ru");
        MultiPinyin.put("171-68", "nao,you");
        // This repeats "nao,you" from "171-68". Each key is stored and looked up independently.
        MultiPinyin.put("171-76", "nao,you");
        MultiPinyin.put("171-96", "chang,yang");
        MultiPinyin.put("171-106", "men,yun");
        MultiPinyin.put("171-108", "jian,qian");
        MultiPinyin.put("171-111", "qiang,cang");
        MultiPinyin.put("171-113", "an,gan");
        MultiPinyin.put("171-116", "xuan,xian");
        MultiPinyin.put("171-125", "yi,tai");
        MultiPinyin.put("171-126", "zu,ju");
        MultiPinyin.put("171-144", "yin,ken");
        MultiPinyin.put("171-159", "di,ti");

        // A new map is returned per call.
        return MultiPinyin;
    }
}
