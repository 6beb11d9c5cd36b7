/*
 * Builds and returns a fresh map for keys that begin with 180, in the map180to210 package rather
 * than map150to180, with each key tied to the pinyin readings for that key, separated by commas.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk180MultiPinyin implements MultiPinyinInterface{
	
	@Override
	public Map getPinyinMap()
	{
		// Local to this call; the two blank lines that follow change nothing.
		Map map = new HashMap();
		
		
		map.put("180-68", "jian,zhan");
		map.put("180-70", "que,xi");
		map.put("180-76", "nao,gang");
		map.put("180-84", "shuo,shi");
		map.put("180-89", "ti,di");
		map.put("180-96", "que,qiao");
		map.put("180-99", "su,xie");
		map.put("180-102", "si,ti");
		map.put("180-104", "hua,ke,gu");
		map.put("180-106", "kui,wei");
		map.put("180-108", "xia,qia,ya");
		map.put("180-110", "lian,qian");
		// The same value "wei,ai,gai" is stored under 179-125 in another class; each key stands on
		// its own, so both entries are kept.
		map.put("180-111", "wei,ai,gai");
		map.put("180-120", "ao,qiao");
		map.put("180-132", "qi,zhu");
		map.put("180-139", "lao,luo");
		map.put("180-145", "pan,bo");
		map.put("180-146", "ji,she");
		map.put("180-157", "he,qiao");
		map.put("180-158", "ke,huo");
		// Three readings: "chuai,tuan,zhui".
		map.put("180-167", "chuai,tuan,zhui");
		map.put("180-171", "chuan,zhuan");
		map.put("180-177", "chuang,zhuang");
		map.put("180-190", "chun,zhun");
		map.put("180-194", "chuo,chao");
		map.put("180-211", "cong,zong");
		map.put("180-233", "cuo,zuo");
		map.put("180-241", "da,dB");
		map.put("180-243", "da,dai");
		
		return map;
	}

}
