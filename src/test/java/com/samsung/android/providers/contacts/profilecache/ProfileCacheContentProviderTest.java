/*
 * Tests the provider on the profilecache authority end to end. Queries are served from JSON
 * strings kept in the profile_cache_preferences shared preferences. Inserts and deletes change
 * those cached entries. The photo URI streams a backup file from the cache directory. The holder's
 * writer fills the cache from a contacts database and clears it again. The rows helper turns a
 * query into one compact string, so every expectation is a literal.
 */
package com.samsung.android.providers.contacts.profilecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.profile.ProfileCacheDataUpdater;
import app.profile.ProfileCacheRequest;
import app.profile.ProfileCacheUpdaterHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.io.FileOutputStream;

/** The profile cache jobs through the provider on com.samsung.contacts.profilecache. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCacheContentProviderTest {
    private static final String BASE = "content://com.samsung.contacts.profilecache/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Columns are joined by commas and each row ends with ';'; a null column prints as "null"
     * because appending a null String does. An empty projection passes null, which asks for the
     * default columns, and no rows give "".
     */
    private String rows(String path, String... projection) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver.query(Uri.parse(BASE + path), projection.length == 0 ? null : projection, null, null, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
                out.append(";");
            }
        }
        return out.toString();
    }

    @Test
    public void queriesServeTheCachedValues() {
        assertEquals("", rows("profile"));
        // commit writes synchronously, so the very next query already sees the values.
        app.getSharedPreferences("profile_cache_preferences", 0).edit()
                .putString("profile", "{\"display_name\":\"Kim\",\"status_message\":\"hi\"}")
                .putString("phone", "[{\"data1\":\"010-1\",\"data2\":\"2\"},{\"data1\":\"010-2\",\"data2\":\"1\",\"is_super_primary\":\"1\"}]")
                .putString("email", "[{\"data1\":\"k@x.org\"}]")
                .putString("profile_name", "{\"data1\":\"Kim Lee\",\"data2\":\"Lee\"}")
                .putString("medical_info", "{\"data1\":\"A+\"}")
                .putString("im", "[{\"data1\":\"kim\"}]")
                .putString("contact_event", "[{\"data1\":\"2000-01-01\",\"data2\":\"3\"}]")
                .putString("website", "[{\"data1\":\"x.org\"},{\"data1\":\"y.org\"}]")
                .putString("photo_id", "{\"photo_id\":\"7\"}").commit();
        // The default profile projection yields display_name then status_message, giving
        // "Kim,hi;".
        assertEquals("Kim,hi;", rows("profile"));
        // The first phone has no is_super_primary key, so that column reads null, not 0.
        assertEquals("010-1,2,null;010-2,1,1;", rows("data/phones", "data1", "data2", "is_super_primary"));
        assertEquals("k@x.org;", rows("data/emails", "data1"));
        assertEquals("Kim Lee,Lee;", rows("data/name", "data1", "data2"));
        assertEquals("A+;", rows("data/medical", "data1"));
        assertEquals("kim;", rows("data/ims", "data1"));
        assertEquals("2000-01-01,3;", rows("data/contact_events", "data1", "data2"));
        assertEquals("x.org;y.org;", rows("data/websites", "data1"));
        // With the default projection an im row has twelve columns, only data1 filled.
        assertEquals("kim,null,null,null,null,null,null,null,null,null,null,null;", rows("data/ims"));
        assertEquals("7;", rows("photo_id"));
        // An unknown column is an IllegalArgumentException, while photo cannot be queried at all
        // because it is served only as a stream.
        assertThrows(IllegalArgumentException.class, () -> rows("data/phones", "display_name"));
        assertThrows(UnsupportedOperationException.class, () -> rows("photo", "data1"));
    }

    @Test
    public void insertsAndDeletesCachedEntries() {
        Uri phones = Uri.parse(BASE + "data/phones");
        ContentValues first = new ContentValues();
        first.put("data1", "010-1");
        first.put("data2", 2);
        ContentValues second = new ContentValues();
        second.put("data1", "010-2");
        resolver.insert(phones, first);
        resolver.insert(phones, second);
        // The same values are inserted twice, yet the check below lists 010-1 only once, so a
        // repeated entry is not stored again.
        resolver.insert(phones, first);
        ContentValues name = new ContentValues();
        name.put("data1", "Kim");
        resolver.insert(Uri.parse(BASE + "data/name"), name);
        assertEquals("010-1,2;010-2,null;", rows("data/phones", "data1", "data2"));
        assertEquals("Kim;", rows("data/name", "data1"));
        assertEquals(2, shadowOf(resolver).getNotifiedUris().size());
        // Update changes nothing here, and delete returns how many entries it removed: 2 the first
        // time, then 0.
        assertEquals(0, resolver.update(phones, first, null, null));
        assertEquals(2, resolver.delete(phones, null, null));
        assertEquals(0, resolver.delete(phones, null, null));
        assertEquals("", rows("data/phones"));
        // ims can be read but not inserted into.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(Uri.parse(BASE + "data/ims"), name));
        assertEquals("vnd.android.cursor.dir/raw_contact", resolver.getType(Uri.parse(BASE + "profile")));
        assertEquals("vnd.android.cursor.dir/data", resolver.getType(phones));
        // photo has no MIME type from getType and throws instead.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(BASE + "photo")));
    }

    @Test
    public void photoReadsTheBackupFile() throws Exception {
        Uri photo = Uri.parse(BASE + "photo");
        // The streams are left open: closing a descriptor under Robolectric needs java.io opened to it.
        assertEquals(0, resolver.openInputStream(photo).readAllBytes().length);
        // FileOutputStream creates no directories, so this relies on backup_profile being present
        // by now; before the file existed the stream read 0 bytes.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "backup_profile/backup_profile_photo"))) {
            out.write(new byte[]{1, 2, 3});
        }
        assertArrayEquals(new byte[]{1, 2, 3}, resolver.openInputStream(photo).readAllBytes());
        assertThrows(UnsupportedOperationException.class, () -> resolver.openAssetFileDescriptor(Uri.parse(BASE + "photo_thumbnail"), "r"));
    }

    @Test
    public void writerSavesAndResetsTheCache() {
        assertEquals("", rows("profile"));
        // An in-memory database holding just the tables and columns the writer's queries need for
        // this test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY, account_type TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_id INTEGER, display_name TEXT, display_name_alt TEXT, deleted INTEGER)");
        db.execSQL("CREATE TABLE view_contacts (_id INTEGER PRIMARY KEY, photo_id INTEGER)");
        db.execSQL("CREATE TABLE view_data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data15 BLOB, is_primary INTEGER, is_super_primary INTEGER)");
        ProfileCacheDataUpdater writer = ProfileCacheUpdaterHolder.updater.updater;
        // With empty tables the writer caches nothing and the profile still reads empty.
        run(writer, new ProfileCacheRequest(app, db, 0));
        assertEquals("", rows("profile"));
        // One phone account, contact 5 without a photo, and raw contact 3 of that contact, not
        // deleted, with two phones, a name and a note.
        db.execSQL("INSERT INTO accounts VALUES (1, 'vnd.sec.contact.phone')");
        db.execSQL("INSERT INTO view_contacts VALUES (5, NULL)");
        db.execSQL("INSERT INTO raw_contacts VALUES (3, 5, 1, 'Kim Lee', 'Lee, Kim', 0)");
        db.execSQL("INSERT INTO view_data (raw_contact_id, mimetype, data1, data2) VALUES (3, 'vnd.android.cursor.item/phone_v2', '010-1', '2'), (3, 'vnd.android.cursor.item/phone_v2', '010-2', '1'), (3, 'vnd.android.cursor.item/name', 'Kim Lee', 'Kim')");
        // A separate insert because this row fills a different column list; the note has no query
        // path, so it is checked in the preferences under "note".
        db.execSQL("INSERT INTO view_data (raw_contact_id, mimetype, data1) VALUES (3, 'vnd.android.cursor.item/note', 'gate 4')");
        run(writer, new ProfileCacheRequest(app, db, 0));
        assertEquals("Kim Lee;", rows("profile", "display_name"));
        assertEquals("010-1,2;010-2,1;", rows("data/phones", "data1", "data2"));
        assertEquals("Kim Lee,Kim;", rows("data/name", "data1", "data2"));
        assertTrue(app.getSharedPreferences("profile_cache_preferences", 0).getString("note", "").contains("gate 4"));
        // Only the third argument differs from the earlier runs; with 3 the writer clears the
        // cache, so profile and phones both read empty.
        run(writer, new ProfileCacheRequest(app, db, 3));
        assertEquals("", rows("profile"));
        assertEquals("", rows("data/phones"));
        db.close();
    }

    /**
     * enqueue posts the request to the writer's own thread, and idling that thread's looper runs
     * it before returning, so the caller can assert right away.
     */
    private static void run(ProfileCacheDataUpdater writer, ProfileCacheRequest request) {
        writer.enqueue(request);
        shadowOf(writer.thread.getLooper()).idle();
    }
}
