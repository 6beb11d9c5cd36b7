/*
 * Provides a freshly created map from four "249-N" keys to comma-separated pinyin reading pairs.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk249MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        // This entry and the next hold the same value under different keys, which the map allows.
        map.put("249-149", "ti,chi");
        map.put("249-151", "ti,chi");
        map.put("249-155", "fu,bi");
        map.put("249-159", "he,jie");
        return map;
    }
}
