/*
 * Returns a freshly built HashMap from "139-N" keys, N from 66 to 252, to comma-separated reading
 * lists.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk139MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// A put with a key that is already present replaces the earlier value, so each key must
		// appear once for its list to survive.
		Map result = new HashMap();
		result.put("139-66","zhou,chou");
		result.put("139-67","chuo,nao");
		result.put("139-70","an,n<e");
		result.put("139-71","hun,kun");
		result.put("139-78","huB,dB tBi");
		result.put("139-80","dang,yang");
		result.put("139-83","ruo,chuo");
		result.put("139-85","tou,yu");
		result.put("139-88","di,ti");
		result.put("139-92","ruan,nen");
		result.put("139-102","yi,pei");
		result.put("139-115","tuo,duo");
		result.put("139-129","tou,yu");
		result.put("139-131","chu,zou");
		result.put("139-139","ao,yun,wo");
		result.put("139-142","qin,shen");
		result.put("139-145","jie,suo");
		result.put("139-169","han,nan");
		result.put("139-205","xian,yan,jin");
		// Splitting on commas, "huan,xuan,qiong" gives three readings: huan, xuan and qiong.
		result.put("139-214","huan,xuan,qiong");
		result.put("139-252","xian,qian");
		return result;
	}
}
