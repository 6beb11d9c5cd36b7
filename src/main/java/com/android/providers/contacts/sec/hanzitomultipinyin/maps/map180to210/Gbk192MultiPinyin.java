/*
 * Supplies the pinyin alternatives for keys starting with 192, as one comma-separated String per
 * key. The table is rebuilt inside getPinyinMap on every call and handed back as a raw Map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementing the shared interface lets this table be used wherever a MultiPinyinInterface is
 * expected.
 */
public class Gbk192MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("192-77", "xi,ji");
        map.put("192-82", "qiao,sao");
        map.put("192-85", "jiao,zhuo");
        map.put("192-87", "dan,tan,chan");
        map.put("192-98", "pu,fu");
        map.put("192-102", "yao,li");
        map.put("192-118", "xiang,rang");
        map.put("192-123", "li,xi,sa");
        map.put("192-136", "yun,wen");
        map.put("192-138", "cui,sui,shuai");
        map.put("192-163", "kui,hui");
        map.put("192-168", "kuo,gua");
        map.put("192-178", "lB,la");
        map.put("192-209", "mu,lao");
        map.put("192-211", "lao,luo");
        map.put("192-213", "le,lei");
        map.put("192-214", "le,yue");
        map.put("192-223", "lei,le");
        map.put("192-226", "leng,ling");
        return map;
    }
}
