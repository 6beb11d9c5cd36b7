package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk230MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map from keys starting with 230 to comma-separated readings, with sixteen
        // entries in all.
        Map map = new HashMap();
        map.put("230-92", "cuo,cha");
        map.put("230-93", "da,ta");
        map.put("230-97", "suo,se");
        map.put("230-99", "yao,zu");
        // Most values hold two readings, but this one holds three, so a caller splitting on commas
        // gets a three-element list here.
        map.put("230-100", "ye,ta,ge");
        map.put("230-106", "qiang,cheng");
        map.put("230-107", "ge,li");
        map.put("230-113", "bi,pi");
        map.put("230-126", "wan,jian");
        map.put("230-128", "gao,hao");
        map.put("230-151", "zu,chuo");
        map.put("230-157", "shou,sou");
        map.put("230-175", "jiao,xiao");
        // Also three readings: ao, yun and wo, in that order.
        map.put("230-193", "ao,yun,wo");
        map.put("230-244", "piao,biao");
        map.put("230-252", "he,ge");
        return map;
    }

}
