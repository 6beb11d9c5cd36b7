/*
 * Builds a fresh map from keys that begin with 183 to pinyin readings separated by commas and
 * returns it through MultiPinyinInterface; nothing is shared between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk183MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// A new map on each call, so changes a caller makes are not seen by later calls.
		Map map = new HashMap();
		
		map.put("183-66", "zui,zu,su");
		map.put("183-71", "xi,qie");
		map.put("183-75", "pi,bi");
		map.put("183-81", "cheng,chen");
		map.put("183-83", "xian,jian,lian");
		map.put("183-84", "zi,jiu");
		map.put("183-95", "can,shan,cen");
		map.put("183-96", "men,mei");
		map.put("183-110", "xiao,rao");
		map.put("183-113", "zhuo,bo");
		map.put("183-114", "tong,zhong");
		// Same readings as 183-81, "cheng,chen", stored under a separate key.
		map.put("183-129", "cheng,chen");
		map.put("183-133", "biao,pao");
		map.put("183-135", "zhuo,jue");
		map.put("183-137", "cuan,zan");
		map.put("183-148", "zhu,ku");
		map.put("183-149", "jiao,liao,liu");
		map.put("183-152", "wa,gui");
		map.put("183-172", "fan,pan");
		map.put("183-177", "fan,po");
		map.put("183-221", "fen,bin");
		map.put("183-235", "feng,ping");
		// "fo,fu,bi,bo" carries four readings, the most in this table, so consumers must handle
		// any number of comma-separated parts.
		map.put("183-240", "fo,fu,bi,bo");
		map.put("183-241", "fou,pi");
		map.put("183-247", "fu,bi");
		
		return map;
	}

}
