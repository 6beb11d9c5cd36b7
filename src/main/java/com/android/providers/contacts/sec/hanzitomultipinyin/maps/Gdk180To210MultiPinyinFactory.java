/*
 * Continues the key-to-object table by writing 30 consecutive keys, 0xB4 through 0xD1 (180 to
 * 209), into a SparseArray that the caller creates and passes in. Each key is paired with a newly
 * constructed instance of the class whose name carries that key in decimal, so the mapping can be
 * checked by converting the hex literal. The range starts one above the last key of
 * populateMultiPinyin150To180 and ends one below the first key of populateMultiPinyin210To240, so
 * this method neither overwrites nor is overwritten by those neighbours.
 */
package com.android.providers.contacts.sec.hanzitomultipinyin.maps;

import android.util.SparseArray;

import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk180MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk181MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk182MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk183MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk184MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk185MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk186MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk187MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk188MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk189MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk190MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk191MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk192MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk193MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk194MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk195MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk196MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk197MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk198MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk199MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk200MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk201MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk202MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk203MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk204MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk205MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk206MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk207MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk208MultiPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.map180to210.Gbk209MultiPinyin;

public class Gdk180To210MultiPinyinFactory {

	/**
	 * Nothing is returned; the caller sees the result only through its own array. A null argument
	 * throws NullPointerException on the first put. A raw SparseArray is accepted, so values read
	 * back are Object and need a cast. Keys are written in ascending order, so when the array
	 * holds no larger keys, each put lands after the ones before it in SparseArray's sorted key
	 * store.
	 */
	public static void populateMultiPinyin180To210(SparseArray zi) {
		// 0xB4 = 11×16 + 4 = 180, the first key of this run.
		zi.put(0xB4, new Gbk180MultiPinyin());
		zi.put(0xB5, new Gbk181MultiPinyin());
		zi.put(0xB6, new Gbk182MultiPinyin());
		zi.put(0xB7, new Gbk183MultiPinyin());
		zi.put(0xB8, new Gbk184MultiPinyin());
		zi.put(0xB9, new Gbk185MultiPinyin());
		zi.put(0xBA, new Gbk186MultiPinyin());
		zi.put(0xBB, new Gbk187MultiPinyin());
		zi.put(0xBC, new Gbk188MultiPinyin());
		zi.put(0xBD, new Gbk189MultiPinyin());
		// 0xBE = 11×16 + 14 = 190; the decimal tens digit changes here while the hex high digit
		// stays B.
		zi.put(0xBE, new Gbk190MultiPinyin());
		zi.put(0xBF, new Gbk191MultiPinyin());
		// 0xC0 = 12×16 = 192, so the hex high digit rolls from B to C between classes 191 and 192.
		zi.put(0xC0, new Gbk192MultiPinyin());
		zi.put(0xC1, new Gbk193MultiPinyin());
		zi.put(0xC2, new Gbk194MultiPinyin());
		zi.put(0xC3, new Gbk195MultiPinyin());
		zi.put(0xC4, new Gbk196MultiPinyin());
		zi.put(0xC5, new Gbk197MultiPinyin());
		// 0xC6 = 198 and 0xC7 = 199 precede the step to 0xC8 = 200, the first three-digit class
		// number past 199 in this run.
		zi.put(0xC6, new Gbk198MultiPinyin());
		zi.put(0xC7, new Gbk199MultiPinyin());
		// 0xC9 = 201; from 0xC8 onward the class numbers are 200 plus the key minus 0xC8.
		zi.put(0xC8, new Gbk200MultiPinyin());
		zi.put(0xC9, new Gbk201MultiPinyin());
		zi.put(0xCA, new Gbk202MultiPinyin());
		zi.put(0xCB, new Gbk203MultiPinyin());
		zi.put(0xCC, new Gbk204MultiPinyin());
		zi.put(0xCD, new Gbk205MultiPinyin());
		zi.put(0xCE, new Gbk206MultiPinyin());
		zi.put(0xCF, new Gbk207MultiPinyin());
		zi.put(0xD0, new Gbk208MultiPinyin());
		// 0xD1 = 13×16 + 1 = 209 is the last key here, and the next factory starts at 0xD2 = 210.
		zi.put(0xD1, new Gbk209MultiPinyin());
	}
}
