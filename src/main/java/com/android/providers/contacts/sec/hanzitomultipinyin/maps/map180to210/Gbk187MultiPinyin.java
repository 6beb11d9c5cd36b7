/*
 * Returns a freshly built map from keys that begin with 187 to the pinyin readings for each key,
 * separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk187MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// Created on each call and never cached, so edits made by a caller do not reach other
		// callers.
		Map map = new HashMap();
		
		map.put("187-69", "zhen,jian");
		// Three readings: "fan,pan,bian".
		map.put("187-79", "fan,pan,bian");
		map.put("187-80", "sou,shu");
		map.put("187-93", "shen shi,sen si,qie");
		map.put("187-125", "sha,chao");
		map.put("187-126", "kang,jing");
		map.put("187-144", "ce,se");
		map.put("187-163", "hu,xia");
		map.put("187-181", "huai,pei,pi");
		map.put("187-185", "huan,hai");
		map.put("187-225", "hui,kuai");
		map.put("187-252", "ji,qi");
		
		return map;
	}

}
