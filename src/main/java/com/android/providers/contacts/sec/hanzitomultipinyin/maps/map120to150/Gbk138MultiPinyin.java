/*
 * Builds a new HashMap on every call that links "138-N" keys, N from 65 to 254, to comma-separated
 * lists of readings, and returns it for lookup by key; the value string has to be split on commas
 * to get separate readings.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.util.HashMap;
import java.util.Map;

public class Gbk138MultiPinyin implements MultiPinyinInterface{

	@Override
	public Map getPinyinMap() {
		// Because the raw Map returns Object from get, callers cast each value to String.
		Map result = new HashMap();
		// For example, "jia,ga,xia" splits into three readings: jia, ga and xia.
		result.put("138-65","jia,ga,xia");
		result.put("138-68","di,ti");
		result.put("138-73","quan,juan");
		result.put("138-76","she,chi,zha");
		result.put("138-81","xun,zhui");
		result.put("138-85","po,ha,tai");
		result.put("138-87","ao,yu");
		result.put("138-98","duo,che");
		result.put("138-99","ding,tian");
		result.put("138-109","fu,you");
		result.put("138-111","hai,jie");
		result.put("138-115","keng,hang");
		result.put("138-118","fou,pei,pi");
		result.put("138-120","yue,jue");
		result.put("138-123","na,nan");
		result.put("138-128","wan,yuan");
		result.put("138-133","ni,nai");
		result.put("138-136","xian,xuan,xu");
		result.put("138-137","zhi,yi");
		result.put("138-163","hua,huo");
		result.put("138-165","gou,du");
		result.put("138-174","jun,xun");
		result.put("138-175","kua,hu");
		result.put("138-183","shen,xian");
		result.put("138-191","cheng,sheng");
		result.put("138-195","wu,mu");
		result.put("138-197","chuo,lai");
		result.put("138-203","pou,bi");
		result.put("138-204","nei,sui");
		result.put("138-211","wu,yu");
		result.put("138-214","xi,ai");
		result.put("138-220","zhui,shui");
		result.put("138-226","ai,e");
		result.put("138-231","pou,pei,bu");
		result.put("138-239","fu,fan");
		result.put("138-247","quan,juan");
		result.put("138-250","qian,jin");
		result.put("138-254","wan,wa");
		// The caller owns the returned map; changing it does not alter what the next call builds.
		return result;
	}
}
