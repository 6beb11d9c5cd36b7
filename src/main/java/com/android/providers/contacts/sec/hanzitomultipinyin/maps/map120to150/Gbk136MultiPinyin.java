/*
 * Returns a new HashMap that maps "136-N" keys, N from 83 to 236, to comma-separated lists of
 * readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk136MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// Every call allocates the map and fills all 23 entries again, so a caller that keeps one
		// result avoids the repeated work.
		Map result = new HashMap();
		result.put("136-83","yu,zhun");
		result.put("136-84","qian,su");
		result.put("136-98","mei,fen");
		result.put("136-99","rong,keng");
		result.put("136-100","tun,dun");
		result.put("136-101","ben,fen");
		result.put("136-104","di,lan");
		result.put("136-109","pan,ban");
		result.put("136-161","pou,fu");
		result.put("136-169","beng,feng");
		result.put("136-170","di,fang");
		result.put("136-171","que,jue");
		result.put("136-174","xia,jia");
		result.put("136-178","qin,jin");
		result.put("136-188","sui,su");
		result.put("136-189","qing,zheng");
		result.put("136-193","zheng,cheng");
		result.put("136-195","chong,shang");
		result.put("136-199","chu,tou");
		result.put("136-201","xian,kan");
		result.put("136-203","yi,shi");
		// Two keys, 136-233 and 136-236, hold three readings; the other 21 hold two.
		result.put("136-233","mao,mou,wu");
		result.put("136-236","e,ai,ye");
		return result;
	}
}
