package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk231MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of thirteen entries from keys starting with 231 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("231-68", "san,qiao,can");
        map.put("231-71", "lu,ao");
        map.put("231-90", "jian,zan");
        map.put("231-105", "hui,sui,rui");
        map.put("231-111", "san,xian,sa");
        map.put("231-162", "pi,bi");
        map.put("231-194", "bian,pian");
        // The longest list in this table: splitting on commas gives five readings, from mou to
        // liao, in this order.
        map.put("231-209", "mou,miu,miao,mu,liao");
        map.put("231-216", "qiao,sao");
        map.put("231-222", "zai,zi");
        map.put("231-227", "bin,fen");
        map.put("231-228", "min,wen");
        map.put("231-245", "hun,hui");
        return map;
    }

}
