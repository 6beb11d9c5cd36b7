/*
 * Robolectric tests drive the call-log provider under the "logs" authority, and the separate
 * call_log_shadow provider, through the application's ContentResolver, as the host does. Small
 * helpers build rows (insertCall, values), insert dated batches (insertDated) and count query
 * results (count), and each test checks row counts, stored columns or dump text. CSC features and
 * the country system property are static state shared across tests, so the @After method clears
 * them. Some tests grant READ_SMS partway through: assertions before the grant check the
 * restricted view and those after it check the full one.
 */
package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import android.os.SemSystemProperties;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.samsung.android.feature.SemCscFeature;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The call-log jobs through the providers on logs and call_log_shadow, as the host calls them. */
@RunWith(RobolectricTestRunner.class)
public class SamsungCallLogProviderTest {
    /**
     * JUnit builds a new instance for each test method, so each test takes its resolver from the
     * application Robolectric sets up for that test.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Clears the feature singleton, then resets LoadCscFeatureUtils so it reads the cleared set,
     * and blanks the country code, so a feature or country set by one test never reaches the next.
     */
    @After
    public void plainDevice() {
        SemCscFeature.getInstance().clear();
        LoadCscFeatureUtils.reset();
        SemSystemProperties.set("ro.csc.countryiso_code", "");
    }

    private Uri insertCall(String path, String number, int type, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("duration", duration);
        values.put("date", System.currentTimeMillis());
        return resolver.insert(Uri.parse("content://logs/" + path), values);
    }

    /**
     * Returns -1 for a null cursor, so a missing result never reads as an empty table (0).
     */
    private int count(String uri) {
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    /**
     * Covers insert through both call and addcall, the number and voicemail checks, the stored
     * defaults, update, delete through allcalls, and the rows hidden by logtype.
     */
    @Test
    public void callRowsAreInsertedQueriedUpdatedAndDeleted() {
        Uri first = insertCall("call", "+1 650-555-0100", 2, 30);
        insertCall("addcall", "0105550101", 1, 10);
        // An insert with no number comes back as null rather than throwing.
        assertNull("a call needs a number", resolver.insert(Uri.parse("content://logs/call"), new ContentValues()));
        ContentValues voicemail = new ContentValues();
        voicemail.put("number", "5550102");
        voicemail.put("type", 4);
        // A type-4 row through from_vvm is accepted with no duration column.
        assertNotNull("from_vvm needs neither duration nor ADD_VOICEMAIL",
                resolver.insert(Uri.parse("content://logs/from_vvm"), voicemail));
        // The same type-4 values sent to logs/call must throw SecurityException; any other outcome
        // fails the test.
        try {
            resolver.insert(Uri.parse("content://logs/call"), voicemail);
            fail("a type-4 call elsewhere needs ADD_VOICEMAIL");
        } catch (SecurityException expected) {
        }
        // The provider fills these columns itself: "+1 650-555-0100" becomes "+16505550100",
        // logtype defaults to 100 and new to 1.
        try (Cursor cursor = resolver.query(first, new String[]{"normalized_number", "logtype", "new"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("+16505550100", cursor.getString(0));
            assertEquals(100, cursor.getInt(1));
            assertEquals(1, cursor.getInt(2));
        }
        // Three rows: the call, the addcall row and the from_vvm voicemail, all listed under
        // logs/call.
        assertEquals(3, count("content://logs/call"));
        ContentValues read = new ContentValues();
        read.put("is_read", 1);
        assertEquals(1, resolver.update(first, read, null, null));
        // Deleting through allcalls with a bound argument removes only the addcall row, leaving
        // two rows.
        assertEquals(1, resolver.delete(Uri.parse("content://logs/allcalls"), "number = ?", new String[]{"0105550101"}));
        assertEquals(2, count("content://logs/call"));
        // Sets logtype 400 on the first call. Of the two rows left, only the voicemail then shows
        // under call_sim1.
        read.put("logtype", 400);
        resolver.update(first, read, null, null);
        assertEquals("logtype 400 rows are hidden", 1, count("content://logs/call_sim1"));
        // The only row with this number is the hidden logtype-400 one. If the provider's own
        // filter were not kept around the whole caller selection, "OR 0" could let the delete
        // reach it, so the expected count is 0.
        assertEquals("an OR in the caller's selection keeps the log-type filter", 0,
                resolver.delete(Uri.parse("content://logs/allcalls"), "number = ? OR 0", new String[]{"+1 650-555-0100"}));
    }

    /**
     * 2001 calls dated 1..2001 leave 2000 once date 1 is trimmed. 501 messages dated 3001..3501
     * leave 500 once 3001 is gone. READ_SMS is granted first because mms rows are not listed
     * without it.
     */
    @Test
    public void callsPastTheCapAndMessagesPast500AreTrimmedOldestFirst() {
        assertEquals("the cap is 2000 calls", 2000, insertDated("call", 1, 2001, "content://logs/call"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        assertEquals("only the newest 500 messages stay", 500, insertDated("mms", 3001, 501, "content://logs/mms"));
    }

    /** Inserts n rows dated from first on path, checks that the oldest is gone from list; returns the rows left. */
    private int insertDated(String path, int first, int n, String list) {
        // The values are reused for every insert; only the date changes each time.
        ContentValues values = values("5550100");
        for (int date = first; date < first + n; date++) {
            values.put("date", date);
            resolver.insert(Uri.parse("content://logs/" + path), values);
        }
        // The aggregate projection yields one row. With first = 1 and the oldest row trimmed,
        // min(date) is 2.
        try (Cursor cursor = resolver.query(Uri.parse(list), new String[]{"min(date)"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("the oldest row is gone", first + 1, cursor.getLong(0));
        }
        return count(list);
    }

    /**
     * One sms and one mms row are stored and an email row is refused (null). The platform calls
     * path then lists none of them, and the mms row becomes visible only after READ_SMS is
     * granted.
     */
    @Test
    public void messageLogsKeepTheirLogtypeAndEmailIsRefused() {
        ContentValues sms = new ContentValues();
        sms.put("number", "5550100");
        assertNotNull(resolver.insert(Uri.parse("content://logs/sms"), sms));
        ContentValues mms = new ContentValues();
        mms.put("number", "5550101");
        assertNotNull(resolver.insert(Uri.parse("content://logs/mms"), mms));
        assertNull(resolver.insert(Uri.parse("content://logs/email"), new ContentValues(sms)));
        assertEquals(1, count("content://logs/sms"));
        assertEquals("the platform calls path shows calls only", 0, count("content://call_log/calls"));
        assertEquals("mms rows need READ_SMS", 0, count("content://logs/mms"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        assertEquals(1, count("content://logs/mms"));
    }

    /**
     * Three calls to two numbers. Without READ_SMS only outgoing (type 2) calls count, and the two
     * calls to 5550100 group into one row. With the permission, both numbers appear.
     */
    @Test
    public void frequentNumbersAreGroupedByNumber() {
        insertCall("call", "5550100", 2, 30);
        insertCall("call", "5550100", 2, 40);
        insertCall("call", "5550199", 1, 50);
        assertEquals("outgoing numbers only without READ_SMS", 1, count("content://logs/call/frequent"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        assertEquals(2, count("content://logs/call/frequent"));
    }

    /**
     * Searching "555-0100" matches the stored 5550100 although the query has a dash. "777" matches
     * nothing, and search_log lists both calls.
     */
    @Test
    public void searchMatchesNumbersIgnoringDashes() {
        insertCall("call", "5550100", 2, 30);
        insertCall("call", "5550199", 2, 30);
        assertEquals(1, count("content://logs/call/search/555-0100"));
        assertEquals(0, count("content://logs/call/search/777"));
        assertEquals(2, count("content://logs/call/search_log"));
        // This third call is incoming (type 1). The "555" search matches all three numbers, and
        // the caller's "type = ?" with "1" narrows them to this row.
        insertCall("call", "5550111", 1, 30);
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/call/search/555"), null, "type = ?", new String[]{"1"}, null)) {
            assertEquals("the caller's selection binds its argument", 1, cursor.getCount());
        }
    }

    /**
     * Inserting with add_groupid=true returns a URI that carries the new group's sec_groupid.
     * Members with logtype 1350 and that id go to call_group, a member naming group 999 is
     * refused, and deleting the group call by its _id (the URI's last segment) removes both
     * members.
     */
    @Test
    public void groupMembersGoToLogsGroupAndGoWithTheirCall() {
        Uri group = resolver.insert(Uri.parse("content://logs/call?add_groupid=true"), values("5550100"));
        String groupId = group.getQueryParameter("sec_groupid");
        ContentValues member = values("5550101");
        member.put("logtype", 1350);
        member.put("sec_groupid", groupId);
        assertNotNull(resolver.insert(Uri.parse("content://logs/call"), member));
        assertNotNull(resolver.insert(Uri.parse("content://logs/call"), new ContentValues(member)));
        member.put("sec_groupid", "999");
        assertNull("the group must exist", resolver.insert(Uri.parse("content://logs/call"), member));
        assertEquals(2, count("content://logs/call_group"));
        resolver.delete(Uri.parse("content://logs/call"), "_id = ?", new String[]{group.getLastPathSegment()});
        assertEquals(0, count("content://logs/call_group"));
    }

    /**
     * The JSON array makes one row per participant. The first has no duration and takes the call's
     * 20 from values(), while the second keeps its own 30. An empty array is refused with null.
     */
    @Test
    public void aGroupCallIsOneRowPerParticipant() {
        ContentValues call = values("0311110001");
        call.put("sec_group_call", "[{\"number\":\"0311110002\"},{\"number\":\"0311110003\",\"duration\":\"30\"}]");
        assertNotNull(resolver.insert(Uri.parse("content://logs/call"), call));
        call.put("sec_group_call", "[]");
        assertNull("an empty group call", resolver.insert(Uri.parse("content://logs/call"), call));
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/call"), new String[]{"number", "duration", "type"},
                null, null, "_id")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("0311110002 20 2", cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getInt(2));
            cursor.moveToNext();
            assertEquals("0311110003 30 2", cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getInt(2));
        }
    }

    /**
     * Defaults shared by several tests: an outgoing call (type 2) lasting 20.
     */
    private static ContentValues values(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", 2);
        values.put("duration", 20);
        return values;
    }

    /**
     * 65 goes to dialled time (type 2) and 35 to received time (type 1). all_voice is their sum,
     * 100, and last_voice is the latest call's 35. An update with empty values then resets the
     * totals, so all_voice reads 0.
     */
    @Test
    public void durationTotalsGrowOnInsertAndResetOnUpdate() {
        insertCall("call", "5550100", 2, 65);
        insertCall("call", "5550101", 1, 35);
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/duration"),
                new String[]{"dial_voice", "rece_voice", "all_voice", "last_voice"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(65, cursor.getLong(0));
            assertEquals(35, cursor.getLong(1));
            assertEquals(100, cursor.getLong(2));
            assertEquals(35, cursor.getLong(3));
        }
        resolver.update(Uri.parse("content://logs/duration"), new ContentValues(), null, null);
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/duration"), new String[]{"all_voice"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getLong(0));
        }
    }

    /**
     * Restores two roaming records with scores 900 and 300. The one past 500 reads back with score
     * 0, and roaming_cleanup deletes both.
     */
    @Test
    public void roamingRecordsAreRestoredQueriedAndCleanedUp() {
        for (String number : new String[]{"5550100", "5550101"}) {
            ContentValues record = new ContentValues();
            record.put("number", number);
            record.put("score", number.endsWith("0") ? 900 : 300);
            assertNotNull(resolver.insert(Uri.parse("content://logs/roaming_restore"), record));
        }
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/roaming/5550100"), new String[]{"score"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("a score past 500 restores as 0", 0, cursor.getInt(0));
        }
        assertEquals(2, resolver.delete(Uri.parse("content://logs/roaming_cleanup"), null, null));
        assertEquals(0, count("content://logs/roaming"));
    }

    /**
     * A memo needs a number and can be looked up by the number in the path. Update and delete take
     * a selection. A memo stored with post-dial digits ",123" is not returned for the plain number
     * 2125550100.
     */
    @Test
    public void memosNeedANumberAndAreFoundByNumber() {
        ContentValues memo = new ContentValues();
        memo.put("number", "5550100");
        memo.put("sec_memo", "plumber");
        assertNotNull(resolver.insert(Uri.parse("content://logs/sec_memo"), memo));
        memo.put("number", "5550101");
        assertNotNull(resolver.insert(Uri.parse("content://logs/sec_memo"), memo));
        memo.remove("number");
        assertNull(resolver.insert(Uri.parse("content://logs/sec_memo"), memo));
        assertEquals(1, count("content://logs/sec_memo/5550100"));
        ContentValues edit = new ContentValues();
        edit.put("sec_memo", "electrician");
        assertEquals(1, resolver.update(Uri.parse("content://logs/sec_memo"), edit, "number = ?", new String[]{"5550101"}));
        assertEquals(1, resolver.delete(Uri.parse("content://logs/sec_memo"), "number = ?", new String[]{"5550100"}));
        assertEquals(1, count("content://logs/sec_memo"));
        memo.put("number", "2125550100");
        memo.put("post_dial_digits", ",123");
        assertNotNull(resolver.insert(Uri.parse("content://logs/sec_memo"), memo));
        assertEquals("a memo with post-dial digits is not the plain number's", 0, count("content://logs/sec_memo/2125550100"));
    }

    /**
     * Rows inserted through call_log_shadow stay out of logs/call. The dump is captured through an
     * auto-flushing PrintWriter over a StringWriter and must open with "Calls:" and list a stored
     * number.
     */
    @Test
    public void shadowProviderKeepsItsOwnCallsAndDumpsThem() throws Exception {
        Uri calls = Uri.parse("content://call_log_shadow/calls");
        assertNotNull(resolver.insert(calls, values("5550100")));
        assertNotNull(resolver.insert(calls, values("5550101")));
        assertNull("a call needs a number", resolver.insert(calls, new ContentValues()));
        assertEquals(2, count("content://call_log_shadow/calls"));
        assertEquals(0, count("content://logs/call"));
        StringWriter out = new StringWriter();
        try (ContentProviderClient client = resolver.acquireContentProviderClient(calls)) {
            client.getLocalContentProvider().dump(null, new PrintWriter(out, true), new String[0]);
        }
        assertTrue(out.toString().startsWith("Calls:"));
        assertTrue(out.toString().contains("5550101"));
    }

    /**
     * One delete removes a row and one matches nothing (0). The dump, fetched by authority name,
     * must contain the "# of 1: 1" line and the deletion-history heading.
     */
    @Test
    public void dumpShowsCountsAndDeletionHistory() throws Exception {
        insertCall("call", "5550100", 2, 30);
        insertCall("call", "5550101", 1, 30);
        resolver.delete(Uri.parse("content://logs/call"), "number = ?", new String[]{"5550100"});
        assertEquals(0, resolver.delete(Uri.parse("content://logs/call"), "number = ?", new String[]{"none"}));
        StringWriter out = new StringWriter();
        try (ContentProviderClient client = resolver.acquireContentProviderClient("logs")) {
            client.getLocalContentProvider().dump(null, new PrintWriter(out, true), new String[0]);
        }
        assertTrue(out.toString().contains("# of 1: 1"));
        assertTrue(out.toString().contains("History of callLog deletion:"));
    }

    /**
     * The same name update is made twice: before the feature is set, pinyin_name stays null; after
     * it, pinyin_name holds the syllables with their characters, the joined syllables, the name
     * and the initials.
     */
    @Test
    public void pinyinNameIsAddedWhenTheSearchAppFeatureIsOn() {
        Uri call = insertCall("call", "5550100", 2, 30);
        ContentValues name = new ContentValues();
        name.put("name", "张三");
        Uri calls = Uri.parse("content://logs/call");
        String[] id = {call.getLastPathSegment()};
        resolver.update(calls, name, "_id = ?", id);
        String[] column = {"pinyin_name"};
        try (Cursor cursor = resolver.query(call, column, null, null, null)) {
            cursor.moveToFirst();
            assertNull("off on a plain device", cursor.getString(0));
        }
        // The reset is needed for the provider to see the feature just set; without it the second
        // update would behave as on a plain device.
        SemCscFeature.getInstance().set("CscFeature_Contact_AddLogItem4SearchApp", "true");
        LoadCscFeatureUtils.reset();
        resolver.update(calls, name, "_id = ?", id);
        try (Cursor cursor = resolver.query(call, column, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("ZHANG 张 SAN 三 ZHANGSAN 张三 ZS", cursor.getString(0));
        }
    }

    /**
     * With country CN set, the first memo is stored before the stroke feature is on and gets the
     * reading codes, while the second, stored after, gets stroke codes. Sorting by number puts
     * 5550100 first.
     */
    @Test
    public void memoActionCodesOnChineseModelsArePinyinReadingsOrStrokes() {
        SemSystemProperties.set("ro.csc.countryiso_code", "CN");
        ContentValues memo = new ContentValues();
        memo.put("number", "5550100");
        memo.put("sec_memo", "单");
        resolver.insert(Uri.parse("content://logs/sec_memo"), memo);
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableSupportStrokeBPMF", "true");
        LoadCscFeatureUtils.reset();
        memo.put("number", "5550101");
        memo.put("sec_memo", "巾");
        resolver.insert(Uri.parse("content://logs/sec_memo"), memo);
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/sec_memo"), new String[]{"action_code"}, null, null, "number")) {
            cursor.moveToFirst();
            assertEquals("326,3,7426,7,2426,2", cursor.getString(0));
            cursor.moveToNext();
            // 巾 is 丨乛丨: keys 2, 5, 2 in the dialer's letter codes (U+0400 + key).
            assertEquals("stroke codes with the stroke feature on", "\u0402\u0405\u0402,\u0402", cursor.getString(0));
        }
    }
}
