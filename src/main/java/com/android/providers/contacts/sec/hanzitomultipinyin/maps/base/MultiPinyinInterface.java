package com.android.providers.contacts.sec.hanzitomultipinyin.maps.base;

import java.util.Map;

/**
 * Implementations return raw maps from String keys to comma-separated String readings.
 */
public interface MultiPinyinInterface {
	 Map getPinyinMap();//key is area-point,value is pinyins split by ','
}
