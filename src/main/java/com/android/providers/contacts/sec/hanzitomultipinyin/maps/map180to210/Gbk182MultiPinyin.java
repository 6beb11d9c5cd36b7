/*
 * Returns a newly built map whose keys join 182 and a second number with a hyphen and whose values
 * give that key's pinyin readings separated by commas, with no state kept between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk182MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// Raw HashMap: values come back as Object and need a cast to String.
		Map map = new HashMap();
		
		map.put("182-64", "shang,yang");
		map.put("182-65", "ti,zhi");
		map.put("182-85", "shan,chan");
		map.put("182-103", "cha,na");
		map.put("182-104", "yi,zhi");
		map.put("182-109", "hao,mao");
		map.put("182-129", "huo,kuo");
		map.put("182-131", "shi,zhi");
		// Same readings as 182-129; two keys may carry identical values, while a repeated key
		// would overwrite the earlier value.
		map.put("182-132", "huo,kuo");
		map.put("182-141", "fu,pu");
		map.put("182-143", "xun,ze");
		map.put("182-149", "tu,shu");
		map.put("182-157", "ji,qi");
		map.put("182-160", "leng,ling");
		map.put("182-161", "ding,zheng");
		map.put("182-177", "dong,tong");
		map.put("182-188", "du,dou");
		map.put("182-190", "du,dai");
		map.put("182-193", "du,dou");
		map.put("182-200", "du,duo");
		// Three readings here, where most entries in this table have two.
		map.put("182-210", "dui,rui,yue");
		map.put("182-216", "dun,dui");
		map.put("182-218", "dun,tun");
		map.put("182-233", "duo,hui");
		map.put("182-234", "e,yi");
		map.put("182-241", "e,wu");
		
		
		return map;
	}

}
