/*
 * Builds and returns a new HashMap that maps "140-N" keys, N from 64 to 229, to comma-separated
 * reading lists.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk140MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// A lookup of any key not listed here gets null from the map.
		Map result = new HashMap();
		result.put("140-64","xie,hui");
		result.put("140-65","huan,quan");
		result.put("140-70","zhu,chuo");
		result.put("140-73","zi,ma");
		result.put("140-79","sun,xun");
		result.put("140-95","tu,jia");
		result.put("140-112","bao,shi");
		result.put("140-131","jin,qin");
		result.put("140-138","ju,lou");
		result.put("140-156","l<e,luo");
		result.put("140-161","kei,ke");
		result.put("140-165","shu,zhu");
		result.put("140-168","jie,ji");
		// This is the longest list in the table: splitting on commas gives four readings, long,
		// mang, meng and pang, while every other entry here has two.
		result.put("140-180","long,mang,meng,pang");
		result.put("140-206","ping,bing");
		result.put("140-209","xie,ti");
		result.put("140-217","shu,zhu");
		result.put("140-219","ni,ji");
		result.put("140-226","hong,long");
		result.put("140-229","han,an");
		return result;
	}
}
