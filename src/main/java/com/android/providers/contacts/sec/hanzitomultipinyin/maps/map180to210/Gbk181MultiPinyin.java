/*
 * Fills a new map from keys that begin with 181 to comma-separated pinyin readings and returns it
 * through MultiPinyinInterface; each call repeats the work and returns a separate map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk181MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		map.put("181-67", "que,hu");
		map.put("181-74", "e,qi");
		map.put("181-85", "xian,xin");
		map.put("181-111", "zhi,qi");
		map.put("181-112", "beng,fang");
		map.put("181-122", "mi,bi");
		map.put("181-136", "shui,lei");
		map.put("181-150", "bi,pi");
		map.put("181-153", "you,chao");
		map.put("181-165", "dan,shan,chan");
		map.put("181-167", "dan,shan");
		map.put("181-172", "dan,da");
		map.put("181-175", "dan,tan");
		map.put("181-195", "de,dei");
		map.put("181-196", "di,de");
		map.put("181-212", "di,zhai");
		// Keys 196, 215 and 216 all map to "di,de"; values are not required to be unique, only
		// keys.
		map.put("181-215", "di,de");
		map.put("181-216", "di,de");
		map.put("181-220", "di,ti,tui");
		map.put("181-232", "dian,tian");
		map.put("181-233", "dian,tian,sheng");
		// Three readings: "tiao,diao,zhou"; the map is returned on the next line, after this put.
		map.put("181-247", "tiao,diao,zhou");		
		return map;
	}

}
