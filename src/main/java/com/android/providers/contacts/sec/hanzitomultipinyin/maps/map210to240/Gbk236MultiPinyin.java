package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk236MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of eleven entries from keys starting with 236 to comma-separated
        // reading lists.
        Map map = new HashMap();
        // Three readings: ge, ta and sa.
        map.put("236-145", "ge,ta,sa");
        map.put("236-147", "jie,ji");
        map.put("236-153", "bian,ying");
        map.put("236-156", "xuan,juan");
        map.put("236-160", "shang,zhang");
        map.put("236-168", "xi,she");
        map.put("236-182", "yu,wu");
        map.put("236-204", "zhuo,chao");
        map.put("236-217", "yun,yu");
        map.put("236-225", "huo,biao");
        map.put("236-248", "chan,shan");
        return map;
    }

}
