/*
 * Builds the table of multi-reading characters whose keys start with 198, mapping each "198-N" key
 * to its pinyin readings joined by commas. Each call to getPinyinMap allocates a new HashMap with
 * twenty-seven entries and returns it as a raw Map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk198MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("198-79", "chai,cha");
        map.put("198-83", "hu,xia");
        map.put("198-85", "hui,hu");
        map.put("198-88", "tun,chun");
        map.put("198-94", "xu,zhu");
        map.put("198-95", "lun,hua");
        map.put("198-103", "chan,yin");
        map.put("198-108", "di,ti");
        map.put("198-114", "zhu,ning");
        map.put("198-116", "pa,bo");
        map.put("198-122", "zuo,zha");
        map.put("198-129", "sheng,rui");
        map.put("198-181", "pin,bin");
        map.put("198-187", "ping,peng");
        map.put("198-193", "ping,bing");
        map.put("198-200", "po,pai");
        map.put("198-210", "pu,bu");
        map.put("198-211", "piao,pu,po");
        map.put("198-216", "pu,bao");
        map.put("198-217", "pu,bao");
        // Several keys in this file carry the same value qi,ji: 198-218, 198-228 and 198-230.
        map.put("198-218", "qi,ji");
        map.put("198-220", "qi,xi");
        map.put("198-228", "qi,ji");
        map.put("198-230", "qi,ji");
        map.put("198-241", "qi,kai");
        // Three readings: a comma split yields qi, qie and xie, in the order written.
        map.put("198-245", "qi,qie,xie");
        map.put("198-246", "qi,qie");
        return map;
    }
}
