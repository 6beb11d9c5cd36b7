/*
 * Builds and returns a fresh map from keys that begin with 185 to the pinyin readings for each
 * key, joined by commas, with no state held between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk185MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		map.put("185-65", "fu,fei");
		// Four readings here, "pou,bu,fu,pu", against two or three elsewhere in this table.
		map.put("185-114", "pou,bu,fu,pu");
		map.put("185-117", "pai,bei");
		map.put("185-120", "tai,chi");
		map.put("185-121", "guai,dai");
		map.put("185-124", "zhao,dao");
		map.put("185-132", "jun,qun");
		map.put("185-149", "shi,yi");
		map.put("185-150", "yue,yao,chuo");
		map.put("185-155", "shuo,xiao,qiao");
		map.put("185-227", "guang,an");
		map.put("185-234", "gui,jun,qiu");
		map.put("185-241", "gui,ju");
		map.put("185-247", "gun,hun");
		
		
		return map;
	}

}
