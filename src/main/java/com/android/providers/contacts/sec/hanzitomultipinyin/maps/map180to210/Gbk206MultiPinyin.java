/*
 * Returns a new HashMap from nine "206-N" keys to comma-separated pairs of pinyin readings; absent
 * keys give null from get.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk206MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Declared raw, so put is unchecked; every value here is a String literal.
        Map map = new HashMap<String,String>();
        map.put("206-151", "nai,neng");
        map.put("206-152", "he,xia");
        map.put("206-154", "gui,hui");
        map.put("206-178", "wei,yi");
        map.put("206-190", "wei,yu");
        map.put("206-206", "zhua,wo");
        map.put("206-208", "wo,guo");
        map.put("206-211", "wo,guan");
        map.put("206-225", "wu,yu");
        return map;
    }
}
