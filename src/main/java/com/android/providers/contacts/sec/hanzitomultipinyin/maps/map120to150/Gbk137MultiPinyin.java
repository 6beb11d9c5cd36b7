/*
 * Supplies a newly filled HashMap from "137-N" keys, with N running from 112 to 252, to
 * comma-separated reading lists, through the shared map interface.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk137MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// The map holds only the keys listed here; get on any other "137-N" key returns null.
		Map result = new HashMap();
		result.put("137-112","ou,qiu");
		// Splitting "qian,zan,jian" on commas yields three readings: qian, zan, jian.
		result.put("137-113","qian,zan,jian");
		result.put("137-116","zhuan,tuan");
		result.put("137-121","zhi,di");
		result.put("137-126","zhi,zhuo");
		result.put("137-145","kuai,tui");
		result.put("137-146","tuan,dong");
		result.put("137-148","qiao,que");
		result.put("137-150","zun,dun");
		result.put("137-153","duo,hui");
		result.put("137-167","qiao,ao");
		result.put("137-169","yi,tu");
		result.put("137-174","xue,bo,jue");
		result.put("137-183","xian,lan");
		result.put("137-224","gu,ying");
		result.put("137-225","jiang,xiang");
		result.put("137-226","feng,pang");
		result.put("137-233","xiong,xuan");
		result.put("137-237","yuan,wan");
		result.put("137-238","mao,wan");
		result.put("137-250","tao,ben");
		result.put("137-252","yan,tao");
		return result;
	}
}
