/*
 * Returns a freshly filled HashMap keyed by "132-N" strings, with N from 74 to 252, and with
 * comma-separated reading lists as values.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk132MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// HashMap does not keep insertion order, so code that iterates the result cannot count on
		// the ascending key order in which these puts are written.
		Map result = new HashMap();
		result.put("132-74","yi kB,yi kB no bo li,tB ko");
		result.put("132-119","kei,ke");
		result.put("132-120","cha,sha");
		result.put("132-131","bao,bo");
		result.put("132-134","du,zhuo");
		result.put("132-140","zhi,duan");
		result.put("132-145","da,zha");
		result.put("132-150","tuan,zhuan");
		result.put("132-151","lu,jiu");
		result.put("132-164","jiao,chao");
		result.put("132-179","jin,jing");
		result.put("132-181","xie,lie");
		result.put("132-197","jin,jing");
		result.put("132-216","weng,yang");
		result.put("132-224","jiao,chao");
		result.put("132-231","tong,dong");
		result.put("132-240","rang,xiang");
		result.put("132-252","tao,yao");
		return result;
	}
}
