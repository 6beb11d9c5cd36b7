package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Storing contacts through the provider on com.android.contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsStoreTest {
    /**
     * Every helper appends its path to this prefix, so paths are written without the authority,
     * for example "raw_contacts/3".
     */
    private static final String AUTH = "content://com.android.contacts/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Reads pairs as name, value, name, value, so an odd count fails at pairs[i + 1]. Returns the
     * id in the last segment of the URI the provider gives back.
     */
    private long insert(String path, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Byte arrays are kept as blobs, since String.valueOf would store the array's object
            // text instead of its bytes. Every other value, such as a long id 5, is stored as the
            // text "5".
            if (pairs[i + 1] instanceof byte[]) {
                values.put((String) pairs[i], (byte[]) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return ContentUris.parseId(resolver.insert(Uri.parse(AUTH + path), values));
    }

    /**
     * Creates a raw contact under one fixed Google account with a name row, plus a mobile phone
     * row (data2 = 2) when phone is not null. Returns the raw contact id, not the aggregate id.
     */
    private long rawContact(String name, String phone) {
        long id = insert("raw_contacts", "account_name", "a@example.com", "account_type", "com.google");
        insert("data", "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/name", "data1", name);
        if (phone != null) {
            insert("data", "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", phone, "data2", 2);
        }
        return id;
    }

    /** Column 0 of every row, as text. */
    private ArrayList<String> column(String path, String column, String selection, String... args) {
        // Rows are sorted by _id, so the list follows insert order. getString gives null for an
        // empty cell, which a list prints as "null".
        ArrayList<String> values = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(AUTH + path), new String[]{column}, selection, args, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private long contactOf(long rawContactId) {
        // Reads the raw contact's contact_id; get(0) throws if the raw contact does not exist.
        return Long.parseLong(column("raw_contacts/" + rawContactId, "contact_id", null).get(0));
    }

    @Test
    public void contactsAreStoredSplitIndexedAndReadBack() {
        long group = insert("groups", "title", "Friends", "account_name", "a@example.com", "account_type", "com.google");
        long hana = rawContact("Hana Lee", "010-1234-5678");
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/email_v2", "data1", "hana@example.com");
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/note", "data1", "met in Seoul");
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/postal-address_v2", "data4", "1 Main St", "data7", "Busan");
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/group_membership", "data1", group);
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/photo", "data15", new byte[]{1, 2, 3});
        long minho = rawContact("Minho Park", "02-555-0100");
        // A data row without a mimetype is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> insert("data", "raw_contact_id", minho, "data1", "no mimetype"));

        assertEquals(2, column("raw_contacts", "_id", null).size());
        assertEquals("[Hana Lee, Minho Park]", column("contacts", "display_name", null).toString());
        String name = "raw_contact_id=" + hana + " AND mimetype='vnd.android.cursor.item/name'";
        // The provider splits the display name "Hana Lee" into a given name in data2 and a family
        // name in data3.
        assertEquals("[Hana]", column("data", "data2", name).toString());
        assertEquals("[Lee]", column("data", "data3", name).toString());
        // Seven rows: name, phone, email, note, postal address, group membership and photo.
        assertEquals(7, column("data", "_id", "raw_contact_id=" + hana).size());
        // The provider composes data1 of the address from street (data4) and city (data7), joined
        // by a newline.
        assertEquals("[1 Main St\nBusan]", column("data", "data1", "mimetype=?", "vnd.android.cursor.item/postal-address_v2").toString());
        assertEquals("[Friends]", column("groups/" + group, "title", null).toString());
        long hanaContact = contactOf(hana);
        // The photo row gives the aggregate a photo_id.
        assertNotNull(column("contacts/" + hanaContact, "photo_id", null).get(0));
        assertEquals("[1]", column("contacts/" + hanaContact, "has_phone_number", null).toString());
        // name_lookup and search_index: the filter finds each person by a part of the name
        assertEquals("[" + hanaContact + "]", column("contacts/filter/lee", "_id", null).toString());
        assertEquals("[" + contactOf(minho) + "]", column("contacts/filter/minho", "_id", null).toString());
        // phone_lookup: the number finds its contact in any format
        assertEquals("[" + hanaContact + "]", column("phone_lookup/01012345678", "_id", null).toString());
    }

    @Test
    public void aContactsLookupKeyFindsItAndTheLogsKeepIt() {
        long dora = rawContact("Dora Kim", "01055550001");
        insert("data", "raw_contact_id", dora, "mimetype", "vnd.android.cursor.item/email_v2", "data1", "dora@example.com");
        long contact = contactOf(dora);
        // The lookup key is read from the contact row and used below in both the lookup URI and
        // the call log.
        String key = column("contacts/" + contact, "lookup", null).get(0);
        assertNotNull(key);
        // A lookup URI of the form contacts/lookup/<key>/<id> resolves to the same contact.
        assertEquals("[Dora Kim]", column("contacts/lookup/" + key + "/" + contact, "display_name", null).toString());

        // Three log rows: a call matching Dora's number, a message matching her email, and a
        // message matching nobody.
        for (String[] log : new String[][]{{"call", "01055550001"}, {"sms", "dora@example.com"}, {"sms", "nobody@example.com"}}) {
            ContentValues values = new ContentValues();
            values.put("number", log[1]);
            values.put("duration", 30);
            resolver.insert(Uri.parse("content://logs/" + log[0]), values);
        }
        // All three logs are expected here in insert order, calls and messages alike. The first
        // gets a lookup_uri, the second the contact's id, and the unmatched one contactid 0.
        try (Cursor c = resolver.query(Uri.parse("content://logs/call"), new String[]{"lookup_uri", "contactid"}, null, null, "_id")) {
            c.moveToNext();
            assertEquals(AUTH + "contacts/lookup/" + key + "/" + contact, c.getString(0));
            c.moveToNext();
            assertEquals(contact, c.getLong(1));
            c.moveToNext();
            assertEquals(0, c.getLong(1));
        }
    }

    @Test
    public void anAccountInTheUriIsStoredAndAHalfOrDifferentOneRefused() {
        // account_name and account_type given as query parameters are stored on the row even
        // though the values hold only display_name.
        long ann = insert("raw_contacts?account_name=ann@example.com&account_type=com.google", "display_name", "X");
        // data_set is taken from the URI in the same way.
        long group = insert("groups?account_name=ann@example.com&account_type=com.google&data_set=plus", "title", "Club");
        assertEquals("[ann@example.com]", column("raw_contacts/" + ann, "account_name", null).toString());
        assertEquals("[plus]", column("groups/" + group, "data_set", null).toString());
        // A name without a type is refused, and the message ends with the full request URI.
        assertEquals("Must specify both or neither of ACCOUNT_NAME and ACCOUNT_TYPE; URI: " + AUTH + "raw_contacts?account_name=ann@example.com",
                assertThrows(IllegalArgumentException.class, () -> insert("raw_contacts?account_name=ann@example.com")).getMessage());
        String groups = "groups?account_name=ann@example.com&account_type=com.google";
        // When the URI and the values both name an account and the two differ, the insert is
        // refused.
        assertEquals("When both specified, ACCOUNT_NAME and ACCOUNT_TYPE must match; URI: " + AUTH + groups, assertThrows(IllegalArgumentException.class,
                () -> insert(groups, "account_name", "bob@example.com", "account_type", "com.google")).getMessage());
    }

    /**
     * Every value is stored as text, and the selection has no arguments, so any values must be
     * written into it literally.
     */
    private int update(String path, String selection, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return resolver.update(Uri.parse(AUTH + path), values, selection, null);
    }

    @Test
    public void sameNamesAggregateOthersStayApartLinkAndUnlinkJoinAndSplit() {
        long first = rawContact("Hana Lee", null);
        // Names that differ only in case aggregate into one contact.
        long second = rawContact("hana lee", "010-1234-5678");
        long other = rawContact("Minho Park", null);
        long disabled = insert("raw_contacts", "aggregation_mode", 3);
        insert("data", "raw_contact_id", disabled, "mimetype", "vnd.android.cursor.item/name", "data1", "Hana Lee");

        assertEquals(contactOf(first), contactOf(second));
        assertNotEquals(contactOf(first), contactOf(other));
        assertNotEquals(contactOf(first), contactOf(disabled));
        // Three contacts: the Hana pair, Minho, and the raw contact with aggregation_mode 3.
        assertEquals(3, column("contacts", "_id", null).size());
        // The phone of the second raw contact marks the joined contact.
        assertEquals("[1]", column("contacts/" + contactOf(first), "has_phone_number", null).toString());

        // unlink_contacts/<contact id> splits the contact and reports 1.
        assertEquals(1, update("unlink_contacts/" + contactOf(first), null));
        assertNotEquals(contactOf(first), contactOf(second));
        rawContact("Hana Lee", null); // the split ones stay apart when aggregated again
        // Touching the second raw contact's name row makes the provider aggregate it again, but it
        // still stays apart from the first.
        update("data", "raw_contact_id=" + second, "data5", "");
        assertNotEquals(contactOf(first), contactOf(second));

        // link_contacts takes comma-separated contact ids and reports 2 here.
        assertEquals(2, update("link_contacts/" + contactOf(other) + "," + contactOf(first), null));
        assertEquals(contactOf(other), contactOf(first));
        assertEquals("[Hana Lee]", column("contacts/" + contactOf(first), "display_name", null).toString());
        // unlink_contacts also accepts a selection on raw contact _id.
        assertEquals(1, update("unlink_contacts", "_id=" + first));
        assertNotEquals(contactOf(other), contactOf(first));
    }

    @Test
    public void emptyingAPhoneNumberClearsItsE164Form() {
        long hana = rawContact("Hana Lee", "+82 10-1234-5678");
        String phone = "raw_contact_id=" + hana + " AND mimetype='vnd.android.cursor.item/phone_v2'";
        // data4 holds the E.164 form derived from the entered number: "+82 10-1234-5678" becomes
        // "+821012345678".
        assertEquals("[+821012345678]", column("data", "data4", phone).toString());
        update("data", phone, "data1", "");
        // After data1 is emptied, data4 reads as null, which prints as "[null]".
        assertEquals("[null]", column("data", "data4", phone).toString());
    }

    @Test
    public void updatesReachTheIndexesAndDeletesGoToTheTrashOrAway() {
        long hana = rawContact("Hana Lee", "010-1234-5678");
        long minho = insert("raw_contacts", "starred", 0); // a local raw contact: no account to sync
        insert("data", "raw_contact_id", minho, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "02-555-0100");
        long hanaContact = contactOf(hana);
        String name = "raw_contact_id=" + hana + " AND mimetype='vnd.android.cursor.item/name'";
        assertEquals(1, update("data", name, "data1", "Hana Kim", "raw_contact_id", minho));
        update("data", "raw_contact_id=" + hana + " AND mimetype='vnd.android.cursor.item/phone_v2'", "data1", "010-9999-0000");
        assertEquals("[Kim]", column("data", "data3", name).toString()); // the row kept its raw contact
        assertEquals("[Hana Kim]", column("contacts/" + hanaContact, "display_name", null).toString());
        assertEquals("[" + hanaContact + "]", column("contacts/filter/kim", "_id", null).toString());
        // The old family name and the old number drop out of the filter and phone lookup indexes.
        assertEquals(0, column("contacts/filter/lee", "_id", null).size());
        assertEquals("[" + hanaContact + "]", column("phone_lookup/01099990000", "_id", null).toString());
        assertEquals(0, column("phone_lookup/01012345678", "_id", null).size());

        // With the trash on, the deleted raw contact leaves raw_contacts and the filter index but
        // is still listed under in_trash.
        assertEquals(1, resolver.delete(Uri.parse(AUTH + "raw_contacts/" + hana), null, null));
        assertEquals("[" + minho + "]", column("raw_contacts", "_id", null).toString());
        assertEquals(0, column("contacts/filter/kim", "_id", null).size());
        // With the address-book index parameter, the trash query carries extras with one index
        // title and a count of 1.
        try (Cursor c = resolver.query(Uri.parse(AUTH + "raw_contacts?in_trash=true&android.provider.extra.ADDRESS_BOOK_INDEX=true"),
                new String[]{"_id", "sec_in_trash"}, "sec_in_trash=1", null, null)) {
            assertEquals(1, c.getCount());
            Bundle extras = c.getExtras();
            assertEquals(1, extras.getStringArray("com.samsung.provider.extra.TRASH_INDEX_TITLES").length);
            assertArrayEquals(new int[]{1}, extras.getIntArray("com.samsung.provider.extra.TRASH_INDEX_COUNTS"));
        }

        // The trash is turned off through the global setting. Idling the main looper lets the
        // provider's observer handle the change before the next delete.
        Settings.Global.putInt(resolver, "contact_setting_trash_bin_on", 0);
        resolver.notifyChange(Settings.Global.getUriFor("contact_setting_trash_bin_on"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, resolver.delete(Uri.parse(AUTH + "raw_contacts/" + minho), null, null));
        // Minho is removed outright: the trash still holds only Hana, and Minho's number no longer
        // looks up.
        assertEquals("[" + hana + "]", column("raw_contacts?in_trash=true", "_id", null).toString());
        assertEquals(0, column("phone_lookup/025550100", "_id", null).size());
    }
}
