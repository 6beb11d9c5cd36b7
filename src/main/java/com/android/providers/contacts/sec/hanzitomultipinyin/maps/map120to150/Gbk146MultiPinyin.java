/*
 * Builds the pinyin table for keys prefixed "146-", where each value packs the possible readings
 * for its key into one string. getPinyinMap, the method this class implements from
 * MultiPinyinInterface, fills a new HashMap and hands it back, so no state is shared between calls
 * or instances. Readings inside a value are separated by commas, and a caller needs the exact key
 * text, prefix and hyphen included, to find an entry.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk146MultiPinyin implements MultiPinyinInterface {

    @Override
    public Map getPinyinMap() {
        Map map = new HashMap();
        // Values here run up to four readings: "diao,di,yue,li" at "146-70" gives four parts when
        // separated at the commas.
        map.put("146-65", "le,li,cai");
        map.put("146-66", "fan,fu");
        map.put("146-70", "diao,di,yue,li");
        map.put("146-71", "yu,wu");
        map.put("146-72", "yu,wu,ku");
        map.put("146-76", "tuo,chi,yi");
        map.put("146-77", "gu,xi,ge,jie");
        map.put("146-81", "xi,cha,qi");
        map.put("146-82", "qian,qin");
        map.put("146-85", "ba,ao");
        map.put("146-86", "xi,zhe");
        map.put("146-88", "zhi,sun,kan");
        map.put("146-91", "kuang,wang,zai");
        map.put("146-95", "hu,gu");
        map.put("146-98", "dan,shen");
        map.put("146-102", "ne,ni,rui,na");
        map.put("146-104", "pou,fu");
        map.put("146-106", "ao,niu");
        map.put("146-107", "ze,zhBi");
        map.put("146-110", "zhi,zhai");
        map.put("146-112", "bu,pu");
        map.put("146-113", "yao,tao");
        map.put("146-117", "he,qia");
        map.put("146-121", "pi,pei");
        map.put("146-126", "jia,ya");
        map.put("146-142", "cun,zun");
        map.put("146-143", "yi,chi,hai");
        map.put("146-145", "ce,se,chuo");
        map.put("146-149", "kuo,guang");
        map.put("146-157", "ru,na");
        map.put("146-161", "die,she");
        map.put("146-163", "lie ri");
        map.put("146-168", "tuo,shui");
        map.put("146-173", "suo,sB,shB");
        map.put("146-174", "keng,qian");
        map.put("146-178", "bang,peng");
        map.put("146-182", "xie,jia");
        map.put("146-185", "jiao,ku");
        map.put("146-187", "huo,chi");
        map.put("146-188", "tu,shu,cha");
        // This repeats the value of "146-104", as "146-201" repeats "146-168". Identical reading
        // lists under different keys are stored separately, so changing one entry does not change
        // the other.
        map.put("146-189", "pou,fu");
        map.put("146-191", "shu,song,sou");
        map.put("146-192", "ye,yu");
        map.put("146-193", "jue,zhuo");
        map.put("146-195", "bu,pu,zhi");
        map.put("146-201", "tuo,shui");
        map.put("146-204", "wan,yu");
        map.put("146-209", "fu,bu");
        map.put("146-211", "wo,luo");
        map.put("146-212", "juan,quan");
        map.put("146-218", "ruo,wei,re");
        map.put("146-220", "wo,xia");
        map.put("146-225", "qing,qian");
        map.put("146-231", "qian,wan");
        map.put("146-237", "ni,nie,yi");
        map.put("146-238", "huo,xu");
        map.put("146-239", "shan,yan");
        map.put("146-240", "zheng,ding");
        map.put("146-244", "zou,zhou,chou");
        // The map is returned as is and stays mutable. A HashMap get on a key missing from this
        // table, such as "146-67", returns null.
        return map;
    }
}
