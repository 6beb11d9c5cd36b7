/*
 * Fills a caller-supplied SparseArray with one new object for each integer key from 0x81 through
 * 0x95, where the key read in decimal is the number in the paired class's name. The method keeps
 * no state of its own and only writes into the array it is given, so the caller owns that array
 * and decides when it is filled. Its keys do not overlap those written by the Gdk150To180,
 * Gdk180To210, Gdk210To240 and Gdk240To270 factories, so the fill methods can run in any order.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps;

import android.util.SparseArray;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk129MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk130MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk131MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk132MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk133MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk134MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk135MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk136MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk137MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk138MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk139MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk140MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk141MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk142MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk143MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk144MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk145MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk146MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk147MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk148MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map120to150.Gbk149MultiPinyin;

public class Gdk120To150MultiPinyinFactory {
	
	/**
	 * The parameter is a raw SparseArray, so values come back as Object and a reader must cast
	 * them. A null array throws NullPointerException at the first put, before anything is written.
	 * Each call builds 21 new objects, and SparseArray.put replaces any value already stored under
	 * the same key, so a second call swaps in fresh instances instead of adding duplicates.
	 */
	public static void populateMultiPinyin120To150(SparseArray zi) {
		
		// 0x81 is 129, the lowest key set here even though the class name says 120, so no key from
		// 0x78 (120) to 0x80 (128) is written.
		zi.put(0x81, new Gbk129MultiPinyin());
		zi.put(0x82, new Gbk130MultiPinyin());
		zi.put(0x83, new Gbk131MultiPinyin());
		zi.put(0x84, new Gbk132MultiPinyin());
		zi.put(0x85, new Gbk133MultiPinyin());
		zi.put(0x86, new Gbk134MultiPinyin());
		zi.put(0x87, new Gbk135MultiPinyin());
		zi.put(0x88, new Gbk136MultiPinyin());
		zi.put(0x89, new Gbk137MultiPinyin());
		// 0x8A is 8×16 + 10 = 138; from here the hex keys use letter digits, and the
		// key-equals-class-number rule still holds.
		zi.put(0x8A, new Gbk138MultiPinyin());
		zi.put(0x8B, new Gbk139MultiPinyin());
		zi.put(0x8C, new Gbk140MultiPinyin());
		zi.put(0x8D, new Gbk141MultiPinyin());
		zi.put(0x8E, new Gbk142MultiPinyin());
		zi.put(0x8F, new Gbk143MultiPinyin());
		// 0x90 is 9×16 = 144, which is why the class number jumps to 144 right after the 0x8F
		// (143) entry.
		zi.put(0x90, new Gbk144MultiPinyin());
		zi.put(0x91, new Gbk145MultiPinyin());
		zi.put(0x92, new Gbk146MultiPinyin());
		zi.put(0x93, new Gbk147MultiPinyin());
		zi.put(0x94, new Gbk148MultiPinyin());
		// 0x95 (149) is the last key here, and 0x96 (150) is written by
		// populateMultiPinyin150To180, so the two ranges meet with no gap or overlap.
		zi.put(0x95, new Gbk149MultiPinyin());
	}
}
