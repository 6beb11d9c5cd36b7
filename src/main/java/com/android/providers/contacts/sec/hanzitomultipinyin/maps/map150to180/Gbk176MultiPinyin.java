/*
 * Returns a freshly built table from "176-n" keys to alternative pinyin readings; nothing is
 * cached, so the maps from two calls are separate objects.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk176MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		map.put("176-73", "gui,wei");
		map.put("176-79", "li,lai");
		map.put("176-110", "ji,bi");
		map.put("176-113", "pa,ba");
		map.put("176-119", "gao,yao");
		map.put("176-141", "li,luo,bo");
		map.put("176-154", "zha,cu");
		map.put("176-156", "zhao,zhan,dan");
		map.put("176-162", "a,e");
		map.put("176-188", "ao,wa");
		map.put("176-194", "ao,yu");
		// Entries 199 and 210 hold the same readings: values may repeat across keys, but each key
		// must be distinct, since a second put with a key already present would replace the first
		// value.
		map.put("176-199", "ba,pa");
		map.put("176-210", "ba,pa");
		map.put("176-213", "ba,pi");
		map.put("176-216", "bai,bo");
		map.put("176-232", "ban,pan");
		map.put("176-245", "bang,pang");
		map.put("176-246", "bang,beng");
		map.put("176-254", "bao,bo");
		
		return map;
	}

}
