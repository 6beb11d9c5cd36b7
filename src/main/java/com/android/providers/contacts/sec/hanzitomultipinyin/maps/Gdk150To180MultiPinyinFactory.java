/*
 * Writes the next run of keys into a caller-supplied SparseArray, pairing each key with a new
 * instance of the class whose number is that key in decimal. It covers 0x96 through 0xA0 and then
 * 0xAA through 0xB3, 21 keys in all. It leaves 0xA1 through 0xA9 (161 to 169) untouched, so a
 * lookup on those keys returns whatever the array already held there, or null.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps;

import android.util.SparseArray;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk150MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk151MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk152MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk153MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk154MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk155MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk156MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk157MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk158MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk159MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk160MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk170MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk171MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk172MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk173MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk174MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk175MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk176MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk177MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk178MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map150to180.Gbk179MultiPinyin;

public class Gdk150To180MultiPinyinFactory {

	/**
	 * Same contract as populateMultiPinyin120To150: the array is raw, values must be cast on read,
	 * a null array fails at the first put, and repeated calls overwrite instead of duplicating.
	 */
	public static void populateMultiPinyin150To180(SparseArray zi) {
		// 0x96 = 9×16 + 6 = 150, picking up right after the 0x95 entry of the 120-to-150 factory.
		zi.put(0x96, new Gbk150MultiPinyin());
		zi.put(0x97, new Gbk151MultiPinyin());
		zi.put(0x98, new Gbk152MultiPinyin());
		zi.put(0x99, new Gbk153MultiPinyin());
		zi.put(0x9A, new Gbk154MultiPinyin());
		zi.put(0x9B, new Gbk155MultiPinyin());
		zi.put(0x9C, new Gbk156MultiPinyin());
		zi.put(0x9D, new Gbk157MultiPinyin());
		zi.put(0x9E, new Gbk158MultiPinyin());
		zi.put(0x9F, new Gbk159MultiPinyin());
		// 0xA0 = 160 ends the first run of eleven keys (150 to 160); the next key jumps by ten.
		zi.put(0xA0, new Gbk160MultiPinyin());
		// 0xAA = 10×16 + 10 = 170, matching Gbk170MultiPinyin; no entry is put for 0xA1 through
		// 0xA9.
		zi.put(0xAA, new Gbk170MultiPinyin());
		zi.put(0xAB, new Gbk171MultiPinyin());
		zi.put(0xAC, new Gbk172MultiPinyin());
		zi.put(0xAD, new Gbk173MultiPinyin());
		zi.put(0xAE, new Gbk174MultiPinyin());
		zi.put(0xAF, new Gbk175MultiPinyin());
		zi.put(0xB0, new Gbk176MultiPinyin());
		zi.put(0xB1, new Gbk177MultiPinyin());
		zi.put(0xB2, new Gbk178MultiPinyin());
		// 0xB3 = 179 is the last key here, and populateMultiPinyin180To210 starts at 0xB4 = 180.
		zi.put(0xB3, new Gbk179MultiPinyin());
	}
}
