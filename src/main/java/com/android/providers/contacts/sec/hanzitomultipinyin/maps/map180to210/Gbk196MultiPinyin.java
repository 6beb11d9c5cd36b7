/*
 * Maps "196-N" keys to comma-separated pinyin alternatives, filling a fresh HashMap on every call
 * to getPinyinMap so that callers never share one instance.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk196MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // The map is declared raw, so puts are unchecked; every value here is a String literal,
        // and callers cast when they read.
        Map map = new HashMap<String,String>();
        map.put("196-114", "lu,biao");
        map.put("196-120", "zhuan,chuan,chun");
        map.put("196-135", "fan,pan");
        map.put("196-138", "hu,wu");
        map.put("196-151", "la,ge");
        map.put("196-159", "wo,yue");
        map.put("196-163", "mo,mu");
        map.put("196-166", "mo,ma");
        map.put("196-168", "mo,ma");
        map.put("196-170", "mo,mu");
        map.put("196-178", "mou,mu");
        map.put("196-196", "na,nei,nB,ne");
        map.put("196-197", "na,ne");
        map.put("196-199", "na,nei");
        map.put("196-200", "na,nuo");
        map.put("196-207", "nan,na");
        map.put("196-209", "nan,nuo");
        // Three readings: a comma split gives nao, chuo and zhuo, in that order.
        map.put("196-215", "nao,chuo,zhuo");
        map.put("196-218", "nei,na");
        map.put("196-220", "neng,nai");
        map.put("196-231", "ni,niao");
        map.put("196-237", "nian,nie");
        map.put("196-242", "niao,sui");
        map.put("196-254", "ning,zhu");
        return map;
    }
}
