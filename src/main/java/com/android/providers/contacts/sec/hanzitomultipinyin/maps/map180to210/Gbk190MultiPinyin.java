/*
 * Maps keys of the form "190-N" to a character's pinyin readings, listed in one comma-separated
 * String. getPinyinMap rebuilds the whole HashMap on each call, so no entries are shared between
 * calls, and a change a caller makes to one result does not reach the next.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk190MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap<String,String>();
        map.put("190-67", "zong,zeng");
        map.put("190-68", "lin,chen");
        map.put("190-70", "li,lie");
        map.put("190-78", "ji,qi");
        // Three readings in one value. The string keeps the order qian, qing, zheng, even though
        // the HashMap keeps no order among its keys.
        map.put("190-80", "qian,qing,zheng");
        map.put("190-93", "lun,guan");
        map.put("190-98", "chuo,chao");
        map.put("190-103", "tian,tan,chan");
        map.put("190-118", "lv,lu");
        map.put("190-131", "ji,qi");
        map.put("190-133", "chong,zhong");
        map.put("190-136", "miao,mao");
        map.put("190-138", "xie,ye");
        map.put("190-150", "tou,xu,shu");
        map.put("190-156", "bian,pian");
        map.put("190-157", "gun,yun");
        map.put("190-160", "gua,wo");
        map.put("190-162", "jin,jing");
        map.put("190-176", "jing,ying");
        map.put("190-177", "jing,geng");
        map.put("190-187", "jing,cheng");
        map.put("190-208", "ju,gou");
        map.put("190-215", "ju,zui");
        map.put("190-228", "ju,gou");
        map.put("190-245", "jue,jiao");
        return map;
    }
}
