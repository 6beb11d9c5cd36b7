package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk233MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of sixteen entries from keys starting with 233 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("233-88", "huo,shan");
        map.put("233-92", "han,bi");
        map.put("233-94", "ci ka Bi lu");
        map.put("233-102", "xian,jian");
        map.put("233-112", "xia,ke");
        map.put("233-114", "bian,guan");
        map.put("233-123", "hong,xiang");
        map.put("233-145", "e,yan");
        // Three readings; splitting on commas gives hong, then juan, then xiang.
        map.put("233-151", "hong,juan,xiang");
        map.put("233-155", "ban,pan");
        // Another three-reading list: di, dai and ti.
        map.put("233-166", "di,dai,ti");
        map.put("233-168", "cou,zou");
        map.put("233-169", "zhen,shen");
        map.put("233-171", "zha,cha");
        map.put("233-196", "bin,bing");
        map.put("233-202", "qi,se");
        return map;
    }

}
