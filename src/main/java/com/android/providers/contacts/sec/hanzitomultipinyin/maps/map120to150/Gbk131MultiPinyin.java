/*
 * On each call, supplies a new HashMap from "131-N" keys (N from 69 to 244) to comma-separated
 * lists of readings for the shared map interface.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk131MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		Map result = new HashMap();
		result.put("131-69","lv,lou");
		result.put("131-71","piao,biao");
		result.put("131-92","cheng,deng");
		result.put("131-93","zhan,zhuan,chan");
		result.put("131-99","tie,jian");
		result.put("131-101","jiao,yao");
		result.put("131-104","yu,ju");
		result.put("131-105","e,wu");
		result.put("131-114","jia,jie");
		result.put("131-123","chan,tan,shan");
		result.put("131-140","ni,yi");
		result.put("131-168","rang,xiang");
		result.put("131-170","hui,xie");
		// Keys 131-181 and 131-182 carry identical values. They stay separate entries, because put
		// only replaces a value stored under the very same key.
		result.put("131-181","dui,rui,yue");
		result.put("131-182","dui,rui,yue");
		result.put("131-184","chang,zhang");
		result.put("131-186","er,ni");
		result.put("131-202","yu,shu");
		result.put("131-220","yin,you");
		result.put("131-244","jing,cheng");
		return result;
	}
}
