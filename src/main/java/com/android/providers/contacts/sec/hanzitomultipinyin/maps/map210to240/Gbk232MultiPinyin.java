package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk232MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of thirteen entries from keys starting with 232 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("232-149", "sa,xi");
        // The value matches the one for key 228-84 in Gbk228MultiPinyin. Each table is built
        // separately, so editing one entry leaves the other unchanged.
        map.put("232-157", "xian,kuo,tian,gua");
        map.put("232-185", "yun,wen");
        map.put("232-188", "shao,biao");
        map.put("232-200", "cong,zong");
        map.put("232-202", "fang,bing");
        map.put("232-219", "ju,gou");
        map.put("232-221", "li,yue");
        map.put("232-222", "tuo,duo");
        map.put("232-233", "gua,tian");
        map.put("232-236", "heng,hang");
        map.put("232-237", "gui,hui");
        map.put("232-254", "zhao,zhuo");
        return map;
    }

}
