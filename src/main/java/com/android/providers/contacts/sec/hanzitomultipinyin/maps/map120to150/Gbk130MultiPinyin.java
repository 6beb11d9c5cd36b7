/*
 * Returns a newly built HashMap from "130-N" keys (N between 68 and 250) to comma-separated
 * reading lists, so a caller can look up one key and split the value into its alternatives.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk130MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// The raw Map type means get returns Object, which callers must cast to String before
		// splitting.
		Map result = new HashMap();
		result.put("130-68","cheng,ting");
		result.put("130-74","shu,dou");
		result.put("130-77","tuo,tui");
		result.put("130-101","che,ju");
		result.put("130-109","chu,ti");
		result.put("130-115","hu,chi");
		result.put("130-121","cui,zu");
		result.put("130-122","liang,lia");
		result.put("130-138","liang,jing");
		result.put("130-160","cheng,chen");
		result.put("130-163","zhong,tong");
		result.put("130-171","tang,dang");
		result.put("130-184","chou,qiao");
		result.put("130-198","cai,si");
		// Splitting "ce,ze,zhai" on commas gives three readings in written order: ce, ze, zhai.
		result.put("130-200","ce,ze,zhai");
		result.put("130-204","zan,za,zBn");
		result.put("130-208","zhi,si");
		result.put("130-215","jiang,gou");
		result.put("130-223","qian,jian");
		result.put("130-224","que,jue");
		result.put("130-225","cang,chen");
		result.put("130-232","ta,tan");
		result.put("130-243","zao,cao");
		result.put("130-247","chuan,zhuan");
		result.put("130-250","qi,cou");
		return result;
	}
}
