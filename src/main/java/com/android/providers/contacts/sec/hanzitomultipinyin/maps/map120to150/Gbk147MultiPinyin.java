/*
 * Builds the table of multiple pinyin readings for two-byte GBK codes whose lead byte is 147.
 * getPinyinMap creates a new HashMap keyed by the lead byte and the second byte in decimal, joined
 * by a hyphen, such as "147-64". Each value is a comma-separated list of toneless readings with no
 * spaces. Every entry shown lists at least two readings. Nothing is cached, so the work is
 * repeated on each call.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Covers lead byte 147. Readings come from the Unihan database (kHanyuPinyin, kMandarin, kXHC1983).
 */
public class Gbk147MultiPinyin implements MultiPinyinInterface{

	/**
	 * Each call returns a new, mutable raw Map; changing one result does not affect the next call.
	 */
	@Override
	public Map getPinyinMap() {
		// The map is raw, so a caller casts the Object that get returns back to String before
		// splitting on commas.
		Map result = new HashMap();
		result.put("147-64","zheng,keng");
		result.put("147-65","jiu,you");
		result.put("147-66","jian,qian");
		result.put("147-69","hong,xuan,ju");
		result.put("147-70","pi,che");
		result.put("147-72","sai,cai");
		result.put("147-75","zong,song");
		result.put("147-78","yong,huang");
		result.put("147-83","zan,zuan");
		result.put("147-84","xu,ju");
		result.put("147-85","ke,qia");
		result.put("147-87","ti,di");
		result.put("147-93","hui,hun");
		result.put("147-95","chong,dong");
		result.put("147-96","xiao,shuo,xian");
		result.put("147-97","xie,jia");
		result.put("147-98","qian,jian");
		result.put("147-104","wen,wu");
		result.put("147-110","que,huo");
		result.put("147-111","chou,zou,zhu");
		result.put("147-114","rong,nang");
		result.put("147-115","peng,beng,bang");
		result.put("147-116","ke,e");
		result.put("147-120","nu,nuo,nou");
		result.put("147-121","la,xie,xian");
		result.put("147-126","e,yi");
		result.put("147-128","dui,chui");
		result.put("147-130","da,ta");
		result.put("147-131","jie,zha");
		result.put("147-132","pan,ban,po");
		result.put("147-135","hu,ku");
		result.put("147-136","zhi,nai");
		result.put("147-138","xia,qia,hua");
		result.put("147-140","qiang,cheng");
		result.put("147-141","tian,shen");
		result.put("147-151","sa,shai,sha");
		result.put("147-152","chan,sun");
		// Example: "jiu,liu,liao,jiao,nao" splits into five readings for code 147 then 154.
		result.put("147-154","jiu,liu,liao,jiao,nao");
		result.put("147-157","guo,guai");
		result.put("147-158","feng,peng");
		result.put("147-159","di,tu,zhi");
		result.put("147-160","qi,cha");
		result.put("147-161","sou,song");
		result.put("147-169","gai,xi");
		result.put("147-170","hu,chu");
		result.put("147-171","zha,zhua");
		result.put("147-175","nai,zhi");
		result.put("147-176","jiang,qiang");
		result.put("147-179","ao,qiao");
		result.put("147-181","nie,che");
		result.put("147-183","chan,can");
		result.put("147-184","kou,ou");
		result.put("147-185","chu,chi");
		result.put("147-186","she,su,mi");
		result.put("147-187","tuan,zhuan");
		result.put("147-188","jiao,chao");
		result.put("147-189","shan,chan,sen,can");
		result.put("147-190","keng,qian");
		result.put("147-191","piao,biao,pao");
		result.put("147-201","ruan,rui,run,ruo,sui");
		result.put("147-203","zan,zen,qian");
		result.put("147-205","xian,xun");
		result.put("147-207","nao,xiao,rao");
		result.put("147-213","zheng,cheng");
		result.put("147-214","hui,wei");
		result.put("147-215","jiao,kao");
		result.put("147-218","tan,dan,xin");
		// The list for 147 then 219 splits into six readings: dan, chan, tan, zhan, shan and tian.
		result.put("147-219","dan,chan,tan,zhan,shan,tian");
		result.put("147-220","bo,fa");
		result.put("147-223","xiao,sou,fu");
		result.put("147-225","fu,mo");
		result.put("147-227","wei,tuo");
		result.put("147-228","pu,bu");
		result.put("147-234","qiao,yao,ji");
		result.put("147-235","zhua,wo");
		result.put("147-236","lian,jian");
		result.put("147-241","ze,zhai,yi");
		result.put("147-244","ji,xi");
		result.put("147-247","qing,jing");
		result.put("147-250","dan,shan");
		// The longest list in this table: splitting on commas gives eight readings, from qia to
		// ka.
		result.put("147-252","qia,jia,zha,gua,ye,ge,lie,ka");
		// A code with no entry gives null from get, which a caller must handle before splitting.
		return result;
	}
}
