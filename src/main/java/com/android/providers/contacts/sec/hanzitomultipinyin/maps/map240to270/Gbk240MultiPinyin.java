/*
 * Supplies a lookup table from dash-joined number pairs, all starting with 240, to comma-separated
 * alternative pinyin readings, and builds it anew on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk240MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        map.put("240-221", "li,lai");
        map.put("240-251", "chai,cuo");
        map.put("240-253", "jia,xia");
        return map;
    }
}
