/*
 * Returns the alternative pinyin readings for keys beginning "148-" as a freshly built HashMap,
 * read through MultiPinyinInterface. Each key is two numbers joined by a hyphen, and each value is
 * a comma-separated list of readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk148MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        // Entries are put in ascending order of the second number, but a HashMap keeps no order,
        // so callers should look entries up by key rather than iterate.
        Map map = new HashMap();
        map.put("148-84", "zhi,jie");
        map.put("148-89", "lie,la");
        map.put("148-94", "li,luo,yue");
        map.put("148-96", "ti,zhi,zhai");
        map.put("148-99", "ca,sa");
        map.put("148-104", "jun,pei");
        map.put("148-105", "li,luo");
        map.put("148-106", "la,lai");
        map.put("148-109", "lu,luo");
        map.put("148-115", "xian,jian");
        map.put("148-122", "she,nie");
        map.put("148-125", "mi,mo");
        map.put("148-128", "zan,cuan");
        map.put("148-131", "li,shai");
        map.put("148-137", "li,luo");
        map.put("148-140", "qi,yi,ji");
        map.put("148-144", "gan,han");
        map.put("148-150", "wu,mou");
        map.put("148-153", "chu,shou");
        map.put("148-154", "ge,guo,e");
        map.put("148-159", "duo,dui");
        // This repeats the value of "148-159", and "148-173" repeats "148-166". The pairs
        // "148-140"/"148-170", "148-177"/"148-178" and "148-105"/"148-137" also match, yet each
        // key is its own entry.
        map.put("148-163", "duo,dui");
        map.put("148-166", "duo,que");
        map.put("148-170", "qi,yi,ji");
        map.put("148-172", "xiao,xue");
        map.put("148-173", "duo,que");
        map.put("148-177", "ai,zhu");
        map.put("148-178", "ai,zhu");
        map.put("148-181", "shu,shuo");
        map.put("148-184", "xiong,xuan");
        map.put("148-189", "zhuo,zhu");
        map.put("148-190", "yi,du");
        map.put("148-193", "li,tai");
        map.put("148-199", "jue,jiao");
        map.put("148-203", "yu,zhong");
        map.put("148-205", "wei,men");
        map.put("148-211", "tou,tiao");
        map.put("148-213", "yin,zhi");
        map.put("148-226", "chan,jie");
        map.put("148-229", "liu,you");
        map.put("148-232", "pi,bi");
        return map;
    }
}
