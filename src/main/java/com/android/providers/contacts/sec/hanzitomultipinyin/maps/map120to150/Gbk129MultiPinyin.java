/*
 * Fills a new HashMap on each call, with keys written as "129-N" (N from 64 to 221) and values
 * that are comma-separated lists of readings, and returns it through the shared map interface.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk129MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// A new map is built on every call, so a caller may change the result without affecting
		// later calls, though each call repeats the same work.
		Map result = new HashMap();
		result.put("129-64","kao,qiao,yu");
		result.put("129-79","guan,kuang");
		result.put("129-85","yi,ji");
		result.put("129-92","cheng,sheng");
		result.put("129-118","zhi,luan");
		result.put("129-133","qi,zhai");
		result.put("129-144","wei,men");
		result.put("129-151","jin,san");
		result.put("129-154","tuo,cha,duo");
		result.put("129-156","gan,han");
		result.put("129-159","chang,zhang");
		result.put("129-163","chao,miao");
		result.put("129-166","yao,fo");
		result.put("129-188","che,ju");
		result.put("129-193","xian,xuan");
		result.put("129-204","yi,chi");
		result.put("129-206","han,gan");
		result.put("129-212","zhao,shao");
		result.put("129-215","zhan,dian");
		result.put("129-221","hui,huai");
		return result;
	}
}
