/*
 * Exercises the vendor query paths of the contacts provider through com.android.contacts. Each
 * test builds its data with insert() and person(), which go through the provider's own insert
 * paths. It then reads one column with rows() or sorted() and compares it as text, with rows
 * joined by "|". sorted() is used where row order is not part of the expectation, and rows() where
 * it is, as in the profile-first look-ups. Vendor features a test sets are cleared, and the
 * feature utility reset, after each test.
 */
package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.samsung.android.feature.SemCscFeature;

import emergency.FrequentContactManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The vendor queries of the contacts provider, through com.android.contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsQueriesTest {
    private static final String CP = "content://com.android.contacts/";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void tearDown() {
        SemCscFeature.getInstance().clear();
        LoadCscFeatureUtils.reset();
    }

    /**
     * The pairs alternate column name and value, and each value is stored as its String.valueOf
     * text, so ids and numbers go in as strings. The new row's id is parsed from the URI the
     * insert returns.
     */
    private long insert(String path, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(resolver.insert(Uri.parse(CP + path), values));
    }

    /** A raw contact of the account with a name, and a phone and an e-mail when given; its id. */
    private long person(String account, String name, String phone, String email) {
        // An account name containing @ becomes a Google account; any other name becomes the
        // device's phone account.
        long id = insert("raw_contacts", "account_name", account, "account_type", account.contains("@") ? "com.google" : "vnd.sec.contact.phone");
        insert("data", "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/name", "data1", name);
        // data2 2 is the mobile phone type.
        if (phone != null) insert("data", "raw_contact_id", id, "mimetype", PHONE, "data1", phone, "data2", 2);
        if (email != null) insert("data", "raw_contact_id", id, "mimetype", "vnd.android.cursor.item/email_v2", "data1", email);
        return id;
    }

    /** The column of every row, as text ("|" between rows). */
    private String rows(String path, String column, String selection, String... args) {
        ArrayList<String> out = new ArrayList<>();
        // An empty args array is passed as null selection arguments.
        try (Cursor c = resolver.query(Uri.parse(CP + path), new String[]{column}, selection, args.length == 0 ? null : args, null)) {
            // moveToPosition(-1) puts the cursor before the first row, so the loop visits every
            // row. No rows gives an empty string, and a null value joins as the text null.
            for (c.moveToPosition(-1); c.moveToNext(); ) out.add(c.getString(0));
        }
        return String.join("|", out);
    }

    private String sorted(String path, String column, String selection, String... args) {
        return sort(rows(path, column, selection, args));
    }

    private static String sort(String rows) {
        // An empty rows text splits into one empty string, which is removed next, so sort("")
        // stays ""; only one empty entry is removed.
        ArrayList<String> out = new ArrayList<>(java.util.Arrays.asList(rows.split("\\|")));
        out.remove("");
        java.util.Collections.sort(out);
        return String.join("|", out);
    }

    private long dataId(long rawContactId, String mimetype) {
        // Exactly one row of that mimetype must exist: two rows join as "1|2" and none gives "",
        // and Long.parseLong throws on both.
        return Long.parseLong(rows("data", "_id", "raw_contact_id=? AND mimetype=?", String.valueOf(rawContactId), mimetype));
    }

    private long contactOf(long rawContactId) {
        // raw_contacts/{id} answers one row, whose contact_id is the contact that raw contact
        // belongs to.
        return Long.parseLong(rows("raw_contacts/" + rawContactId, "contact_id", null));
    }

    private int feedback(String ids) {
        // ids is one data id or several joined by commas, optionally followed by a ?type= query;
        // the return value is the row count the provider reports.
        return resolver.update(Uri.parse(CP + "data/usagefeedback/" + ids), new ContentValues(), null, null);
    }

    private double usage(long dataId) {
        // This is the usage_point of one data row, parsed as a double for the decay arithmetic.
        return Double.parseDouble(rows("data_groupby", "usage_point", "_id=" + dataId));
    }

    @Test
    public void frequentContactsFollowUsageWhichDecaysPerDay() throws Exception {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", null);
        long minho = person("a@example.com", "Minho Park", "02-555-0100", null);
        person("a@example.com", "Jisu Kim", "031-777-0000", null);
        // The usage scores count from a base day: ten days ago, so a use today weighs 1.02^10.
        long today = TimeUnit.DAYS.convert(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS);
        RuntimeEnvironment.getApplication().getSharedPreferences("RecentSharedReceiver", 0).edit().putLong("base_day", today - 10).commit();
        // The shared manager is dropped so that the base day written above is the one in effect
        // for the 1.02^10 factor.
        FrequentContactManager.instance = null;
        long hanaPhone = dataId(hana, PHONE);
        long minhoPhone = dataId(minho, PHONE);
        assertEquals(1, feedback(hanaPhone + "?type=call"));
        assertEquals(1, feedback(minhoPhone + "," + minhoPhone + "?type=call"));
        assertEquals(0, feedback(String.valueOf(hanaPhone))); // no usage type: nothing is written
        // 1.02^10 is about 1.219, which is Hana's score; Minho's is 1.219 × 1.1, about 1.341.
        double factor = Math.pow(1.02, 10);
        assertEquals(factor, usage(hanaPhone), 1e-4);
        assertEquals(factor * 1.1, usage(minhoPhone), 1e-4); // a second use on the same day adds a tenth

        // Sorted by usage, Minho's higher score comes first, and Jisu, never used, is absent.
        assertEquals("Minho Park|Hana Lee", rows("contacts/frequent_data?SORT_BY_DATA_USAGE=1", "display_name", null));
        // A new day divides every score by the factor of the days passed and starts from today.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The test polls up to 100 times at 50 ms, about five seconds, until Hana's score falls to
        // 1.001 or below.
        for (int i = 0; i < 100 && usage(hanaPhone) > 1.001; i++) Thread.sleep(50);
        // Dividing by 1.219 turns Hana's score into 1.0 and Minho's into 1.1.
        assertEquals(1.0, usage(hanaPhone), 1e-4);
        assertEquals(1.1, usage(minhoPhone), 1e-4);
    }

    @Test
    public void phoneLookupsByMinMatchWithProfileCallerIdSuffixAndDocomoPrefix() {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", null);
        long minho = person("a@example.com", "Minho Park", "186-03-1234-5678", null);
        person("a@example.com", "Jisu Kim", "02-555-0108", null);
        person("a@example.com", "Police", "08", null);
        long me = insert("profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert("profile/data", "raw_contact_id", me, "mimetype", "vnd.android.cursor.item/name", "data1", "Me Myself");
        insert("profile/data", "raw_contact_id", me, "mimetype", PHONE, "data1", "010-9999-5678");

        // The last 4 digits 5678 match Hana and Minho but not Jisu's 0108, and neither path
        // returns the profile's number ending in 5678.
        assertEquals("Hana Lee|Minho Park", sorted("phone_lookup_n/4/5678", "display_name", null));
        assertEquals("Hana Lee|Minho Park", sorted("phone_lookup_n_with_profile/4/5678", "display_name", null));
        // A digit count of 0 is refused.
        assertThrows(IllegalArgumentException.class, () -> rows("phone_lookup_n/0/5678", "display_name", null));
        // The enterprise and profile look-ups put the profile's rows first.
        assertEquals("Me Myself|Hana Lee|Minho Park", rows("phone_lookup_n_enterprise/4/5678", "display_name", null));
        // The profile's full number finds only the profile.
        assertEquals("Me Myself", rows("phone_lookup_with_profile/01099995678", "display_name", null));
        assertEquals("Jisu Kim", rows("phone_lookup_with_profile/025550108", "display_name", null));
        // The plain look-up matches the last digits; the Korean caller-ID search wants the whole
        // number or its suffix, and with the Docomo feature the stored 186 prefix is dropped first.
        assertEquals("Hana Lee|Minho Park", sorted("phone_lookup/0312345678", "display_name", null));
        assertEquals("Police", rows("phone_lookup/08", "display_name", null)); // emergency 08: exact only
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableCallerIdSearch4Korea", "true");
        LoadCscFeatureUtils.reset();
        // With the Korean caller-ID feature on, the same 0312345678 look-up returns no row.
        assertEquals("", rows("phone_lookup/0312345678", "number", null));
        assertEquals("Hana Lee", rows("phone_lookup/01012345678", "display_name", null)); // reads "number" inside
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableDocomoAccountAsDefault", "true");
        LoadCscFeatureUtils.reset();
        // With the Docomo feature on, Minho's stored 186-03-1234-5678 is the number this look-up
        // finds.
        assertEquals("186-03-1234-5678", rows("phone_lookup/0312345678", "number", null));
        assertEquals("Minho Park", rows("phone_lookup/186-03-1234-5678", "display_name", null)); // dialled prefix dropped
        assertEquals("Minho Park", rows("phone_lookup/+81312345678", "display_name", null)); // +81 as 0
        // Hana's whole number still returns her number as stored, with dashes.
        assertEquals("010-1234-5678", rows("phone_lookup/01012345678", "number", null));
    }

    @Test
    public void docomoLookupWithProfileAnswersTheProfileOnlyWhenItIncludesIt() {
        person("a@example.com", "Dora Kim", "+1 650-555-1234", null);
        long me = insert("profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert("profile/data", "raw_contact_id", me, "mimetype", PHONE, "data1", "650-555-1234");
        insert("profile/data", "raw_contact_id", me, "mimetype", PHONE, "data1", "+1 650-555-9999");
        SemCscFeature.getInstance().set("CscFeature_Contact_EnableDocomoAccountAsDefault", "true");
        LoadCscFeatureUtils.reset();
        // the national number itself includes the profile: its rows alone (one per look-up entry of the
        // number, hence the set); a contact stored as dialled (+1) does not: the contacts' rows, not the profile's
        assertEquals("[650-555-1234]", new java.util.TreeSet<>(java.util.Arrays.asList(rows("phone_lookup_with_profile/6505551234", "number", null).split("\\|"))).toString());
        assertEquals("+1 650-555-1234", rows("phone_lookup_with_profile/+16505551234", "number", null));
        // a profile number stored as dialled is included by the look-up of that number: the profile's row
        assertEquals("+1 650-555-9999", rows("phone_lookup_with_profile/+16505559999", "number", null));
    }

    @Test
    public void preferredPhoneAccountColumnsAreRefusedWithoutPrivilegedPhoneState() {
        person("a@example.com", "Hana Lee", "010-1234-5678", null);
        // the manifest asks for no READ_PRIVILEGED_PHONE_STATE, so the host denies it to this caller
        for (String path : new String[]{"contacts", "raw_contacts", "data"}) {
            // Each of the three paths refuses this column with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> rows(path, "sec_preferred_phone_account_name", null));
        }
        // The same path answers when the column is not requested.
        assertEquals("Hana Lee", rows("contacts", "display_name", null));
    }

    @Test
    public void dormantContactsByNumberFavoriteAndCustom() {
        // Hana and Minho share one number, so the dormant look-ups below can only tell them apart
        // by their flags.
        long starred = contactOf(person("a@example.com", "Hana Lee", "010-1234-5678", null));
        long dormant = contactOf(person("a@example.com", "Minho Park", "010-1234-5678", null));
        person("a@example.com", "Jisu Kim", "02-555-0100", null);
        // Hana's contact is starred, and Minho's is marked as custom dormant in the next update.
        resolver.update(Uri.parse(CP + "contacts/" + starred), values("starred", 1), null, null);
        resolver.update(Uri.parse(CP + "contacts/" + dormant), values("sec_custom_dormant_contact", 1), null, null);

        // all returns every contact with the number, whatever its flags.
        assertEquals("Hana Lee|Minho Park", sorted("raw_contacts/dormant/all/01012345678", "display_name", null));
        assertEquals("Hana Lee", rows("raw_contacts/dormant/favorite/01012345678", "display_name", null));
        assertEquals("Minho Park", rows("raw_contacts/dormant/custom/01012345678", "display_name", null));
        // custom_list takes no number and lists every custom dormant contact.
        assertEquals("Minho Park", rows("raw_contacts/dormant/custom_list", "display_name", null));
        // Jisu has this number but neither flag, so nothing comes back.
        assertEquals("", rows("raw_contacts/dormant/custom/025550100", "display_name", null));
    }

    private static final String EMAIL = "vnd.android.cursor.item/email_v2";

    @Test
    public void dataPickersGroupAndFilterPhonesAndEmails() {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", "hana@example.com");
        person("a@example.com", "Minho Park", "02-555-0100", "minho@example.com");
        person("a@example.com", "Jisu Kim", null, null);

        // These are the phones and e-mails of every contact: Jisu has neither, and name rows are
        // not included.
        assertEquals("010-1234-5678|02-555-0100|hana@example.com|minho@example.com", sorted("data/phone_emails", "data1", null));
        assertEquals("hana@example.com", rows("data/phone_emails/" + dataId(hana, EMAIL), "data1", null));
        // A name row's id is neither a phone nor an e-mail, so nothing comes back.
        assertEquals("", rows("data/phone_emails/" + dataId(hana, "vnd.android.cursor.item/name"), "data1", null));
        assertEquals("010-1234-5678|hana@example.com", sorted("data/phone_emails/filter/hana", "data1", null));
        assertEquals("02-555-0100|minho@example.com", sorted("data/phone_emails_ime/filter/minho", "data1", null));
        assertEquals("", rows("data/phone_emails/filter/zzz", "data1", null));

        // There is one row per contact, 3 in all, counting Jisu who has only a name.
        assertEquals(3, rows("data_groupby?groupby=contact_id", "contact_id", null).split("\\|").length);
        // The label parameter comes back in the label column.
        assertEquals("friends", rows("data_groupby?groupby=contact_id&label=friends", "label", null));
        // The contacts filter also returns Hana's name row next to her phone and e-mail.
        assertEquals("010-1234-5678|Hana Lee|hana@example.com", sorted("data_groupby/contacts_filter/hana", "data1", null));
        // The mimetype selection keeps only the two e-mails.
        assertEquals("hana@example.com|minho@example.com", sorted("data_simple_groupby", "data1", "mimetype=?", EMAIL));
    }

    @Test
    public void contactListsByFilterAccountRcsAndGroups() {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", null);
        long kim = person("vnd.sec.contact.phone", "Hana Kim", "010-2222-0000", null);
        long minho = person("a@example.com", "Minho Park", "02-555-0100", null);
        long group = insert("groups", "title", "Friends", "account_name", "a@example.com", "account_type", "com.google");
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/group_membership", "data1", group);
        insert("data", "raw_contact_id", hana, "mimetype", "vnd.android.cursor.item/rcs_data", "data5", 4);
        insert("data", "raw_contact_id", minho, "mimetype", "vnd.android.cursor.item/rcs_data", "data5", 1);

        // Both Hanas match, one in the Google account and one in the phone account.
        assertEquals("Hana Kim|Hana Lee", sorted("contacts_list/filter/hana", "display_name", null));
        assertEquals("", rows("contacts_list/filter/zzz", "display_name", null));
        // The account path takes its account type and name from the selection arguments; without
        // them it throws, as checked below.
        assertEquals("Hana Lee|Minho Park", sorted("contacts/account", "display_name", null, "com.google", "a@example.com"));
        assertEquals("Hana Lee", rows("contacts/account_filter/lee", "display_name", null, "com.google", "a@example.com"));
        assertThrows(IllegalArgumentException.class, () -> rows("contacts/account", "display_name", null));
        assertEquals("Hana Kim|Hana Lee|Minho Park", sorted("contacts/entities", "display_name", null));
        // raw_contacts2 of Kim's contact lists Kim's raw contact id.
        assertEquals(String.valueOf(kim), rows("contacts/" + contactOf(kim) + "/raw_contacts2", "_id", null));
        assertEquals("Friends", rows("contacts/" + contactOf(hana) + "/group", "title", null));
        // Kim belongs to no group, so no title comes back.
        assertEquals("", rows("contacts/" + contactOf(kim) + "/group", "title", null));
        // RCS: any rcs_data row for the blackbird list; the capability bits (or 0) for the rcs list
        assertEquals("Hana Lee|Minho Park", sorted("contacts/rcse_bb", "display_name", null));
        // Only Hana, with data5 4, is in the rcs list; Minho, with data5 1, appears only in the
        // blackbird list above.
        assertEquals("Hana Lee", rows("contacts/rcs", "display_name", null));
        assertEquals("Minho Park", rows("contacts_list/rcse_bb/filter/minho", "display_name", null));
        assertEquals("", rows("contacts_list/rcs/filter/minho", "display_name", null));
        // rcsType 7 is refused.
        assertThrows(IllegalArgumentException.class, () -> rows("contacts/rcs?rcsType=7", "display_name", null));
        // recent share: the contacts of the data rows named by the arguments
        // (its projection keys are whole expressions: all columns are asked for)
        ArrayList<String> shared = new ArrayList<>();
        // The projection and selection are null, and the two phone data ids go in as the selection
        // arguments.
        try (Cursor c = resolver.query(Uri.parse(CP + "contacts/recent_share_contacts"), null, null,
                new String[]{String.valueOf(dataId(hana, PHONE)), String.valueOf(dataId(minho, PHONE))}, null)) {
            while (c.moveToNext()) shared.add(c.getString(c.getColumnIndexOrThrow("display_name")) + " " + c.getString(c.getColumnIndexOrThrow("number")));
        }
        assertEquals("Hana Lee 010-1234-5678|Minho Park 02-555-0100", sort(String.join("|", shared)));
    }

    @Test
    public void rawContactFilterSearchesTheTrash() {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", null);
        long hanaKim = person("a@example.com", "Hana Kim", null, null);
        long minho = person("a@example.com", "Minho Park", null, null);
        // Each delete sends the raw contact to the trash, where the in_trash filter below still
        // finds it.
        for (long id : new long[]{hana, hanaKim, minho}) resolver.delete(Uri.parse(CP + "raw_contacts/" + id), null, null);

        // hana matches Hana Lee and Hana Kim, not Minho.
        assertEquals(sort(hana + "|" + hanaKim), sorted("raw_contacts/filter/hana?in_trash=true", "_id", null));
        // The whole number finds Hana, the only one of the three with a phone.
        assertEquals(String.valueOf(hana), rows("raw_contacts/filter/01012345678?in_trash=true", "_id", null));
        assertEquals(String.valueOf(hana), rows("raw_contacts/filter/234-56?in_trash=true", "_id", null)); // a middle part, as typed
        // Without in_trash=true the trashed rows are not searched.
        assertEquals("", rows("raw_contacts/filter/hana", "_id", null));
    }

    private void member(long rawContactId, long group) {
        insert("data", "raw_contact_id", rawContactId, "mimetype", "vnd.android.cursor.item/group_membership", "data1", group);
    }

    @Test
    public void groupListsMembersPrimaryRowsAndOrderSharedByTitle() {
        long hana = person("a@example.com", "Hana Lee", "010-1234-5678", "hana@example.com");
        long minho = person("vnd.sec.contact.phone", "Minho Park", "02-555-0100", "minho@example.com");
        person("vnd.sec.contact.phone", "Jisu Kim", "031-777-0000", null);
        long clubG = insert("groups", "title", "Club", "account_name", "a@example.com", "account_type", "com.google");
        long clubP = insert("groups", "title", "Club", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        long work = insert("groups", "title", "Work", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        member(hana, clubG);
        member(minho, clubP);

        // Each of the two Club groups has one member.
        assertEquals("1|1", rows("groups_list/assigned", "groups_count", "title='Club'"));
        assertEquals("0", rows("groups_list/assigned", "groups_count", "_id=" + work));
        // Aggregated by title, the two Club groups count two members.
        assertEquals("2", rows("groups_list/aggregated", "groups_count", "title='Club'"));
        // not assigned: no membership, or a Google contact with its one membership only
        assertEquals("Not assigned", rows("groups_list/not_assigned", "title", null));
        // Two contacts are not assigned: Jisu, with no membership, and Hana, whose only membership
        // is in a Google group; Minho's membership in the phone account's group counts as
        // assigned.
        assertEquals("2", rows("groups_list/not_assigned", "groups_count", null));
        assertEquals("Hana Lee|Jisu Kim", sorted("groups/not_assigned/contacts", "display_name", null));
        assertEquals("Jisu Kim", rows("groups/not_assigned/contacts_filter/jisu", "display_name", null));

        assertEquals("Hana Lee", rows("groups/" + clubG + "/contacts", "display_name", null));
        // Minho is in the phone account's Club, not the Google one.
        assertEquals("", rows("groups/" + clubG + "/contacts_filter/minho", "display_name", null));
        assertEquals("Minho Park", rows("groups/" + clubP + "/contacts_filter/minho", "display_name", null));
        assertEquals("", rows("groups/" + work + "/contacts", "display_name", null));
        assertEquals("hana@example.com", rows("groups/" + clubG + "/primary_emails", "data1", null));
        // By title, the members of both Club groups are returned.
        assertEquals("Hana Lee|Minho Park", sorted("groups/title/Club/contacts", "display_name", null));
        assertEquals("Minho Park", rows("groups/title/Club/contacts_filter/park", "display_name", null));
        // The emergency parameter combined with a display name selection still finds Hana.
        assertEquals("Hana Lee", rows("groups/title/Club/contacts?emergency=true", "display_name", "display_name = ?", "Hana Lee"));
        assertEquals("hana@example.com|minho@example.com", sorted("groups/title/Club/primary_emails", "data1", null));
        assertEquals("010-1234-5678|02-555-0100", sorted("groups/title/Club/primary_phones", "data1", null));
        // Work has no members, so there are no phones.
        assertEquals("", rows("groups/title/Work/primary_phones", "data1", null));

        // a group's order goes to every group of its title
        resolver.update(Uri.parse(CP + "groups/" + clubG), values("group_order", 5), null, null);
        // Setting clubG's order to 5 also sets it on the other Club group, while Work keeps no
        // order and reads null.
        assertEquals("5|5|null", rows("groups", "group_order", "_id IN (?,?,?)", String.valueOf(clubG), String.valueOf(clubP), String.valueOf(work)));
    }

    @Test
    public void linkCandidatesAreSeparateContactsOfOneName() {
        long hana = person("a@example.com", "Hana Lee", null, null);
        // This is the same name in a different case, in another account.
        long other = person("vnd.sec.contact.phone", "hana lee", null, null);
        person("a@example.com", "Minho Park", null, null);
        // Aggregation mode 3 is disabled aggregation, and this raw contact is not among the
        // candidates below.
        long disabled = insert("raw_contacts", "aggregation_mode", 3);
        insert("data", "raw_contact_id", disabled, "mimetype", "vnd.android.cursor.item/name", "data1", "Hana Lee");
        assertEquals("", rows("candidate_join", "display_name", null)); // one contact so far
        // Unlinking Hana's contact splits its joined raw contacts into separate contacts.
        resolver.update(Uri.parse(CP + "unlink_contacts/" + contactOf(hana)), new ContentValues(), null, null);

        // The candidates are the contacts of Hana Lee and hana lee; the disabled raw contact and
        // Minho are not among them.
        assertEquals(sort(contactOf(hana) + "|" + contactOf(other)), sorted("candidate_join", "_id", null));
    }

    @Test
    public void processReportsTheSimOfASlotAndSecTestIsRefused() {
        android.telephony.SubscriptionManager manager = RuntimeEnvironment.getApplication().getSystemService(android.telephony.SubscriptionManager.class);
        // There is one active SIM, subscription 3 in slot 0, named SKT.
        org.robolectric.Shadows.shadowOf(manager).setActiveSubscriptionInfos(org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
                .newBuilder().setId(3).setSimSlotIndex(0).setDisplayName("SKT").buildSubscriptionInfo());
        try (Cursor c = resolver.query(Uri.parse(CP + "process/0"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The columns are the slot and the SIM's display name.
            assertEquals("0 SKT", c.getString(0) + " " + c.getString(1));
        }
        try (Cursor c = resolver.query(Uri.parse(CP + "process/1"), null, null, null, null)) {
            c.moveToFirst();
            // Slot 1 has no SIM, yet a row still comes back, with a null name.
            assertEquals("1 null", c.getString(0) + " " + c.getString(1));
        }
        assertThrows(UnsupportedOperationException.class, () -> rows("sec_test", "_id", null));
        // A slot that is not a number is refused.
        assertThrows(IllegalArgumentException.class, () -> rows("process/x", "_id", null));
    }

    @Test
    public void linkTypeOfAContactIsItsAccountTypeAndDataSet() {
        long raw = insert("raw_contacts", "account_name", "a@example.com", "account_type", "com.google", "data_set", "plus");
        insert("data", "raw_contact_id", raw, "mimetype", "vnd.android.cursor.item/name", "data1", "Hana Lee");
        // The account_type com.google and the data_set plus are joined with a slash.
        assertEquals("com.google/plus", rows("contacts/" + contactOf(raw), "link_type1", null));
    }

    @Test
    public void aLoggedCallCountsAsAUseOfTheContactsPhoneByItsNormalizedNumber() {
        FrequentContactManager.instance = null; // the base day is today
        long raw = insert("raw_contacts", "account_name", "a@example.com", "account_type", "com.google");
        insert("data", "raw_contact_id", raw, "mimetype", PHONE, "data1", "010-1234-5678", "data2", 2, "data4", "+821012345678");
        // A call log entry carries the contact's normalized number, +821012345678.
        resolver.insert(Uri.parse("content://logs/call"), values("number", "01012345678", "type", 2, "duration", 30, "date", System.currentTimeMillis(),
                "ci_contact_id", contactOf(raw), "ci_normalizedNumber", "+821012345678", "ci_phoneNumber", "010-1234-5678"));
        // The call counts as one use; with the base day set to today the factor is 1.02^0 = 1.
        assertEquals("1", rows("data_groupby", "usage_point", "_id=" + dataId(raw, PHONE)));
    }

    @Test
    public void aContactAndTheProfileAreReadAsVCardsOfTheDevicesVersion() throws Exception {
        long ann = person("a@example.com", "Ann Lee", "010-1111-2222", "ann@example.com");
        // This adds a second phone of type 1, home, after the mobile one.
        insert("data", "raw_contact_id", ann, "mimetype", PHONE, "data1", "02-333-4444", "data2", 1);
        String key = rows("contacts/" + contactOf(ann), "lookup", null);
        // In vCard 2.1, N holds the family name and then the given name, and the phones keep their
        // insertion order, cell before home.
        assertEquals("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann\r\nFN:Ann Lee\r\nTEL;TYPE=cell:010-1111-2222\r\n"
                + "TEL;TYPE=home:02-333-4444\r\nEMAIL:ann@example.com\r\nEND:VCARD\r\n", vcard("contacts/as_vcard/" + key));
        // The lookup key with an extra r999 part names no contact, so no stream is opened.
        assertThrows(java.io.FileNotFoundException.class, () -> vcard("contacts/as_vcard/" + key + ":r999"));
        // several contacts: their keys joined by ':' and encoded as one path segment, as the contacts app sends them
        String bo = rows("contacts/" + contactOf(person("a@example.com", "Bo Kim", "010-3333-4444", null)), "lookup", null);
        // The joined request returns the two single vCards one after the other.
        assertEquals(vcard("contacts/as_vcard/" + key) + vcard("contacts/as_vcard/" + bo), vcard("contacts/as_vcard/" + Uri.encode(key + ":" + bo)));
        // The CMCC composer writes vCard 3.0.
        SemCscFeature.getInstance().set("CscFeature_Contact_ImsOpStyle", "CMCC");
        LoadCscFeatureUtils.reset();
        long me = insert("profile/raw_contacts", "account_name", "vnd.sec.contact.phone", "account_type", "vnd.sec.contact.phone");
        insert("profile/data", "raw_contact_id", me, "mimetype", "vnd.android.cursor.item/name", "data1", "Me Myself");
        // Under the CMCC feature the version is 3.0, and the profile has only a name.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Myself;Me\r\nFN:Me Myself\r\nEND:VCARD\r\n", vcard("profile/as_vcard"));
    }

    private String vcard(String path) throws java.io.IOException {
        // The whole stream is read and decoded as UTF-8, and it is closed on return.
        try (java.io.InputStream in = resolver.openInputStream(Uri.parse(CP + path))) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        // These are the same alternating pairs as in insert(), with each value stored as text.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return values;
    }
}
