/*
 * Builds a new HashMap on every call from "135-N" keys, N from 65 to 252, to comma-separated
 * reading lists; callers look up one key and split its value into the alternatives.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers lead byte 135.
 */
public class Gbk135MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// A key not put here, such as "135-66", makes get return null, so lookups must handle a
		// missing entry.
		Map result = new HashMap();
		result.put("135-65","shan,can");
		result.put("135-69","xiao,jiao");
		result.put("135-78","de,dei");
		result.put("135-96","fu,?");
		// Split on commas, "chu,xu,shou" yields three readings: chu, xu and shou.
		result.put("135-98","chu,xu,shou");
		result.put("135-99","tan,chan");
		result.put("135-100","dan,tan");
		result.put("135-104","fan,bo");
		result.put("135-109","cu,za,he");
		result.put("135-112","tun,kuo");
		result.put("135-117","xu,shi");
		result.put("135-128","zhou,zhuo");
		result.put("135-130","yue,hui");
		result.put("135-132","jiao,qiao,chi");
		result.put("135-140","xin,hen");
		result.put("135-151","huo,o");
		result.put("135-152","he,xia");
		result.put("135-155","xiu,pi");
		result.put("135-156","zhou,chou");
		result.put("135-157","ji,jie,zhai");
		result.put("135-165","bo,pao,bao");
		result.put("135-170","mei,me,mo");
		result.put("135-175","xie,hai");
		result.put("135-212","za,zan,can");
		result.put("135-217","yan,za,nie");
		result.put("135-236","wei,tong");
		result.put("135-249","chuan,chui");
		result.put("135-252","quan,juan");
		return result;
	}
}
