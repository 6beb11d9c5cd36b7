/*
 * Writes the final run of keys, 0xF0 through 0xFD (240 to 253), into a caller-supplied
 * SparseArray, pairing each with a new object whose class number equals the key in decimal.
 * Together with the other four fill methods, the keys cover 0x81 through 0xFD except 0xA1 through
 * 0xA9.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps;

import android.util.SparseArray;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk240MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk241MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk242MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk243MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk244MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk245MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk246MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk247MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk248MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk249MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk250MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk251MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk252MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map240to270.Gbk253MultiPinyin;

public class Gdk240To270MultiPinyinFactory {

	/**
	 * Same contract as the other fill methods: raw array, a null argument fails at the first put,
	 * and repeated calls overwrite the same 14 keys.
	 */
	public static void populateMultiPinyin240To270(SparseArray zi) {
		
		// 0xF0 = 15×16 = 240 follows directly after the 0xEF (239) entry.
		zi.put(0xF0, new Gbk240MultiPinyin());
		zi.put(0xF1, new Gbk241MultiPinyin());
		zi.put(0xF2, new Gbk242MultiPinyin());
		zi.put(0xF3, new Gbk243MultiPinyin());
		zi.put(0xF4, new Gbk244MultiPinyin());
		zi.put(0xF5, new Gbk245MultiPinyin());
		zi.put(0xF6, new Gbk246MultiPinyin());
		zi.put(0xF7, new Gbk247MultiPinyin());
		zi.put(0xF8, new Gbk248MultiPinyin());
		zi.put(0xF9, new Gbk249MultiPinyin());
		zi.put(0xFA, new Gbk250MultiPinyin());
		zi.put(0xFB, new Gbk251MultiPinyin());
		zi.put(0xFC, new Gbk252MultiPinyin());
		// 0xFD = 15×16 + 13 = 253 is the highest key written by any of these fill methods, and no
		// entry is put for 0xFE.
		zi.put(0xFD, new Gbk253MultiPinyin());

	}

}
