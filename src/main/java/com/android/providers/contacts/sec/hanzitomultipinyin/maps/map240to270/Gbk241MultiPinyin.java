/*
 * Builds a table from "241-N" string keys to comma-separated alternative pinyin readings. Lookups
 * must use the exact key text, so a padded key such as "241-078" finds nothing.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk241MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // A new HashMap is created on every call, so a caller may change the result without
        // affecting later calls, but each call repeats all eighteen puts.
        Map map = new HashMap();
        map.put("241-78", "yun,wo");
        map.put("241-84", "feng,ping");
        map.put("241-87", "tuo,duo");
        map.put("241-88", "tuo,zhe");
        map.put("241-92", "zhi,shi");
        map.put("241-94", "xin,jin");
        map.put("241-105", "jue,kuai");
        map.put("241-106", "tuo,duo");
        map.put("241-126", "tai,dai");
        map.put("241-143", "xun,xuan");
        map.put("241-187", "tiao,yao");
        map.put("241-191", "yin,xun");
        // Entries are not limited to two readings: this one holds three, separated by commas.
        map.put("241-202", "jia,jie,qia");
        map.put("241-211", "xi,ti");
        map.put("241-212", "bi,pi");
        map.put("241-226", "pi,ya,shu");
        map.put("241-230", "jin,qin,guan");
        map.put("241-251", "tan,qin");
        return map;
    }
}
