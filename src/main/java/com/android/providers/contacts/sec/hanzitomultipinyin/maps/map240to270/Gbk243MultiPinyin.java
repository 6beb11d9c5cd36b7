/*
 * Builds a new map on each call from "243-N" string keys to two comma-separated pinyin readings
 * apiece. A key outside these twelve entries returns null from get.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk243MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // A raw HashMap is used, so callers receive Object values and must cast them to String
        // themselves.
        Map map = new HashMap();
        map.put("243-99", "bei,mo");
        map.put("243-102", "qiao,xiao");
        map.put("243-112", "bo,jue");
        map.put("243-143", "bi,po");
        map.put("243-144", "mao,meng");
        map.put("243-150", "kuo,yue");
        map.put("243-167", "shi,zhe");
        map.put("243-195", "zhu,du");
        map.put("243-208", "zuo,ze");
        map.put("243-222", "yun,jun");
        map.put("243-228", "qing,jing");
        map.put("243-238", "wan,yuan");
        return map;
    }
}
