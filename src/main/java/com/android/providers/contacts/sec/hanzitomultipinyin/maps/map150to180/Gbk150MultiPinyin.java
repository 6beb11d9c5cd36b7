/*
 * Builds the table of multiple pinyin readings for two-byte GBK codes whose lead byte is 150.
 * getPinyinMap creates a new HashMap from a "lead-second" key in decimal to a comma-separated list
 * of toneless readings with no spaces. Each call rebuilds the table and nothing is kept between
 * calls.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers lead byte 150. Readings come from the Unihan database (kHanyuPinyin, kMandarin, kXHC1983).
 */
public class Gbk150MultiPinyin implements MultiPinyinInterface{

	/**
	 * Returns a new mutable raw Map on each call, so callers never share one.
	 */
	@Override
	public Map getPinyinMap() {
		// The map is raw: values are Strings, but get returns Object.
		Map result = new HashMap();
		result.put("150-68","fen,ban");
		result.put("150-70","fei,ku");
		result.put("150-73","tiao,you");
		result.put("150-75","zui,juan");
		result.put("150-77","huang,mang,wang,meng");
		result.put("150-79","qi,ji");
		result.put("150-83","tong,chuang");
		result.put("150-88","zhu,shu");
		result.put("150-93","dao,mu,tiao");
		result.put("150-95","gui,qiu");
		result.put("150-98","cheng,zheng,ting");
		result.put("150-102","yu,wu");
		result.put("150-107","ren,er");
		result.put("150-108","tuo,zhe");
		result.put("150-109","di,duo");
		result.put("150-113","gai,ge");
		result.put("150-115","li,zhi,yi,tuo,duo");
		result.put("150-121","si,zhi,xi");
		result.put("150-123","fei,bei");
		result.put("150-125","xian,qian");
		result.put("150-128","shu,dui");
		result.put("150-131","niu,chou");
		result.put("150-134","wo,yue");
		result.put("150-138","bi,pi");
		result.put("150-145","ye,ya");
		result.put("150-146","zhu,dou");
		result.put("150-158","xian,zhen");
		result.put("150-159","si,ci,tai");
		result.put("150-162","fu,bao");
		result.put("150-164","yi,xie");
		result.put("150-170","yi,duo,li");
		result.put("150-171","ni,chi");
		result.put("150-174","pan,ban");
		result.put("150-179","yang,ying");
		result.put("150-185","ran,nan");
		result.put("150-187","zhi,die");
		result.put("150-188","zha,zu");
		result.put("150-191","bu,pu");
		// Example: code 150 then 194 splits into five readings: ba, fu, bo, bie and pei.
		result.put("150-194","ba,fu,bo,bie,pei");
		result.put("150-195","duo,zuo,wu");
		result.put("150-196","bi,bie");
		result.put("150-197","zha,shan");
		result.put("150-199","zhu,chu");
		result.put("150-200","pei,bei");
		result.put("150-201","fei,shi");
		result.put("150-213","xun,sun");
		result.put("150-220","se,ci");
		result.put("150-222","ben,bing");
		result.put("150-231","jian,zun");
		result.put("150-235","you,yu");
		result.put("150-241","yi,zhi");
		result.put("150-245","yi,ti");
		result.put("150-252","yu,mou");
		// A code with no entry gives null from get.
		return result;
	}
}
