/*
 * Fills and returns a new map whose keys pair 175 with a second number and whose values list each
 * possible pinyin reading for that key, separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk175MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// The raw Map type means callers get each value back as Object and must cast it to String
		// to use the readings.
		Map map = new HashMap();
		
		map.put("175-67", "jie,qie");
		map.put("175-70", "zhi,di");
		map.put("175-78", "jue,xue");
		map.put("175-80", "ya,xia");
		map.put("175-86", "fa,bian");
		map.put("175-90", "shan,dian");
		map.put("175-92", "teng,chong");
		map.put("175-95", "wei,you,yu");
		map.put("175-97", "tan,shi");
		map.put("175-110", "beng,peng");
		map.put("175-114", "ma,lin");
		map.put("175-116", "tian,dian");
		// Holds three readings, so code that reads a value must not assume every entry has exactly
		// two.
		map.put("175-117", "an,ye,e");
		map.put("175-122", "ke,e");
		map.put("175-128", "zhi,chi");
		map.put("175-144", "hui,lei");
		map.put("175-145", "n<e,yao");
		map.put("175-146", "dian,chen");
		map.put("175-160", "qiao,jiao");
		
		return map;
	}

}
