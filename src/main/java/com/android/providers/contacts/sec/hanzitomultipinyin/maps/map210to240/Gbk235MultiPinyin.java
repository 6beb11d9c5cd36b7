package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk235MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Builds a fresh map of seventeen entries from keys starting with 235 to comma-separated
        // reading lists.
        Map map = new HashMap();
        map.put("235-66", "qi,gai,ai");
        map.put("235-68", "hui,duo");
        map.put("235-84", "ao,yu");
        // Keys 235-95 and 235-96 carry the same list. They are distinct keys, so the second put
        // adds a new entry rather than replacing this one.
        map.put("235-95", "li,dai");
        map.put("235-96", "li,dai");
        map.put("235-97", "hu,he");
        map.put("235-104", "jun,juan");
        map.put("235-113", "guan,huan");
        map.put("235-118", "gui,xi");
        map.put("235-121", "nan,nuo");
        map.put("235-129", "se,xi");
        map.put("235-137", "wu,meng");
        map.put("235-162", "bo,bai");
        map.put("235-192", "rong,chen");
        map.put("235-198", "zhun,chun");
        // Three readings here, with chun last; the same syllable also appears in the list for key
        // 235-198.
        map.put("235-212", "qu,xu,chun");
        map.put("235-254", "shan,dan");
        return map;
    }

}
