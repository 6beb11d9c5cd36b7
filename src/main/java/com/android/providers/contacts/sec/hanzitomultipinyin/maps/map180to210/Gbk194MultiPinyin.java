/*
 * Gives each listed key of the form "194-N" its possible pinyin readings, joined by commas in a
 * single String value. getPinyinMap builds a new HashMap with twenty-four entries on each call and
 * returns it untyped.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk194MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Declared raw, so put is unchecked; every value here is a String literal.
        Map map = new HashMap<String,String>();
        map.put("194-74", "hou,qu");
        map.put("194-88", "ruan,nuo");
        map.put("194-89", "er,nai");
        map.put("194-90", "duan,zhuan");
        map.put("194-93", "si,chi");
        map.put("194-94", "qu,chu");
        map.put("194-99", "ji,jie");
        map.put("194-100", "zha,ze");
        map.put("194-109", "yun,ying");
        // Three readings for one key; splitting on the comma gives wa, tui and zhuo, in that
        // order.
        map.put("194-118", "wa,tui,zhuo");
        map.put("194-120", "er,nv");
        map.put("194-122", "tie,zhe");
        map.put("194-130", "di,zhi");
        map.put("194-158", "ni,jian");
        map.put("194-181", "lu,liu");
        map.put("194-202", "shuai,lv");
        map.put("194-204", "lv,lu");
        map.put("194-218", "lun,guan");
        map.put("194-228", "luo,la,lao");
        map.put("194-231", "luo,lao");
        map.put("194-240", "ma,mB");
        map.put("194-241", "mai,man");
        map.put("194-247", "man,men");
        map.put("194-251", "man,wan");
        return map;
    }
}
