/*
 * Writes 30 consecutive keys, 0xD2 through 0xEF (210 to 239), into a SparseArray that the caller
 * passes in, pairing each key with a new object whose class number equals the key in decimal. It
 * holds no fields and reads nothing from the array, so its only effect is the 30 puts. The range
 * follows directly after populateMultiPinyin180To210 (ending at 0xD1) and ends just before
 * populateMultiPinyin240To270 (starting at 0xF0), so the keys stay disjoint across these fill
 * methods.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps;

import android.util.SparseArray;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk210MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk211MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk212MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk213MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk214MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk215MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk216MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk217MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk218MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk219MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk220MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk221MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk222MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk223MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk224MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk225MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk226MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk227MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk228MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk229MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk230MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk231MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk232MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk233MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk234MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk235MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk236MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk237MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk238MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map210to240.Gbk239MultiPinyin;

public class Gdk210To240MultiPinyinFactory {

	/**
	 * A null array throws NullPointerException at the first put. Because SparseArray.put replaces
	 * on an equal key, calling this twice leaves 30 entries, not 60, each holding the second
	 * call's instance. Values are stored through a raw type and must be cast by whoever reads
	 * them.
	 */
	public static void populateMultiPinyin210To240(SparseArray zi) {
		// 0xD2 = 13×16 + 2 = 210, the first key here.
		zi.put(0xD2, new Gbk210MultiPinyin());
		zi.put(0xD3, new Gbk211MultiPinyin());
		zi.put(0xD4, new Gbk212MultiPinyin());
		zi.put(0xD5, new Gbk213MultiPinyin());
		zi.put(0xD6, new Gbk214MultiPinyin());
		zi.put(0xD7, new Gbk215MultiPinyin());
		zi.put(0xD8, new Gbk216MultiPinyin());
		zi.put(0xD9, new Gbk217MultiPinyin());
		zi.put(0xDA, new Gbk218MultiPinyin());
		// 0xDB = 13×16 + 11 = 219, the last key with hex high digit D before 0xDC moves into the
		// 220s.
		zi.put(0xDB, new Gbk219MultiPinyin());
		zi.put(0xDC, new Gbk220MultiPinyin());
		zi.put(0xDD, new Gbk221MultiPinyin());
		zi.put(0xDE, new Gbk222MultiPinyin());
		zi.put(0xDF, new Gbk223MultiPinyin());
		// 0xE0 = 14×16 = 224, so the hex high digit changes from D to E between classes 223 and
		// 224.
		zi.put(0xE0, new Gbk224MultiPinyin());
		zi.put(0xE1, new Gbk225MultiPinyin());
		zi.put(0xE2, new Gbk226MultiPinyin());
		zi.put(0xE3, new Gbk227MultiPinyin());
		zi.put(0xE4, new Gbk228MultiPinyin());
		zi.put(0xE5, new Gbk229MultiPinyin());
		// 0xE6 = 230; decimal tens and hex digits do not line up, so each class number has to be
		// checked by converting the literal.
		zi.put(0xE6, new Gbk230MultiPinyin());
		zi.put(0xE7, new Gbk231MultiPinyin());
		zi.put(0xE8, new Gbk232MultiPinyin());
		zi.put(0xE9, new Gbk233MultiPinyin());
		zi.put(0xEA, new Gbk234MultiPinyin());
		// 0xEB = 14×16 + 11 = 235.
		zi.put(0xEB, new Gbk235MultiPinyin());
		zi.put(0xEC, new Gbk236MultiPinyin());
		zi.put(0xED, new Gbk237MultiPinyin());
		zi.put(0xEE, new Gbk238MultiPinyin());
		// 0xEF = 14×16 + 15 = 239 is the last key here; populateMultiPinyin240To270 continues at
		// 0xF0 = 240.
		zi.put(0xEF, new Gbk239MultiPinyin());
	}
}
