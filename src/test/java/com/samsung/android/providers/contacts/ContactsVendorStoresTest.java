/*
 * Robolectric tests for vendor stores and operations of the contacts provider: a profile cache
 * driven through call(), speed dial, SIM (adn) contacts backed by IccProvider, emergency contacts,
 * kids contacts, recovered and policy accounts, trash restore and purge with a notice to a file
 * manager, profile card files, group memberships across accounts, and wipe out. rows serialises a
 * query as comma-separated columns with each row ended by ";". insert returns the provider's URI,
 * which is null when the insert is refused. awaitRows polls because some work runs on other
 * threads. Several tests read or reset static state: IccProvider.entries, MyFilesProvider.calls,
 * ContactsProvider.instance and EmergencyDataModel.preferences.
 */
package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.phone.simphonebook.IccProvider;
import com.sec.android.app.myfiles.MyFilesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** The vendor stores of the contacts provider, through com.android.contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsVendorStoresTest {
    /**
     * Prefix for provider URIs; tests append paths such as "raw_contacts/adn".
     */
    private static final String CP = "content://com.android.contacts/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Two rows of two columns come out as "a,b;c,d;", an empty cursor as "", and a null cell as
     * "null". No sort order is passed, so rows come in the order the provider returns them.
     */
    private String rows(String uri, String... projection) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver.query(Uri.parse(uri), projection, null, null, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
                out.append(";");
            }
        }
        return out.toString();
    }

    private Uri insert(String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        // Every value is stored as text, so numbers such as key_number 2 arrive as "2".
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return resolver.insert(Uri.parse(uri), values);
    }

    /**
     * Base64 without line breaks of the SHA-1 of the UTF-8 bytes: the form the profile card rows
     * are expected to hold in data14.
     */
    private static String sha1(String text) throws Exception {
        return android.util.Base64.encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)), android.util.Base64.NO_WRAP);
    }

    /** Polls until the rows of uri are expected (the workers run on their own threads). */
    private String awaitRows(String expected, String uri, String... projection) throws InterruptedException {
        // Tries up to 201 times, 50 ms apart, for about 10 s. The last result is returned even on
        // a mismatch, so the caller's assertEquals shows what was found.
        String got = rows(uri, projection);
        for (int i = 0; i < 200 && !expected.equals(got); i++) {
            Thread.sleep(50);
            got = rows(uri, projection);
        }
        return got;
    }

    @Test
    public void callCachesTheProfileAndAnswersTheVersion() {
        // Read side of the profile cache, filled by the cacheProfileInfo call below.
        String cache = "content://com.samsung.contacts.profilecache/profile";
        Uri me = insert(CP + "profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert(CP + "profile/data", "raw_contact_id", me.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/name",
                "data1", "Kim Profile");
        insert(CP + "profile/data", "raw_contact_id", me.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/phone_v2",
                "data1", "010-1111-2222", "data2", 2);
        // Copies the profile's name and phones into the cache provider; cacheProfileDataReset then
        // empties it again.
        resolver.call(Uri.parse(CP), "cacheProfileInfo", null, null);
        assertEquals("Kim Profile;", rows(cache, "display_name"));
        assertEquals("010-1111-2222,2;", rows("content://com.samsung.contacts.profilecache/data/phones", "data1", "data2"));
        resolver.call(Uri.parse(CP), "cacheProfileDataReset", null, null);
        assertEquals("", rows(cache, "display_name"));

        // getVersion answers with dbVersion 1708 in the bundle; an unknown method name gives null.
        assertEquals(1708, resolver.call(Uri.parse(CP), "getVersion", null, null).getInt("dbVersion"));
        assertNull(resolver.call(Uri.parse(CP), "noSuchMethod", null, new Bundle()));
    }

    /** A contact with a name and a phone row; the phone row's id. */
    private long contactWithPhone(String name, String number) {
        // Uses the phone account for both account name and type. Callers get the id of the phone
        // data row, which they pass as speed_dial_data_id or phone_data_id, or query as data/<id>
        // to reach the raw contact.
        Uri raw = insert(CP + "raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert(CP + "data", "raw_contact_id", raw.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/name", "data1", name);
        return ContentUris.parseId(insert(CP + "data", "raw_contact_id", raw.getLastPathSegment(),
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", number, "data2", 2));
    }

    @Test
    public void speedDialStoresReadsAndDeletesEntries() {
        long kim = contactWithPhone("Kim", "010-1111-0000");
        long lee = contactWithPhone("Lee", "010-2222-0000");
        // The returned URI ends in the key number, 2, not in a row id.
        assertEquals(CP + "contacts/speeddial/2", insert(CP + "contacts/speeddial", "key_number", 2, "speed_dial_data_id", kim).toString());
        insert(CP + "contacts/speeddial", "key_number", 3, "speed_dial_data_id", lee);
        // A second entry for key 3 is refused with a null URI, and Lee keeps the key.
        assertNull(insert(CP + "contacts/speeddial", "key_number", 3, "speed_dial_data_id", kim));
        String speedDial = CP + "contacts/speeddial";
        // number and display_name are filled from the phone data row each entry points to.
        assertEquals("2,010-1111-0000,Kim;3,010-2222-0000,Lee;", rows(speedDial, "key_number", "number", "display_name"));
        assertEquals("3,Lee;", rows(speedDial + "/3", "key_number", "display_name"));
        // Deletes by key number, so only key 3 remains.
        assertEquals(1, resolver.delete(Uri.parse(speedDial + "/2"), null, null));
        assertEquals("3,Lee;", rows(speedDial, "key_number", "display_name"));
    }
    @Test
    public void simContactsAreWrittenToTheCardAndRead() {
        IccProvider.reset(2);
        Robolectric.setupContentProvider(IccProvider.class, "icc");
        // The card in slot 0 (subscription 1) and its serial, which a SIM contact keeps in the trash.
        TelephonyManager card = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Subscription 1 resolves to the same manager, so its serial is the card-A set next.
        shadowOf(card).setTelephonyManagerForSubscriptionId(1, card);
        shadowOf(card).setSimSerialNumber("card-A");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        // Inserts use the keys tag and number, while queries return name, number and the card's
        // adn_index. Emails are listed through the separate emails URI.
        Uri kim = insert(CP + "raw_contacts/adn", "tag", "Kim", "number", "0101");
        Uri lee = insert(CP + "raw_contacts/adn", "tag", "Lee", "number", "0102", "emails", "lee@x.org");
        assertNull(insert(CP + "raw_contacts/adn", "tag", "Park", "number", "0103"));
        assertEquals("Kim,0101,1;Lee,0102,2;", rows(CP + "raw_contacts/adn", "name", "number", "adn_index"));
        assertEquals("lee@x.org,2;", rows(CP + "raw_contacts/adn/emails", "emails", "adn_index"));

        ContentValues update = new ContentValues();
        update.put("newTag", "Kimmy");
        update.put("newNumber", "0109");
        // Updates use the keys newTag and newNumber, and the entry keeps adn_index 1.
        resolver.update(Uri.parse(CP + "raw_contacts/adn/" + kim.getLastPathSegment()), update, null, null);
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts/adn/" + lee.getLastPathSegment()), null, null));
        assertEquals("Kimmy,0109,1;", rows(CP + "raw_contacts/adn", "name", "number", "adn_index"));
        // The card's own store, keyed by index, now holds only entry 1.
        assertEquals("[1]", IccProvider.entries.keySet().toString());
        assertEquals("Kimmy,0109", String.join(",", IccProvider.entries.get(1)));

        // Out of the trash, a SIM contact goes back to the card with its serial; one of another card to the phone.
        shadowOf(card).setSimSerialNumber("card-B");
        // Kim is deleted while the serial reads card-B, and Lee was deleted earlier under card-A.
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts/adn/" + kim.getLastPathSegment()), null, null));
        shadowOf(card).setSimSerialNumber("card-A");
        // A restore with no selection restores both trashed raw contacts. Lee, trashed under
        // card-A, is written back to the card at the new index 3; Kim, trashed under card-B, moves
        // to the phone account.
        assertEquals(2, resolver.update(Uri.parse(CP + "raw_contacts/restore_from_trash"), new ContentValues(), null, null));
        assertEquals("Lee,0102,3;", rows(CP + "raw_contacts/adn", "name", "number", "adn_index"));
        assertEquals("[3]", IccProvider.entries.keySet().toString());
        assertEquals("vnd.sec.contact.phone;", rows(CP + "raw_contacts/" + kim.getLastPathSegment(), "account_type"));
    }
    @Test
    public void emergencyContactsAreStoredPromotedAndWrittenForTheLockScreen() throws Exception {
        long kim = contactWithPhone("Kim", "010-1111-0000");
        // A service entry holding only the number 112.
        Uri service = insert(CP + "emergency/service", "number", "112");
        Uri personal = insert(CP + "emergency/personal", "name", "Kim", "number", "010-1111-0000", "phone_data_id", kim);
        // A message entry with an empty number is refused.
        assertThrows(IllegalArgumentException.class, () -> insert(CP + "emergency/message", "name", "Lee", "number", ""));
        // The service entry shows its number as its name and has default_emergency 2; the personal
        // entry has 1.
        assertEquals("112,112,2;Kim,010-1111-0000,1;",
                rows(CP + "emergency", "display_name", "number", "default_emergency"));
        assertEquals("Kim;", rows(CP + "emergency/" + personal.getLastPathSegment(), "display_name"));
        // primary_phones lists the number of the service entry.
        assertEquals("112;", rows(CP + "emergency/primary_phones", "data1"));

        // The emergency data task writes the personal entries to the device-protected preferences
        // (EmergencyDataStore binds them once per process, to the first application's storage).
        app.calllog.ContactsProvider.instance.initUriType(10005, null);
        // Polls up to 100 times, 50 ms apart, because the preferences stay null until the task has
        // bound and written them.
        String written = "";
        for (int i = 0; i < 100 && !written.contains("010-1111-0000"); i++) {
            Thread.sleep(50);
            android.content.SharedPreferences prefs = emergency.EmergencyDataModel.preferences;
            written = prefs == null ? "" : String.valueOf(prefs.getString("emergency_contacts", ""));
        }
        assertTrue(written, written.contains("010-1111-0000"));

        // With the service number gone, a plain entry becomes the default.
        ContentValues plain = new ContentValues();
        plain.put("default_emergency", 0);
        assertEquals(1, resolver.update(Uri.parse(CP + "emergency/" + personal.getLastPathSegment()), plain, null, null));
        // Deletes by selection on the base emergency URI, and one row goes.
        assertEquals(1, resolver.delete(Uri.parse(CP + "emergency"), "_id=?", new String[]{service.getLastPathSegment()}));
        assertEquals("Kim,1;", rows(CP + "emergency", "display_name", "default_emergency"));
    }
    @Test
    public void kidsContactsAreImportedUpdatedAndDeleted() {
        // Inserting a kids row also creates a contact with a phone row, whose id the row keeps in
        // number_data_id.
        Uri mia = insert(CP + "kids", "screen_name", "Mia", "first_name", "Mia", "number", "010-3333-0000", "birthday", "2015-01-01", "favorite", 1);
        // An imported row without favorite lists favorite 0 below.
        insert(CP + "kids/import", "screen_name", "Leo", "kids_id", 7);
        // An unknown column makes the insert return null.
        assertNull(insert(CP + "kids/import", "screen_name", "Bo", "no_such_column", 1));
        assertEquals("Mia,1;Leo,0;", rows(CP + "kids", "screen_name", "favorite"));
        // The kids row's number is the phone row of the contact made for it.
        String numberDataId = rows(CP + "kids/" + mia.getLastPathSegment(), "number_data_id").replace(";", "");
        // The phone row made for Mia holds the number, the label "Kids" in data3 and Mia's display
        // name.
        assertEquals("010-3333-0000,Kids,Mia;", rows(CP + "data/" + numberDataId, "data1", "data3", "display_name"));

        ContentValues rename = new ContentValues();
        rename.put("screen_name", "Mimi");
        assertEquals(1, resolver.update(Uri.parse(CP + "kids/" + mia.getLastPathSegment()), rename, null, null));
        assertEquals("Mimi;Leo;", rows(CP + "kids", "screen_name"));
        // Deletes one kids row by id, leaving Leo.
        assertEquals(1, resolver.delete(Uri.parse(CP + "kids/" + mia.getLastPathSegment()), null, null));
        assertEquals("Leo;", rows(CP + "kids", "screen_name"));
    }
    @Test
    public void accountsRecoveredAccountsAndPolicyAccounts() {
        insert(CP + "raw_contacts", "account_name", "me@x.org", "account_type", "com.whatsapp");
        // accounts lists the account of every raw contact, including one that only a raw contact
        // insert created.
        assertTrue(rows(CP + "accounts", "account_name", "account_type").contains("me@x.org,com.whatsapp;"));

        Uri first = insert(CP + "accounts/recovered", "account_name", "a@x.org", "account_type", "com.x");
        // Inserting the same recovered account again returns the first URI and adds no row.
        assertEquals(first, insert(CP + "accounts/recovered", "account_name", "a@x.org", "account_type", "com.x"));
        Uri second = insert(CP + "accounts/recovered", "account_name", "b@x.org", "account_type", "com.y");
        // An unknown column makes the recovered-account insert return null.
        assertNull(insert(CP + "accounts/recovered", "account_name", "c@x.org", "no_such_column", "1"));
        assertEquals("a@x.org,com.x;b@x.org,com.y;", rows(CP + "accounts/recovered", "account_name", "account_type"));
        // The returned URI addresses just that recovered row.
        assertEquals("b@x.org;", rows(second.toString(), "account_name"));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("b@x.org;", rows(CP + "accounts/recovered", "account_name"));

        // The policy's account types: the count is of the changed types that have accounts.
        ContentValues policy = new ContentValues();
        // Account types are passed under the keys "0", "1" and so on. The first update counts 1
        // because only com.whatsapp has accounts; the repeat counts 0 because nothing changed.
        policy.put("0", "com.whatsapp");
        policy.put("1", "com.absent");
        assertEquals(1, resolver.update(Uri.parse(CP + "scpm_policy_account"), policy, null, null));
        assertEquals(0, resolver.update(Uri.parse(CP + "scpm_policy_account"), policy, null, null));
    }
    @Test
    public void trashKeepsDeletedContactsUntilRestoredOrPurged() throws Exception {
        // Clears the file manager's recorded calls before its provider is registered under
        // myfiles.
        MyFilesProvider.calls.clear();
        Robolectric.setupContentProvider(MyFilesProvider.class, "myfiles");
        // contactWithPhone gives the phone row id, so the raw contact id is read from that row.
        String kim = rows(CP + "data/" + contactWithPhone("Kim", "010-1111-0000"), "raw_contact_id").replace(";", "");
        String lee = rows(CP + "data/" + contactWithPhone("Lee", "010-2222-0000"), "raw_contact_id").replace(";", "");
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts/" + kim), null, null));
        // Deleting by selection on raw_contacts trashes just like deleting by id.
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts"), "_id=?", new String[]{lee}));
        assertEquals("", rows(CP + "contacts", "display_name"));
        // A filter with in_trash=true finds the trashed raw contact, with sec_in_trash 1.
        assertEquals(kim + ",1;", rows(CP + "raw_contacts/filter/Kim?in_trash=true", "_id", "sec_in_trash"));

        Uri restore = Uri.parse(CP + "raw_contacts/restore_from_trash");
        assertEquals(1, resolver.update(restore, new ContentValues(), "_id=?", new String[]{kim}));
        // A second restore of the same raw contact counts 0 because it is no longer in the trash.
        assertEquals(0, resolver.update(restore, new ContentValues(), "_id=?", new String[]{kim}));
        assertEquals("Kim;", rows(CP + "contacts", "display_name"));
        assertEquals("", rows(CP + "raw_contacts/filter/Kim?in_trash=true", "_id"));
        // The notice (at most one each 5 s) tells the file manager that the trash is not empty.
        String notice = "SET_TRASH_STATUS false com.samsung.android.providers.contacts";
        // Waits up to 300 times 50 ms, which covers the 5 s limit between notices.
        for (int i = 0; i < 300 && !MyFilesProvider.calls.contains(notice); i++) Thread.sleep(50);
        assertTrue(MyFilesProvider.calls.toString(), MyFilesProvider.calls.contains(notice));

        // Past 30 days in the trash, the start-up task purges the contact.
        ContentValues old = new ContentValues();
        // A trash timestamp of 1 makes the raw contact count as past the 30 days.
        old.put("sec_trash_timestamp", 1L);
        resolver.update(Uri.parse(CP + "raw_contacts/" + lee), old, null, null);
        assertEquals(lee + ";", rows(CP + "raw_contacts/filter/Lee?in_trash=true", "_id"));
        // Code 10006 starts the start-up task, which purges on another thread, hence the
        // awaitRows.
        app.calllog.ContactsProvider.instance.initUriType(10006, null);
        assertEquals("", awaitRows("", CP + "raw_contacts/filter/Lee?in_trash=true", "_id"));
    }
    @Test
    public void profileCardFilesAreStoredWithTheirHashAndTheProfilePhotoIsDeleted() throws Exception {
        Uri raw = insert(CP + "raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        long[] cards = new long[2];
        for (int i = 0; i < 2; i++) {
            // Two profile_card rows with no payload; their ids address the file URIs below.
            cards[i] = ContentUris.parseId(insert(CP + "data", "raw_contact_id", raw.getLastPathSegment(), "mimetype", "vnd.sec.cursor.item/profile_card"));
        }
        // The host's pipe is a file that reads at its end at once; the writers wait for the
        // provider to be ready (ensureReady) before they read, so they are held until the bytes are in.
        java.util.concurrent.CountDownLatch ready = app.calllog.ContactsProvider.instance.readyLatch = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            // Each file is opened for writing through profile_card_file/<data id>, and closing the
            // stream ends the bytes the provider reads.
            try (java.io.OutputStream out = resolver.openAssetFileDescriptor(Uri.parse(CP + "profile_card_file/" + cards[i]), "w").createOutputStream()) {
                out.write(("card " + i).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        // Releases the waiting writers only after both files are written.
        ready.countDown();
        // Each card row gets its stored file's id in data2 and the SHA-1 of the bytes in data14.
        String expected = sha1("card 0") + ";" + sha1("card 1") + ";";
        assertEquals(expected, awaitRows(expected, CP + "data", "data14"));
        // A TreeSet ignores which card was stored first; the two cards get file ids 1 and 2.
        assertEquals("[1;, 2;]", new java.util.TreeSet<>(java.util.Arrays.asList(rows(CP + "data/" + cards[0], "data2"),
                rows(CP + "data/" + cards[1], "data2"))).toString());
        // Opening a URI that is not a card file for writing throws FileNotFoundException.
        assertThrows(java.io.FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(Uri.parse(CP + "raw_contacts/1"), "w"));

        Uri me = insert(CP + "profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        ContentValues photo = new ContentValues();
        photo.put("raw_contact_id", me.getLastPathSegment());
        photo.put("mimetype", "vnd.android.cursor.item/photo");
        // data14 holds 7 as the display photo's file id, which the row made on deletion keeps.
        photo.put("data14", "7");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream(); // a thumbnail, kept as it is
        android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        photo.put("data15", png.toByteArray());
        long photoId = ContentUris.parseId(resolver.insert(Uri.parse(CP + "profile/data"), photo));
        // delete_photo/<data id> removes the photo row and counts 1.
        assertEquals(1, resolver.delete(Uri.parse(CP + "profile/delete_photo/" + photoId), null, null));
        // The photo_deleted row is kept by the photo rows' handler: a new photo row with the old file id.
        assertEquals((photoId + 1) + ",vnd.android.cursor.item/photo,7;", rows(CP + "profile/data", "_id", "mimetype", "data14"));
        // A new photo in the row drops the old display photo's file id.
        ContentValues newPhoto = new ContentValues();
        newPhoto.put("data15", png.toByteArray());
        // Updates by selection on profile/data, with data15 as the only value.
        assertEquals(1, resolver.update(Uri.parse(CP + "profile/data"), newPhoto, "_id=" + (photoId + 1), null));
        // After the update, data14 of the photo row reads null.
        assertEquals("null;", rows(CP + "profile/data", "data14"));
        // A mimetype the contacts database numbered first (profile_card) gets each profile database's own id.
        insert(CP + "profile/data", "raw_contact_id", me.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/nickname", "data1", "Mimi");
        org.robolectric.shadows.ShadowBinder.setCallingUid(0); // a trusted caller: the SA profile database
        Uri sa = insert(CP + "profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert(CP + "profile/data", "raw_contact_id", sa.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/nickname", "data1", "Sami");
        String saRows = rows(CP + "profile/data", "mimetype", "data1");
        // Resets the calling uid so the following query reads the ordinary profile database again.
        org.robolectric.shadows.ShadowBinder.reset();
        assertEquals("vnd.android.cursor.item/photo,null;vnd.android.cursor.item/nickname,Mimi;|vnd.android.cursor.item/nickname,Sami;",
                rows(CP + "profile/data", "mimetype", "data1") + "|" + saRows);
    }
    /** A raw contact of the account with a name row; its id. */
    private String raw(String accountName, String accountType, String name) {
        // Creates a raw contact of the given account with a name row and returns its id as text.
        Uri raw = insert(CP + "raw_contacts", "account_name", accountName, "account_type", accountType);
        insert(CP + "data", "raw_contact_id", raw.getLastPathSegment(), "mimetype", "vnd.android.cursor.item/name", "data1", name);
        return raw.getLastPathSegment();
    }

    /** The membership row's raw contact, and its group's title and account type. */
    private String membership(Uri row) {
        // Reads the membership row's raw_contact_id and its group id in data1. The result looks
        // like "5,Friends,com.google;".
        String[] data = rows(CP + "data/" + row.getLastPathSegment(), "raw_contact_id", "data1").replace(";", "").split(",");
        return data[0] + "," + rows(CP + "groups/" + data[1], "title", "account_type");
    }

    @Test
    public void groupMembershipsJoinTheGroupOfEachRawContactsAccount() {
        String google = raw("a@x.org", "com.google", "Kim");
        // The SIM raw contact has the same name as the Google one, and no membership is made for
        // it.
        raw("primary.sim.account_name", "vnd.sec.contact.sim", "Kim");
        String lee = raw("vnd.sec.contact.phone", "vnd.sec.contact.phone", "Lee");
        // The Google raw contact's aggregate is used as the target of the aggregate-account
        // insert.
        String contact = rows(CP + "raw_contacts/" + google, "contact_id").replace(";", "");
        String mimetype = "vnd.android.cursor.item/group_membership";
        String aggregate = "vnd.sec.contact.agg.account_type";
        // The contact's raw contacts join the titled group of their own sync account; the SIM one is skipped.
        Uri kim = insert(CP + "data/group_membership", "account_name", "vnd.sec.contact.agg.account_name", "account_type", aggregate,
                "title", "Friends", "contact_id", contact, "mimetype", mimetype);
        // The returned row belongs to the Google raw contact and points to a com.google group
        // titled Friends.
        assertEquals(google + ",Friends,com.google;", membership(kim));
        // The same insert under the com.whatsapp account type throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> insert(CP + "data/group_membership", "account_name", "me",
                "account_type", "com.whatsapp", "title", "Friends", "contact_id", contact, "mimetype", mimetype));
        // One raw contact joins the titled group of the given sync account.
        Uri leeRow = insert(CP + "data/group_membership_only_raw_contact_id", "account_name", "vnd.sec.contact.phone",
                "account_type", "vnd.sec.contact.phone", "title", "Friends", "raw_contact_id", lee, "mimetype", mimetype);
        // With only_raw_contact_id, the given raw contact joins the Friends group of the phone
        // account.
        assertEquals(lee + ",Friends,vnd.sec.contact.phone;", membership(leeRow));
    }

    @Test
    public void wipeOutRemovesTheRawContactsOfAnAccountOrAll() {
        raw("a@x.org", "com.google", "Kim");
        raw("b@x.org", "com.google", "Lee");
        raw("vnd.sec.contact.phone", "vnd.sec.contact.phone", "Park");
        // Each of these two calls counts 1; afterwards only Lee and Park remain.
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts/wipe_out?account_type=com.google"), null, null));
        assertEquals(1, resolver.delete(Uri.parse(CP + "raw_contacts/wipe_out?account_name=a@x.org&account_type=com.google"), null, null));
        assertEquals("Lee;Park;", rows(CP + "contacts", "display_name"));
        // wipe_out at the provider root counts 0 here, yet the queries after it find no raw
        // contacts or contacts left.
        assertEquals(0, resolver.delete(Uri.parse(CP + "wipe_out"), null, null));
        assertEquals("", rows(CP + "raw_contacts", "_id"));
        assertEquals("", rows(CP + "contacts", "_id"));
    }
}
