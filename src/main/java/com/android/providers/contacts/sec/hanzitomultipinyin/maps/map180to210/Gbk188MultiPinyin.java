/*
 * Builds a new map from keys that begin with 188 to comma-separated pinyin readings and returns it
 * through MultiPinyinInterface, with no state kept between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk188MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		Map map = new HashMap();
		
		
		map.put("188-77", "gu,gou");
		map.put("188-82", "san,shen");
		// Same value as 188-82; identical readings may appear under different keys, while keys
		// must be distinct.
		map.put("188-86", "san,shen");
		map.put("188-115", "yue,yao");
		map.put("188-116", "hong,gong");
		map.put("188-118", "he,ge");
		map.put("188-129", "ji,jie");
		map.put("188-146", "zha,za");
		map.put("188-153", "zha,za");
		map.put("188-158", "bo,bi");
		map.put("188-169", "ji,qi");
		map.put("188-191", "ji,qi");
		map.put("188-192", "ji,zhai");
		// Three readings: "jia,ga,xia".
		map.put("188-208", "jia,ga,xia");
		map.put("188-210", "jia,jiB");
		map.put("188-214", "jia,gu");
		map.put("188-219", "jia,jie");
		map.put("188-247", "jian,kan");
		map.put("188-251", "jian,xian");
		
		return map;
	}

}
