/*
 * Returns a newly filled map from keys that begin with 179 to pinyin readings separated by commas,
 * one entry per listed key, with no state kept between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk179MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// Built on each call and never stored, so edits a caller makes to the result do not carry
		// over to the next call.
		Map map = new HashMap();
		
		map.put("179-77", "gang,qiang,kong");
		map.put("179-87", "pin,bin,fen");
		map.put("179-96", "ke,luo");
		map.put("179-113", "kuang,guang");
		map.put("179-117", "wei,gui");
		// Four readings in one value, where most entries here have two or three.
		map.put("179-119", "ken,xian,gun,yin");
		map.put("179-121", "peng,ping");
		map.put("179-125", "wei,ai,gai");
		map.put("179-130", "que,ke,ku");
		map.put("179-137", "mang,bang");
		map.put("179-138", "luo,long");
		map.put("179-139", "yong,tong");
		map.put("179-155", "zhui,chui,duo");
		map.put("179-159", "zong,cong");
		map.put("179-164", "chang,zhang");
		map.put("179-167", "chang,an,han");
		// Keys 175 and 176 hold the same two readings in reverse order; the order inside a value
		// is kept as written, so the first reading differs between them.
		map.put("179-175", "zhao,chao");
		map.put("179-176", "chao,zhao");
		map.put("179-181", "che,ju");
		map.put("179-198", "cheng,chen");
		map.put("179-203", "cheng,sheng");
		map.put("179-206", "cheng,deng");
		map.put("179-215", "chi,shi");
		map.put("179-223", "chi,che");
		map.put("179-240", "chou,qiu");
		map.put("179-244", "chou,xiu");
		
		return map;
	}

}
