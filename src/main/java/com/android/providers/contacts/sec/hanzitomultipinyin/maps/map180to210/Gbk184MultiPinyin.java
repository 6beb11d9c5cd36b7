/*
 * Returns a new map from keys that begin with 184 to comma-separated pinyin readings, so every
 * call hands out its own independent copy.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk184MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		map.put("184-69", "ya,ye");
		map.put("184-75", "tian,dian,yan");
		map.put("184-83", "chao,ke");
		map.put("184-84", "kuan,cuan");
		// Keys 84 and 85 are adjacent and hold the same value "kuan,cuan"; each key is looked up
		// on its own.
		map.put("184-85", "kuan,cuan");
		map.put("184-101", "chu,qi");
		map.put("184-108", "qu,kou");
		map.put("184-116", "jing,zhen");
		map.put("184-125", "ceng,zeng");
		map.put("184-133", "le,jin");
		map.put("184-143", "zhui,rui");
		// Three readings: "cen,jin,han".
		map.put("184-146", "cen,jin,han");
		map.put("184-147", "pi,bi");
		map.put("184-151", "da,xia,na");
		map.put("184-177", "fu,pi");
		// Three readings: "gai,ge,he".
		map.put("184-199", "gai,ge,he");
		map.put("184-219", "gang,jiang");
		map.put("184-222", "gao,yao");
		map.put("184-237", "ge,yi");
		map.put("184-239", "ge,ji");
		map.put("184-242", "ge,ha");
		map.put("184-248", "gei,ji");
		
		return map;
	}

}
