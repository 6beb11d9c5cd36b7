/*
 * Maps keys that begin with 177 to comma-joined pinyin readings and hands a new HashMap to each
 * caller of getPinyinMap.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk177MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// HashMap does not keep insertion order, so the ascending order of the puts below means
		// nothing to a caller that iterates the result.
		Map map = new HashMap();
		
		map.put("177-84", "zhou,chou");
		map.put("177-90", "mang,wang");
		map.put("177-93", "xian,tian");
		map.put("177-95", "xi,pan");
		map.put("177-100", "yun,hun");
		map.put("177-106", "yang,ying");
		map.put("177-108", "yao,ao");
		map.put("177-114", "ju,xu,kou");
		map.put("177-117", "mo,mie");
		map.put("177-121", "die,ti");
		map.put("177-125", "bing,fang");
		map.put("177-126", "pang,pan");
		map.put("177-130", "die,zhi");
		map.put("177-134", "xuan,shun,xun");
		map.put("177-141", "qiao,shao,xiao");
		map.put("177-145", "cuo,zhuai");
		map.put("177-161", "bao,bo");
		// "bao,bu,pu" has three readings while its neighbours have two, so the number of readings
		// per value is not fixed.
		map.put("177-164", "bao,bu,pu");
		map.put("177-169", "bao,pu");
		map.put("177-187", "bei,pi");
		map.put("177-217", "bi,pi");
		map.put("177-219", "bi,bei");
		map.put("177-226", "bian,pian");
		map.put("177-227", "bian,pian");
		
		return map;
	}

}
