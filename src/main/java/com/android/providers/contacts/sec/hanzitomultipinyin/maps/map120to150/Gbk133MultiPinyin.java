/*
 * Builds the table of multiple pinyin readings for two-byte GBK codes whose lead byte is 133.
 * getPinyinMap fills a new HashMap whose String key is the lead byte and the second byte in
 * decimal, joined by a hyphen. Each String value holds the readings, toneless and comma-separated
 * with no spaces. Nothing is cached or shared, so each call rebuilds the whole table.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers lead byte 133. Readings come from the Unihan database (kHanyuPinyin, kMandarin, kXHC1983).
 */
public class Gbk133MultiPinyin implements MultiPinyinInterface{

	/**
	 * Each call returns a fresh, mutable raw Map, so a caller may change its copy without
	 * affecting what later calls return.
	 */
	@Override
	public Map getPinyinMap() {
		// The map is raw, so get returns Object and a caller must cast the value back to String.
		Map result = new HashMap();
		result.put("133-77","zang,cang");
		result.put("133-84","gui,kui");
		result.put("133-92","ke,e,an");
		// Example: code 133 then 94 has five readings; splitting "qu,ou,gou,qiu,kou" on commas
		// gives qu, ou, gou, qiu and kou.
		result.put("133-94","qu,ou,gou,qiu,kou");
		result.put("133-104","ji,chi");
		result.put("133-106","guan,kuang");
		result.put("133-110","yang,ang");
		result.put("133-114","xu,su");
		result.put("133-115","que,jiao,xi");
		result.put("133-121","wei,yan");
		result.put("133-122","zhe,zhai");
		result.put("133-123","han,an");
		result.put("133-125","di,zhi");
		result.put("133-126","zha,zhai");
		result.put("133-131","ya,ai");
		result.put("133-132","shi,zhi");
		result.put("133-133","mang,pang");
		result.put("133-146","ya,yan,yi");
		result.put("133-149","lan,qian");
		result.put("133-150","li,lai");
		result.put("133-154","gong,hong");
		result.put("133-155","lin,min");
		result.put("133-156","rou,qiu");
		result.put("133-161","zhuan,hui");
		result.put("133-162","shen,san,can,cen");
		result.put("133-171","shi,li");
		result.put("133-172","zhuo,yi,li,jue");
		result.put("133-173","jia,xia");
		result.put("133-186","xuan,song");
		result.put("133-187","zi,ji");
		result.put("133-188","dou,cun,ying");
		result.put("133-192","xi,yi");
		result.put("133-195","jie,ge,xie");
		result.put("133-196","pou,bu");
		result.put("133-197","e,hua");
		result.put("133-199","wu,yu");
		result.put("133-201","xue,chuo,jue");
		result.put("133-202","dou,ru");
		result.put("133-203","ou,hong,hou");
		result.put("133-208","mei,wen");
		result.put("133-213","chi,ying");
		result.put("133-221","wen,min");
		result.put("133-222","mou,m");
		result.put("133-227","tie,che");
		result.put("133-228","xi,chi");
		result.put("133-230","qi,zhi");
		result.put("133-232","zi,ci,ji,xi");
		result.put("133-233","xu,hou,gou,gu");
		result.put("133-234","yi,chi");
		result.put("133-235","xiao,hao");
		result.put("133-236","da,ya,ta,dan");
		result.put("133-237","qu,ka");
		result.put("133-238","han,xian,gan");
		result.put("133-241","bie,bi");
		result.put("133-245","hai,tai");
		// A code with no entry here gives null from get, as for any HashMap key that is absent.
		return result;
	}
}
