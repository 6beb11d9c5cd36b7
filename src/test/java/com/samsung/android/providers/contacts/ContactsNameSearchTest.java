/*
 * Seeds contacts through the provider's raw_contacts and data URIs, then checks which display
 * names each search path returns for a typed key sequence. contact() creates one raw contact with
 * a name row and a mobile phone row. found() appends the typed input to a search path and turns
 * the cursor into a sorted list with no duplicates. plainDevice() puts back the locale and vendor
 * features a test changed after each test, so the tests do not depend on their order.
 */
package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.samsung.android.feature.SemCscFeature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TreeSet;

/** Name search by keypad digits, Korean initial consonants, pinyin, strokes and bopomofo. */
@RunWith(RobolectricTestRunner.class)
public class ContactsNameSearchTest {
    private static final Uri AUTH = Uri.parse("content://com.android.contacts");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Locale locale = Locale.getDefault();

    /**
     * Runs after each test. It restores the locale read when this test instance was built, clears
     * the vendor features, and then resets the feature utility, the same reset the tests call
     * after setting a feature.
     */
    @After
    public void plainDevice() {
        Locale.setDefault(locale);
        SemCscFeature.getInstance().clear();
        LoadCscFeatureUtils.reset();
    }

    private void contact(String name, String phone) {
        ContentValues values = new ContentValues();
        values.put("account_name", "a@example.com");
        values.put("account_type", "com.google");
        long id = ContentUris.parseId(resolver.insert(Uri.withAppendedPath(AUTH, "raw_contacts"), values));
        Uri data = Uri.withAppendedPath(AUTH, "data");
        values.clear();
        values.put("raw_contact_id", id);
        values.put("mimetype", "vnd.android.cursor.item/name");
        values.put("data1", name);
        resolver.insert(data, values);
        // The values map is reused, so raw_contact_id stays set for the phone row and data1 is
        // overwritten with the number; data2 2 is the mobile phone type.
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        values.put("data1", phone);
        values.put("data2", 2);
        resolver.insert(data, values);
    }

    /** The display names the search finds, once each, sorted. */
    private String found(String path, String input) {
        // The TreeSet drops a name returned by several rows and sorts the rest, so its toString
        // gives a stable text such as [Anna Smith], or [] when nothing matches.
        TreeSet<String> names = new TreeSet<>();
        Uri uri = Uri.withAppendedPath(Uri.withAppendedPath(AUTH, path), input);
        try (Cursor c = resolver.query(uri, new String[]{"display_name"}, null, null, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndexOrThrow("display_name")));
            }
        }
        return names.toString();
    }

    @Test
    public void keypadDigitsFindLatinAndCyrillicNames() {
        // The Russian default locale is in force while the Cyrillic name is stored and searched
        // below.
        Locale.setDefault(new Locale("ru", "RU"));
        contact("Anna Smith", "010-1111-2222");
        contact("Иван Петров", "010-3333-4444");
        String filter = "contacts/dialer_keypad/filter";
        // On the keypad A is on 2 and N on 6, so 2662 spells Anna; 76484 on the next line spells
        // Smith (S 7, M 6, I 4, T 8, H 4).
        assertEquals("[Anna Smith]", found(filter, "2662"));
        assertEquals("a later word", "[Anna Smith]", found(filter, "76484"));
        assertEquals("[Иван Петров]", found(filter, "4225"));
        assertEquals("[Иван Петров]", found(filter, "536652"));
        assertEquals("[]", found(filter, "9999"));
    }

    @Test
    public void koreanInitialConsonantsFindNamesStartingWithThem() {
        contact("김민수", "010-1111-2222");
        contact("김수민", "010-3333-4444");
        contact("Minsu Kim", "010-5555-6666");
        // ㄱ and ㅁ begin 김 and 민, so only 김민수 matches; 김수민 begins ㄱㅅ and is found by the next
        // query.
        assertEquals("[김민수]", found("name_lookup", "ㄱㅁ"));
        assertEquals("[김수민]", found("name_lookup", "ㄱㅅㅁ"));
        assertEquals("[]", found("name_lookup", "ㅂㅁ"));
        // the name and phone rows of Minsu Kim, each visited once by a loop ended by isAfterLast
        try (Cursor c = resolver.query(Uri.withAppendedPath(AUTH, "name_lookup/minsu"), null, null, null, null)) {
            int n = 0;
            // n caps the walk at 100 steps, so a cursor that never reaches isAfterLast fails the
            // count instead of hanging the test.
            for (c.moveToFirst(); !c.isAfterLast() && n < 100; c.moveToNext()) n++;
            assertEquals(2, c.getCount());
            assertEquals(2, n);
        }
    }

    @Test
    public void chineseNamesAreFoundByPinyinPolyphonesStrokesAndBopomofo() {
        // This sets the CHN style and turns on multi-pinyin and stroke/bopomofo search, followed
        // by the reset every test does after setting features.
        SemCscFeature.getInstance().set("CscFeature_Contact_OpStyleVariation", "CHN");
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableMultiPinyinSearch", "true");
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableSupportStrokeBPMF", "true");
        LoadCscFeatureUtils.reset();
        contact("单田芳", "010-1111-2222");
        contact("张三", "010-3333-4444");
        contact("Anna Lee", "010-5555-6666");
        // 单 reads dan, shan or chan: each reading finds the name
        assertEquals("[单田芳]", found("digit_name_lookup_full", "32684263264"));
        assertEquals("[单田芳]", found("digit_name_lookup_full", "742684263264"));
        // 283 is c, t, f: the first letters of the chan reading of 单 and of 田芳.
        assertEquals("[单田芳]", found("digit_name_lookup_first_pinyin", "283"));
        // 84263264 is tian fang, the full pinyin starting at the second character.
        assertEquals("[单田芳]", found("digit_name_lookup_full_pinyin", "84263264"));
        // 9426 is the start of zhang (z 9, h 4, a 2, n 6), typed from the first character.
        assertEquals("[张三]", found("digit_name_lookup_from_first", "9426"));
        // 97 is z and s, the first letters of zhang san.
        assertEquals("[张三]", found("digit_name_lookup", "97"));
        assertEquals("[张三]", found("digit_name_lookup_chn", "97"));
        assertEquals("[]", found("digit_name_lookup_full", "999"));
        // strokes of 三 (一一一, MapStroke1; 张 has none) and bopomofo of 张三 (ㄓㄤㄙㄢ) in the dialer's letter codes
        assertEquals("[张三]", found("digit_name_lookup_full", "\u0401\u0401\u0401"));
        assertEquals("[张三]", found("digit_name_lookup_full", "\u0405\u0409\u0406\u0409"));
        // 童 reads tong (ㄊㄨㄥ), the last ㄊ syllable
        contact("童三", "010-7777-8888");
        assertEquals("[童三]", found("digit_name_lookup_full", "\u0402\u042D\u0409\u0406\u0409"));
    }
}
