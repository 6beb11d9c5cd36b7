/*
 * Fills a new map from keys that begin with 186 to comma-separated pinyin readings and returns it
 * through MultiPinyinInterface; each call builds and returns a separate map.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk186MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// The raw Map type leaves values typed as Object, so a caller casts them to String before
		// reading the readings.
		Map map = new HashMap();
		
		map.put("186-84", "gong,gan,long");
		map.put("186-85", "peng,pang");
		map.put("186-87", "zhuo,huo");
		map.put("186-91", "qiang,cang");
		map.put("186-97", "zhu,di");
		map.put("186-100", "cen,zan,can");
		map.put("186-101", "zhuan,zuan,suan");
		map.put("186-103", "piao,biao");
		map.put("186-105", "tuan,zhuan");
		map.put("186-108", "guo,gui");
		map.put("186-117", "ce,ji");
		map.put("186-128", "mi,mie");
		map.put("186-129", "shai,si");
		map.put("186-139", "sun,zhuan");
		map.put("186-187", "hang,ben");
		// Three readings: "he,a,ke".
		map.put("186-199", "he,a,ke");
		map.put("186-200", "he,ye");
		map.put("186-203", "he,hu");
		map.put("186-205", "he,huo,hu");
		map.put("186-207", "he,ge");
		// Also three readings; the pairs at 200 to 207 each hold two or three readings.
		map.put("186-209", "he,hao,mo");
		map.put("186-217", "hei,mo");
		map.put("186-223", "heng,hng");
		map.put("186-224", "heng,peng");
		map.put("186-236", "hong,gong");
		
		return map;
	}

}
