/*
 * Builds the table of multiple pinyin readings for two-byte GBK codes whose lead byte is 134. In
 * this table the second bytes run from 65 to 254. getPinyinMap fills a new HashMap keyed by
 * "lead-second" in decimal. Each value lists the toneless readings, comma-separated with no
 * spaces. The table is rebuilt on every call and nothing is kept between calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers lead byte 134. Readings come from the Unihan database (kHanyuPinyin, kMandarin, kXHC1983).
 */
public class Gbk134MultiPinyin implements MultiPinyinInterface{

	/**
	 * Returns a new mutable raw Map on each call, so callers never share an instance.
	 */
	@Override
	public Map getPinyinMap() {
		// The map is raw: both keys and values are Strings, but get returns Object and needs a
		// cast.
		Map result = new HashMap();
		result.put("134-65","xi,die,zhi");
		result.put("134-66","zhou,zhu,ru");
		result.put("134-67","shu,xun");
		// Both numbers in a key are decimal, not hex, so second byte 0x46 is written 70. This
		// entry splits into five readings: huai, shi, guo, gua and hua.
		result.put("134-70","huai,shi,guo,gua,hua");
		result.put("134-71","tao,tiao");
		result.put("134-72","e,an,n");
		result.put("134-74","wai,he,wo,gua,guo");
		result.put("134-77","xiong,hong");
		result.put("134-79","die,di");
		result.put("134-84","yuan,yun");
		result.put("134-92","po,bei,ba,bo");
		result.put("134-93","liang,lang");
		result.put("134-96","lie,lv");
		result.put("134-100","shuo,yue");
		result.put("134-104","bai,bei");
		result.put("134-107","jia,qian");
		result.put("134-109","xian,yan,dan");
		result.put("134-121","gong,hong");
		result.put("134-124","liang,ying");
		result.put("134-129","wo,wei");
		result.put("134-130","jin,yin");
		result.put("134-132","er,wa");
		// A reading may be a bare consonant, as "ng" and "n" are here; nothing in this class
		// checks the spelling.
		result.put("134-134","an,ng,n");
		result.put("134-135","ze,jie");
		result.put("134-136","dian,nian");
		result.put("134-143","zhuo,zhao");
		result.put("134-144","di,shi,zhai");
		result.put("134-145","heng,e,za");
		result.put("134-146","cai,xiao");
		result.put("134-147","xiang,qiang");
		// Example: "tun,zhun,xiang,tui,dui" splits on commas into five readings for the one code.
		result.put("134-148","tun,zhun,xiang,tui,dui");
		result.put("134-151","sha,za,jie,die,ti");
		result.put("134-156","ye,wa");
		result.put("134-157","zi,ci");
		result.put("134-158","bi,tu");
		result.put("134-161","e,ya");
		result.put("134-164","liang,ying");
		result.put("134-166","ying,qing");
		result.put("134-173","quan,jue");
		result.put("134-174","chan,tan");
		result.put("134-185","zan,za");
		result.put("134-191","huan,yuan,xuan,he");
		result.put("134-193","zhong,chong");
		result.put("134-195","sha,che");
		result.put("134-198","duo,zha");
		result.put("134-199","nie,yi");
		result.put("134-203","chi,kai");
		result.put("134-204","qiao,jiao");
		result.put("134-206","dan,chan,shan,zhan,tan");
		result.put("134-207","pen,ben");
		result.put("134-208","can,sun,qi");
		result.put("134-215","zao,qiao");
		result.put("134-219","he,xiao,hu");
		result.put("134-220","qiang,cheng");
		result.put("134-223","hong,gong");
		result.put("134-229","wa,gu");
		result.put("134-231","beng,bang,pang");
		result.put("134-233","xian,qian,qie");
		result.put("134-247","zui,sui");
		result.put("134-248","zhe,zhu");
		result.put("134-253","jiao,dao");
		result.put("134-254","kai,ge");
		// Any code without an entry, including one that has only a single reading, gives null from
		// get.
		return result;
	}
}
