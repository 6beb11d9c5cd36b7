/*
 * Builds a map from keys made of 173, a hyphen and a second number, to the pinyin readings of a
 * character that has more than one, joined by commas, and returns it through MultiPinyinInterface.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk173MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// A new map is made on each call, so a caller that edits the result leaves the maps from
		// later calls unchanged.
		Map map = new HashMap();
		
		map.put("173-70", "zao,suo");
		map.put("173-87", "qiong,jue");
		map.put("173-103", "hui,kuai");
		map.put("173-111", "lu,fu");
		map.put("173-112", "bin,pian");
		map.put("173-117", "ji,zi");
		map.put("173-140", "mi,xi");
		map.put("173-142", "qiong,wei");
		map.put("173-146", "huan,ye,ya");
		map.put("173-148", "bo,pao");
		map.put("173-149", "zhi,hu");
		map.put("173-152", "xiang,hong");
		map.put("173-160", "ki ro ton,mao wa");
		
		return map;
	}

}
