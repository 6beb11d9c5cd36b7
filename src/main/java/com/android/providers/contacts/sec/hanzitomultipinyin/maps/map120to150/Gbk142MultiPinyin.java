/*
 * Supplies a freshly built HashMap from "142-N" keys, N from 64 to 243, to comma-separated reading
 * lists.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk142MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// HashMap iteration order is not the order of these puts, so callers should look entries
		// up by key.
		Map result = new HashMap();
		result.put("142-64","jue,gui");
		result.put("142-69","zhan,shan");
		result.put("142-79","xie,jie");
		result.put("142-80","ke,jie");
		// The same three-reading list "gui,xi,juan" is stored under both 142-81 and 142-96, and
		// each key keeps its own entry.
		result.put("142-81","gui,xi,juan");
		result.put("142-95","li,lie");
		result.put("142-96","gui,xi,juan");
		result.put("142-99","ying,hong");
		result.put("142-121","jing,xing");
		result.put("142-146","mo,wa");
		result.put("142-165","jian,san");
		result.put("142-168","sha,qie");
		result.put("142-169","qi,ji");
		result.put("142-187","shan,qiao,shen");
		result.put("142-206","chou,dao");
		result.put("142-219","me,mo");
		result.put("142-221","dun,tun");
		result.put("142-223","bai,ting");
		result.put("142-237","mang,meng,pang");
		result.put("142-240","bing,ping");
		result.put("142-243","ji,cuo");
		return result;
	}
}
