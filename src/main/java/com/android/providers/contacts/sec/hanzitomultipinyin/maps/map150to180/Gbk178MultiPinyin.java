/*
 * Builds a new map from keys formed as 178, a hyphen and a second number to the comma-separated
 * pinyin readings for that key, and returns it through MultiPinyinInterface so each call gets its
 * own copy.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk178MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// The map is raw-typed, so the compiler checks neither keys nor values; every put below
		// uses a String for both.
		Map map = new HashMap();
		
		map.put("178-66", "sui,zui");
		map.put("178-71", "yi,ze,gao");
		map.put("178-90", "gui,wei,kui");
		map.put("178-93", "kou,ji");
		map.put("178-96", "qiong,huan");
		map.put("178-102", "diao,dou");
		map.put("178-107", "lou,lv");
		map.put("178-109", "man,men");
		map.put("178-112", "run,shun");
		map.put("178-118", "xian,jian");
		map.put("178-121", "wu,mi");
		map.put("178-122", "gui,kui");
		map.put("178-133", "ning,cheng");
		map.put("178-136", "huo,yue");
		map.put("178-142", "kuang,guo");
		map.put("178-149", "guan,quan");
		map.put("178-155", "jin,qin,guan");
		map.put("178-156", "yu,xu,jue");
		map.put("178-170", "bo,bei");
		map.put("178-174", "bo,bai,ba");
		map.put("178-180", "bo,po");
		map.put("178-183", "bu,bo");
		map.put("178-187", "bu,fou");
		map.put("178-190", "bu,bo");
		// "can,shen,cen,san" holds four readings, the most in this table, so code that reads a
		// value must handle any number of comma-separated parts.
		map.put("178-206", "can,shen,cen,san");
		map.put("178-216", "cang,zang");
		map.put("178-224", "ce,ze,zhai");
		map.put("178-233", "cha,zha");
		map.put("178-238", "cha,chai,ci");
		map.put("178-240", "chai,ca");
		// Also four readings: "chan,xian,can,shan".
		map.put("178-244", "chan,xian,can,shan");
		map.put("178-252", "chan,zhan");
		
		return map;
	}

}
