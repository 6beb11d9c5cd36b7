/*
 * Builds a lookup table for the "151" group: getPinyinMap creates a new HashMap on every call and
 * fills it with keys "151-N", where N runs from 70 to 252. Each key maps to a comma-joined list of
 * two or three romanized syllables with no spaces, so splitting on a comma gives bare readings.
 * Nothing is kept in fields, so a caller may change the returned map without affecting later
 * calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk151MultiPinyin implements MultiPinyinInterface
{
    @Override
    public Map getPinyinMap()
    {
        // The map is a raw type, so callers get Object keys and values and must cast them to
        // String. A key that is not listed here makes get return null.
        Map MultiPinyin = new HashMap();

        //151
        MultiPinyin.put("151-70", "chen,zhen");
        MultiPinyin.put("151-72", "ting,ying");
        MultiPinyin.put("151-76", "ben,fan");
        MultiPinyin.put("151-86", "su,yin");
        // "xuan,juan,xie" is one of the three-reading entries, so a comma split yields three
        // tokens here. Most other entries yield two.
        MultiPinyin.put("151-93", "xuan,juan,xie");
        MultiPinyin.put("151-94", "tu,cha");
        MultiPinyin.put("151-96", "ao,you");
        MultiPinyin.put("151-101", "ren,er");
        MultiPinyin.put("151-116", "si,qi");
        MultiPinyin.put("151-123", "chan,yan");
        MultiPinyin.put("151-128", "bin,bing");
        MultiPinyin.put("151-131", "chou,tao,dao");
        MultiPinyin.put("151-140", "cong,song");
        MultiPinyin.put("151-145", "de,zhe");
        MultiPinyin.put("151-147", "pai,bei,pei");
        MultiPinyin.put("151-148", "bang,pou,bei");
        MultiPinyin.put("151-152", "li,lie");
        MultiPinyin.put("151-168", "quan,juan");
        MultiPinyin.put("151-170", "ren,shen");
        MultiPinyin.put("151-173", "fu,su");
        MultiPinyin.put("151-175", "zou,sou");
        MultiPinyin.put("151-184", "jie,qie");
        MultiPinyin.put("151-185", "chou,zhou,diao");
        MultiPinyin.put("151-188", "cheng,sheng");
        MultiPinyin.put("151-189", "zu,cui");
        MultiPinyin.put("151-190", "qiang,kong");
        // This holds the same "quan,juan" list as "151-168". The two keys are separate entries, so
        // editing one leaves the other unchanged.
        MultiPinyin.put("151-209", "quan,juan");
        MultiPinyin.put("151-210", "mi,eng");
        MultiPinyin.put("151-217", "duo,chuan");
        MultiPinyin.put("151-219", "wei,hui");
        MultiPinyin.put("151-223", "jian,han");
        MultiPinyin.put("151-226", "yan,ya");
        MultiPinyin.put("151-235", "guo,kua");
        MultiPinyin.put("151-249", "ji,zhi");
        MultiPinyin.put("151-252", "ku,hu");

        // A new map is returned on each call. Callers that want to avoid rebuilding it must cache
        // the result themselves.
        return MultiPinyin;
    }
}
