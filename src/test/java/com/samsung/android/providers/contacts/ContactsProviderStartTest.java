/*
 * Checks what the contacts provider does when it starts and when settings change. Rows are written
 * straight into the helper's writable contacts2.db before the first resolver call. start() then
 * acquires the provider client, which creates the provider, and drains the main looper and the
 * provider's background looper so the start-up work has run before the assertions. setting()
 * writes a global setting and sends the change notification the provider reacts to, and count()
 * measures the results. tearDown() clears vendor features after each test.
 */
package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.samsung.android.feature.SemCscFeature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The contacts provider on com.android.contacts, started by the host from the manifest on first
 * use. What a device holds before the start is written straight into contacts2.db first.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsProviderStartTest {
    /**
     * This is 31 days in milliseconds; the L suffix makes the multiplication long.
     */
    private static final long MONTH = 31 * 86400000L;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final ContactsDatabaseHelper helper = ContactsDatabaseHelper.getInstance(app);
    private final SQLiteDatabase db = helper.getWritableDatabase();

    @After
    public void tearDown() {
        SemCscFeature.getInstance().clear();
        LoadCscFeatureUtils.reset();
    }

    /** A raw contact with its contact; its id. */
    private long person(String name, int nameSource, String trashAndDeleted) {
        // Empty ContentValues give an INSERT with no columns, so lookup is named as the null
        // column hack and the contact row gets a NULL lookup and defaults elsewhere.
        long contact = db.insert("contacts", "lookup", new ContentValues());
        // The first character of trashAndDeleted goes to sec_in_trash and the second to deleted,
        // so "10" is a trashed row that is not deleted and "00" is a live one.
        db.execSQL("INSERT INTO raw_contacts (contact_id, display_name, display_name_alt, display_name_source, sec_in_trash, deleted,"
                + " sec_trash_timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{contact, name, name, nameSource,
                trashAndDeleted.charAt(0), trashAndDeleted.charAt(1), System.currentTimeMillis()});
        // The id is read back as the largest _id, which is the row just inserted as long as
        // nothing else writes raw_contacts in between.
        return DatabaseUtils.longForQuery(db, "SELECT MAX(_id) FROM raw_contacts", null);
    }

    private void data(long rawContactId, String mimetype, String data1) {
        // The data table stores a mimetype id rather than the text, so the helper looks the id up.
        db.execSQL("INSERT INTO data (raw_contact_id, mimetype_id, data1) VALUES (?, ?, ?)",
                new Object[]{rawContactId, helper.getMimeTypeId(mimetype), data1});
    }

    private long count(SQLiteDatabase database, String fromWhere) {
        // fromWhere is pasted after FROM, so it can be a table, a table followed by WHERE, or a
        // subquery in parentheses.
        return DatabaseUtils.longForQuery(database, "SELECT COUNT(*) FROM " + fromWhere, null);
    }

    /** Starts the provider as the host does and waits until its start-up tasks have run. */
    private SamsungContactsProvider2 start() {
        // Acquiring the client is what creates the provider; the client is closed on return, but
        // the provider object is still used for the assertions.
        try (ContentProviderClient client = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY)) {
            SamsungContactsProvider2 provider = (SamsungContactsProvider2) client.getLocalContentProvider();
            idle(provider);
            return provider;
        }
    }

    private void idle(SamsungContactsProvider2 provider) {
        // Both queues are drained, the main looper and then the provider's background thread,
        // where the start-up tasks run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(provider.backgroundTask.thread.getLooper()).idle();
    }

    /** Sets a global setting and tells its observers, as the settings provider does. */
    private void setting(String name, int value) {
        Settings.Global.putInt(resolver, name, value);
        resolver.notifyChange(Settings.Global.getUriFor(name), null);
    }

    @Test
    public void startsAndAnswersAnEmptyContactsList() {
        try (Cursor cursor = resolver.query(Uri.parse("content://com.android.contacts/contacts"), null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void startBuildsTheDatabasesRegistersTheReceiverAndRunsTheStartUpTasks() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        long hana = person("Hana Lee", 40, "00");
        data(hana, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Hana Lee");
        data(hana, PHONE, "010-1234-5678");
        data(person("Kim Min", 40, "00"), PHONE, "02-555-0100");
        // This data row points at raw contact 999, which does not exist, so the daily sweep has an
        // orphan to remove.
        data(999, PHONE, "031-111-2222");
        // The account is not on the device, and the next statement gives it one raw contact by
        // taking the new account's id as MAX(_id).
        db.execSQL("INSERT INTO accounts (account_name, account_type) VALUES ('gone@example.com', 'com.example')");
        db.execSQL("INSERT INTO raw_contacts (account_id, display_name) SELECT MAX(_id), 'Gone' FROM accounts");
        long now = System.currentTimeMillis();
        // Each of these two tables gets one row dated a month back and one dated now, and the
        // assertions expect exactly one of each to remain.
        db.execSQL("INSERT INTO deleted_contacts VALUES (1, ?), (2, ?)", new Object[]{now - MONTH, now});
        db.execSQL("INSERT INTO debug (data6) VALUES (?), (?)", new Object[]{now - MONTH, now});

        SamsungContactsProvider2 provider = start();

        // The distinct data ids are Hana's and Kim's phones, which gives 2; the orphan phone of
        // 999 is not among them.
        assertEquals("phone_lookup rebuilt for both phones", 2, count(db, "(SELECT DISTINCT data_id FROM phone_lookup)"));
        assertTrue("name_lookup rebuilt", count(db, "name_lookup WHERE raw_contact_id = " + hana) > 0);
        assertEquals("the daily sweep drops data without a raw contact", 0, count(db, "data WHERE raw_contact_id = 999"));
        assertEquals("an account gone from the device goes", 0, count(db, "raw_contacts WHERE display_name = 'Gone'"));
        assertEquals("only the month-old deleted_contacts row goes", 1, count(db, "deleted_contacts"));
        assertEquals("only the month-old debug row goes", 1, count(db, "debug"));
        assertEquals(1, count(db, "sqlite_master WHERE name = 'contacts_lookup_index'"));
        // The profile helper the provider keeps as a field and the one getProfileDatabaseHelper
        // returns must both have the view_contacts view.
        for (ContactsDatabaseHelper profile : new ContactsDatabaseHelper[]{provider.localProfileDatabaseHelper, provider.getProfileDatabaseHelper()}) {
            assertEquals(1, count(profile.getReadableDatabase(), "sqlite_master WHERE name = 'view_contacts'"));
        }
        int dateReceivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // ACTION_TIME_CHANGED carries the action string TIME_SET, and a receiver that filters
            // both actions counts once, so 2 means two matching registrations.
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_DATE_CHANGED) || wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_CHANGED)) {
                dateReceivers++;
            }
        }
        assertEquals("DATE_CHANGED and TIME_SET", 2, dateReceivers);
    }

    @Test
    public void aChangedMinMatchResetsPhoneLookupAndIsStored() {
        SemCscFeature.getInstance().set("CscFeature_Contact_MinMatch", "8");
        LoadCscFeatureUtils.reset();
        helper.setProperty("phone_lookup", "1");
        long hana = person("Hana Lee", 40, "00");
        data(hana, PHONE, "010-1234-5678");
        data(hana, PHONE, "02-555-0100");
        data(hana, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "hana@example.com");

        start();

        // The new min match of 8 is kept in the ContactsUpgradeReceiver preferences.
        assertEquals(8, app.getSharedPreferences("ContactsUpgradeReceiver", 0).getInt("min_match", 0));
        // With min match 8, the key of 01012345678 is its last eight digits, 12345678.
        assertEquals("12345678", DatabaseUtils.stringForQuery(db, "SELECT min_match FROM phone_lookup WHERE normalized_number = '01012345678'", null));
        // The two phones give two data ids, and the e-mail row adds none.
        assertEquals("no look-up row for the e-mail", 2, count(db, "(SELECT DISTINCT data_id FROM phone_lookup)"));
    }

    @Test
    public void aNewKeypadTypeRebuildsTheDialerKeypadLookup() {
        long kim = person("김민수", 40, "00");
        long hana = person("Hana Lee", 40, "00");
        person("010-1234-5678", 20, "00");
        start();
        // Until the keypad type setting changes, dialer_keypad_lookup has no rows.
        assertEquals(0, count(db, "dialer_keypad_lookup"));

        setting("dialpad_setting_korea_keypad_type", 1);

        // Display name source 40 is a structured name and 20 is a phone number, so Kim and Hana
        // count and the person named by a number does not.
        assertEquals("only names from a structured name", 2, count(db, "dialer_keypad_lookup"));
        // Both rows belong to Kim and Hana's raw contacts.
        assertEquals(2, count(db, "dialer_keypad_lookup WHERE raw_contact_id IN (" + kim + ", " + hana + ")"));
    }

    @Test
    public void turningTheTrashOffEmptiesTheTrash() {
        long trashed = person("Trashed", 40, "10");
        long trashedToo = person("Trashed too", 40, "10");
        long kept = person("Kept", 40, "00");
        start();
        // The index row is written after start, so only the trash clean-up can remove it.
        db.execSQL("INSERT INTO trash_search_index (raw_contact_id, content) VALUES (?, 'Trashed')", new Object[]{trashed});

        // Turning the trash on comes first, so the later switch to 0 is the change being tested.
        setting("contact_setting_trash_bin_on", 1);
        assertEquals("trash on: nothing goes", 3, count(db, "raw_contacts"));
        setting("contact_setting_trash_bin_on", 0);

        // Both trashed raw contacts are gone, while the live one stays.
        assertEquals(0, count(db, "raw_contacts WHERE _id IN (" + trashed + ", " + trashedToo + ")"));
        assertEquals(1, count(db, "raw_contacts WHERE _id = " + kept));
        assertEquals(0, count(db, "trash_search_index"));
    }

    @Test
    public void dumpPrintsTheDatabasesAndTheSweepTimes() {
        SamsungContactsProvider2 provider = start();
        StringWriter out = new StringWriter();
        // A null file descriptor is passed and only the PrintWriter's text is checked; auto-flush
        // is on, so the text is already in out.
        provider.dump(null, new PrintWriter(out, true), new String[0]);
        assertTrue(out.toString(), out.toString().contains("database: contacts2.db"));
        assertTrue(out.toString().contains("local profile: profile.db"));
        // The start-up sweep sets lastSweepTime, and dump prints that same value.
        assertTrue(provider.lastSweepTime > 0);
        assertTrue(out.toString().contains("last sweep: " + provider.lastSweepTime));
    }

    @Test
    public void theEmptyServiceCallStartsTheServiceTheManifestDeclares() {
        // The call method EmptyService with argument start makes the provider start a service,
        // which Robolectric records as started.
        resolver.call(Uri.parse("content://com.android.contacts"), "EmptyService", "start", null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.android.providers.contacts.util.sec.EmptyService", started.getComponent().getClassName());
        // resolveService finds the started intent only when the manifest declares that service.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
    }
}
