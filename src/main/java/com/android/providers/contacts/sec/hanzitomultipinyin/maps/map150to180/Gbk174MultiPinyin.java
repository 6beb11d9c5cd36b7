/*
 * Supplies, through MultiPinyinInterface, a fresh map from keys that begin with 174 to every
 * alternative pinyin reading listed for that key, separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk174MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		map.put("174-107", "ting,ding");
		map.put("174-110", "bi,qi");
		map.put("174-119", "fu,bi");
		map.put("174-125", "da,fu");
		map.put("174-130", "ce,ji");
		map.put("174-131", "zai,zi");
		// This value holds three readings, unlike the two in every other entry of this table.
		map.put("174-135", "zhi,chou,shi");
		map.put("174-137", "fan,pan");
		map.put("174-140", "she,yu");
		
		return map;
	}

}
