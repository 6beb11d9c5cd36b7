/*
 * Returns a new HashMap from "141-N" keys, N from 75 to 254, to comma-separated lists of readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk141MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// Since get returns Object from this raw Map, a caller casts the value to String before
		// splitting it on commas.
		Map result = new HashMap();
		result.put("141-75","zBi,ze mo");
		result.put("141-81","ke,ba");
		result.put("141-84","fu,nie");
		result.put("141-108","xie,ye");
		result.put("141-140","zu,cui");
		result.put("141-154","pi,bi");
		result.put("141-164","yang,dang");
		result.put("141-170","zhi,shi");
		result.put("141-171","shi,die");
		result.put("141-174","kan,zhan");
		result.put("141-182","wu,mao");
		result.put("141-186","ke,jie");
		result.put("141-201","dang,tang");
		result.put("141-202","rong,ying");
		result.put("141-204","kai,ai");
		result.put("141-207","kao,qiao");
		result.put("141-210","qin,qian");
		result.put("141-222","die,di");
		// Keys 141-227 and 141-228 map to the same list "zhan,chan"; because the keys differ, both
		// entries are kept.
		result.put("141-227","zhan,chan");
		result.put("141-228","zhan,chan");
		result.put("141-239","pi,pei");
		result.put("141-254","jiao,qiao");
		return result;
	}
}
