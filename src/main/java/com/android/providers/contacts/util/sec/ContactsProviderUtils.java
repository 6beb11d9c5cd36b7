/*
 * Keeps process-wide tables of known writable, read-only and policy-controlled account types, and
 * classifies an account type against them in a fixed order to decide whether its contacts may be
 * uploaded. updatePolicyAccounts replaces the policy set. It counts existing accounts whose policy
 * state changed against the list kept in shared preferences, stores the new list there, and hides
 * ungrouped contacts of those types in view_settings. The writable table is filled lazily on first
 * lookup. Other helpers turn a ContentValues of contact fields (tag, number, emails, Anr numbers)
 * into name, phone and email data rows, build SQL list text, and read telephony and storage state
 * from a Context.
 */
package com.android.providers.contacts.util.sec;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArraySet;

import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.samsung.contactsprovider.wrapper.ResourcesWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

public class ContactsProviderUtils {

    private static final String TAG = "ContactsProviderUtils";

    /**
     * Computed once when the class loads; while it is set, isVoiceCapable returns true without
     * reading the config resource.
     */
    public static final boolean sDeviceSpecEnabled = DeviceSpec.isTabletAndAttDevice();

    /**
     * Unmodifiable; isAllowedPackage matches a caller's package name exactly against these
     * entries.
     */
    public static final List<String> allowedPackages = Collections.unmodifiableList(
            Arrays.asList("com.android.contacts", "com.samsung.android.app.contacts",
                          "com.samsung.android.dialer"));

    public static long sSequence = 0;

    // Writable accounts that we know.
    // key: name, value: account type
    public static final ConcurrentHashMap<String, String> writableAccountTypes =
            new ConcurrentHashMap<>();

    // Read-only accounts that we know.
    // key: name, value: account type
    public static final ConcurrentHashMap<String, String> readOnlyAccountTypes =
            new ConcurrentHashMap<>();

    // List of SCPM Policy Accounts That We Know.
    public static final CopyOnWriteArraySet<String> policyAccountTypes =
            new CopyOnWriteArraySet<>();
    /**
     * Base64 text that updatePolicyAccounts decodes as UTF-8 into the policy set whenever it is
     * given an empty list.
     */
    public static final String[] encodedDefaultAccountTypes = new String[]{"Y29tLndoYXRzYXBw",
            "Y29tLmZhY2Vib29rLm9yY2E=", "b3JnLnRlbGVncmFtLm1lc3Nlbmdlcg==",
            "Y29tLmdvb2dsZS5hbmRyb2lkLmFwcHMudGFjaHlvbg==", "Y29tLnZpYmVyLnZvaXA=",
            "Y29tLmRpc2NvcmQ=", "anAubmF2ZXIubGluZS5hbmRyb2lk", "Y29tLnppbmcuemFsbw==",
            "Y29tLmltby5hbmRyb2lkLmltb2lt", "Y29tLnRlbmNlbnQubW0=", "Y29tLnNreXBlLnJhaWRlcg==",
            "b3JnLnRob3VnaHRjcmltZS5zZWN1cmVzbXM=", "Y29tLmZhY2Vib29rLm1saXRl",
            "Y29tLmdvb2dsZS5hbmRyb2lkLnRhbGs=", "Y29tLmZhY2Vib29rLm1lc3Nlbmdlcg=="};

    /**
     * A null value becomes the literal 'null', and it's becomes 'it''s'; updateUngroupedVisible
     * joins these literals into its IN list.
     */
    public static String quote(String accountType) {
        // Escape single quotes so the value stays a single SQL literal.
        return "'" + String.valueOf(accountType).replace("'", "''") + "'";
    }

    // Predefined read-only accounts.
    public static void loadPredefinedReadOnlyAccounts() {
        // Keys are labels and values are account types, and classifyAccountType looks only at the
        // values. The map is cleared first, so a reload drops any entry not listed here.
        CpLog.debug(TAG, "loadPredefinedReadOnlyAccount: ");
        readOnlyAccountTypes.clear();
        readOnlyAccountTypes.put("SecureFolder", "vnd.sec.contact.phone_knox_securefolder");
        readOnlyAccountTypes.put("Phone_ca", "vnd.sec.contact.phone_knox");
        readOnlyAccountTypes.put("Phone_ca2", "vnd.sec.contact.phone_knox2");
        readOnlyAccountTypes.put("Phone_ca3", "vnd.sec.contact.phone_knox3");
        readOnlyAccountTypes.put("PhonePersonal", "vnd.sec.contact.phone_personal");
        readOnlyAccountTypes.put(
                "TestReadonly", "vnd.sec.contact.test_readonly_account");
    }

    // Predefined writable accounts.
    public static synchronized void loadPredefinedWritableAccounts() {
        // Synchronized on the class, which is the same lock as ensureWritableAccountsLoaded, so a
        // lazy load and an explicit reload cannot interleave.
        CpLog.debug(TAG, "loadPredefinedWritableAccount: ");
        // The entries are built in a local map and then replace the table, so a reload does not
        // merge into it and readers never see it emptied.
        ConcurrentHashMap<String, String> writableAccountTypes = new ConcurrentHashMap<>();
        writableAccountTypes.put("Phone", "vnd.sec.contact.phone");
        writableAccountTypes.put("SIM1", "vnd.sec.contact.sim");
        writableAccountTypes.put("SIM2", "vnd.sec.contact.sim2");
        writableAccountTypes.put("Google", "com.google");
        writableAccountTypes.put("Exchange_AOSP", "com.android.exchange");
        writableAccountTypes.put("Exchange_Samsung",
                "com.samsung.android.exchange");
        writableAccountTypes.put("Exchange_GM", "com.google.android.gm.exchange");
        writableAccountTypes.put("Samsung", "com.osp.app.signin");
        writableAccountTypes.put("Docomo", "com.android.nttdocomo");
        writableAccountTypes.put("AUID", "com.kddi.ast.auoneid");
        writableAccountTypes.put("TMobile", "vnd.tmobileus.contact.phone");
        writableAccountTypes.put("VZWCloud", "com.vcast.mediamanager.account");
        writableAccountTypes.put("Outlook", "com.microsoft.office.outlook.USER_ACCOUNT");
        writableAccountTypes.put("TPhonebook", "com.skt.prod");
        writableAccountTypes.put("CTS", "test_account");
        writableAccountTypes.put("CTS2", "com.android.cts.contactsprovider");
        writableAccountTypes.put("CTS3", "test_type");
        writableAccountTypes.put("CTS4", "com.android.cts.test");
        writableAccountTypes.put("KNOXPOTAL", "com.sds.mms.agent.emmpush");
        writableAccountTypes.put("KEEPCONTACTS", "com.everdroid.mobile");
        writableAccountTypes.put("GooglePlus", "com.sec.android.app.sns3.googleplus");
        writableAccountTypes.put("FaceBook", "com.sec.android.app.sns3.facebook");
        writableAccountTypes.put("SevenExchage", "com.seven.Z7.work");
        writableAccountTypes.put("SharePoint", "com.android.sharepoint");
        writableAccountTypes.put("Smart Address", "SMART\u30a2\u30c9\u30ec\u30b9\u5e33");
        writableAccountTypes.put("Yahoo", "com.yahoo.mobile.client.share.account");
        // putAll adds or overwrites every label, and retainAll on the live key view then removes
        // labels that are not in the new list, such as one put into the shared map by other code.
        ContactsProviderUtils.writableAccountTypes.putAll(writableAccountTypes);
        ContactsProviderUtils.writableAccountTypes.keySet().retainAll(writableAccountTypes.keySet());
    }

    /**
     * Loads the predefined writable types only while the map is empty; a non-empty map is left as
     * it is.
     */
    private static synchronized void ensureWritableAccountsLoaded() {
        if (writableAccountTypes.isEmpty()) {
            loadPredefinedWritableAccounts();
        }
    }

    /**
     * The parameter shadows the static field of the same name, so here the bare name is the
     * caller's list and the shared set is reached through the class name. Returns how many
     * existing accounts changed policy state, or 0 when the default set is used.
     */
    public static int updatePolicyAccounts(ArrayList<String> policyAccountTypes,
                                           SQLiteDatabase db) {
        CopyOnWriteArraySet<String> accountTypes = ContactsProviderUtils.policyAccountTypes;
        // The shared set is emptied before it is refilled, so each call replaces the set rather
        // than merging into it.
        accountTypes.clear();
        int changedVisibility;
        if (policyAccountTypes.size() == 0) {
            Base64.Decoder decoder = Base64.getDecoder();
            accountTypes.addAll(Arrays.stream(encodedDefaultAccountTypes)
                    .map((s) -> decodeBase64(decoder, s))
                    .collect(Collectors.toSet()));
            // No count is taken for the default set, and the list stored in preferences is left
            // unchanged.
            changedVisibility = 0;
        } else {
            accountTypes.addAll(policyAccountTypes);
            Context context = ApplicationUtil.getContext();
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("ScpmPolicyAccountList_v2", Context.MODE_PRIVATE);
            // Must run after the set is refilled and before the new list is written, because
            // countPolicyAccounts compares the shared set with the list stored by the previous
            // call.
            changedVisibility = countPolicyAccounts(db, sharedPreferences);
            sharedPreferences.edit().putStringSet("ScpmPolicyAccountList_v2", accountTypes)
                    .apply();
        }
        try {
            // Marks ungrouped contacts of every type in the policy set as not visible.
            updateUngroupedVisible(db, false);
        } catch (SQLiteException e) {
            // Clear the stored list and fall back to the default accounts.
            CpLog.error(TAG, "updateUngroupedVisible failed. Restore defaultInvisibleReadonlyAccounts.");
            Context context = ApplicationUtil.getContext();
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences("ScpmPolicyAccountList_v2", Context.MODE_PRIVATE);
            // Clearing the whole preferences file removes the stored list, so the next non-empty
            // update compares against an empty previous list.
            sharedPreferences.edit().clear().apply();
            // The retry runs once with the default set, and its count replaces the one from the
            // failed attempt.
            if (policyAccountTypes.size() != 0) {
                changedVisibility = updatePolicyAccounts(new ArrayList<>(), db);
            }
        }
        return changedVisibility;
    }

    /**
     * Sets ungrouped_visible to 1 or 0 on each view_settings row whose account_type is in the
     * current policy set. With types a and b the clause is account_type in ('a','b'). An
     * SQLiteException reaches the caller.
     */
    public static void updateUngroupedVisible(SQLiteDatabase db, boolean visible) {
        ContentValues v = new ContentValues();
        v.put("ungrouped_visible", (visible ? "1" : "0"));
        db.update("view_settings", v, "account_type in (" +
                        policyAccountTypes.stream().map(ContactsProviderUtils::quote)
                                .collect(Collectors.joining(",")) + ")",
                null);
    }

    /**
     * Each add*Data helper reads one key from cv and appends a row only when the value is
     * non-empty, so a null or empty value adds nothing. This one uses phone type 3 with is_primary
     * 0.
     */
    public static void addAnrANumberData(ContentValues cv, long rawContactId,
                                         List<ContentValues> dataRawList) {
        final String number = cv.getAsString("AnrANumber");
        if (!TextUtils.isEmpty(number)) {
            dataRawList.add(buildPhoneRow(rawContactId, 3, number, 0));
        }
    }

    /**
     * Same as the A variant, with phone type 4.
     */
    public static void addAnrBNumberData(ContentValues cv, long rawContactId,
                                         List<ContentValues> dataRawList) {
        final String number = cv.getAsString("AnrBNumber");
        if (!TextUtils.isEmpty(number)) {
            dataRawList.add(buildPhoneRow(rawContactId, 4, number, 0));
        }
    }

    /**
     * Same as the A variant, with phone type 5.
     */
    public static void addAnrCNumberData(ContentValues cv, long rawContactId,
                                         List<ContentValues> dataRawList) {
        final String number = cv.getAsString("AnrCNumber");
        if (!TextUtils.isEmpty(number)) {
            dataRawList.add(buildPhoneRow(rawContactId, 5, number, 0));
        }
    }

    /**
     * Same as the A variant, with phone type 1.
     */
    public static void addAnrNumberData(ContentValues cv, long rawContactId,
                                        List<ContentValues> dataRawList) {
        final String number = cv.getAsString("AnrNumber");
        if (!TextUtils.isEmpty(number)) {
            dataRawList.add(buildPhoneRow(rawContactId, 1, number, 0));
        }
    }

    /**
     * The address goes in data1 and data2 is fixed at 1; unlike phone rows, no is_primary is set.
     */
    public static void addEmailData(ContentValues cv, long rawContactId,
                                    List<ContentValues> dataRawList) {
        final String email = cv.getAsString("emails");
        if (TextUtils.isEmpty(email)) {
            return;
        }
        ContentValues emailCv = new ContentValues();
        emailCv.put("raw_contact_id", Long.valueOf(rawContactId));
        emailCv.put("mimetype", "vnd.android.cursor.item/email_v2");
        emailCv.put("data2", Integer.valueOf(1));
        emailCv.put("data1", email);
        dataRawList.add(emailCv);
    }

    /**
     * The tag value is stored in data2 of a name row, and data1 is not set.
     */
    public static void addNameData(ContentValues cv, long rawContactId,
                                   List<ContentValues> dataRawList) {
        final String tag = cv.getAsString("tag");
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        ContentValues nameCv = new ContentValues();
        nameCv.put("raw_contact_id", Long.valueOf(rawContactId));
        nameCv.put("mimetype", "vnd.android.cursor.item/name");
        nameCv.put("data2", tag);
        dataRawList.add(nameCv);
    }

    /**
     * The main number is the only phone row built with is_primary 1, and it uses phone type 2.
     */
    public static void addNumberData(ContentValues cv, long rawContactId,
                                     List<ContentValues> dataRawList) {
        final String number = cv.getAsString("number");
        if (TextUtils.isEmpty(number)) {
            return;
        }
        dataRawList.add(buildPhoneRow(rawContactId, 2, number, 1));
    }

    /**
     * Elements are joined by their toString values with no quoting: [1, 2] gives (1,2) and an
     * empty collection gives (). The first element opens the parenthesis, so the size check covers
     * only the empty case.
     */
    public static String formatSqlList(Collection<?> collection) {
        StringBuilder sb = new StringBuilder();
        for (Object object : collection) {
            if (0 == sb.length()) {
                sb.append("(");
            } else {
                sb.append(",");
            }
            sb.append(object);
        }
        if (0 == collection.size()) {
            sb.append("(");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * data2 holds the type, data3 the fixed label SIM and data1 the number; every phone row built
     * in this class comes from here.
     */
    public static ContentValues buildPhoneRow(long rawContactId, int phoneType, String phoneNumber,
                                              int isPrimary) {
        ContentValues phoneCv = new ContentValues();
        phoneCv.put("raw_contact_id", Long.valueOf(rawContactId));
        phoneCv.put("mimetype", "vnd.android.cursor.item/phone_v2");
        phoneCv.put("data2", Integer.valueOf(phoneType));
        phoneCv.put("data3", "SIM");
        phoneCv.put("data1", phoneNumber);
        phoneCv.put("is_primary", Integer.valueOf(isPrimary));
        return phoneCv;
    }

    /**
     * Returns a new list of account types (the map values), not the labels, so changing it does
     * not touch the table.
     */
    public static ArrayList<String> getWritableAccounts() {
        ensureWritableAccountsLoaded();
        return new ArrayList<>(writableAccountTypes.values());
    }

    /**
     * Checks run in a fixed order and the first hit wins: writable, read-only, policy set, one
     * fixed type, otherwise invalid. For example vnd.sec.contact.phone gives PASSED,
     * vnd.sec.contact.phone_knox gives UNKNOWN and an empty string gives INVALID.
     */
    public static int classifyAccountType(String accountTypeCheck) {
        if (TextUtils.isEmpty(accountTypeCheck)) {
            return SecConstants.TN_VALIDATION_INVALID;
        }

        ensureWritableAccountsLoaded();
        // ConcurrentHashMap.contains tests values, so this matches account types, not the labels
        // used as keys.
        if (writableAccountTypes.contains(accountTypeCheck)) {
            return SecConstants.TN_VALIDATION_PASSED;
        }

        // The read-only table is filled lazily, only once a type has been found not writable.
        if (readOnlyAccountTypes.isEmpty()) {
            loadPredefinedReadOnlyAccounts();
        }
        if (readOnlyAccountTypes.contains(accountTypeCheck)) {
            return SecConstants.TN_VALIDATION_UNKNOWN;
        }

        // The policy set stays empty until updatePolicyAccounts has run, and while it is empty no
        // type reaches NOT_VALIDATED.
        if (ContactsProviderUtils.isPolicyAccount(accountTypeCheck)) {
            return SecConstants.TN_VALIDATION_NOT_VALIDATED;
        }

        if (TextUtils.equals("com.samsung.android.coreapps", accountTypeCheck)) {
            return SecConstants.TN_VALIDATION_FAILED;
        }

        return SecConstants.TN_VALIDATION_INVALID;
    }

    /**
     * Rows come out in a fixed order: name, main number, email, then extra numbers. With
     * NUM_ADDNAL_PHONE_COLUMNS of 1 to 3 only the AnrNumber row can be added, with 4 or more the
     * A, B and C rows follow it, and with 0 or less none are added.
     */
    public static ContentValues[] buildDataRows(ContentValues values, int NUM_ADDNAL_PHONE_COLUMNS,
            long rawContactId) {
        final List<ContentValues> dataRawList = new ArrayList<>();
        addNameData(values, rawContactId, dataRawList);
        addNumberData(values, rawContactId, dataRawList);
        addEmailData(values, rawContactId, dataRawList);
        if (NUM_ADDNAL_PHONE_COLUMNS > 0) {
            addAnrNumberData(values, rawContactId, dataRawList);
            // Add Anr A~C only if phone supports it.
            if (NUM_ADDNAL_PHONE_COLUMNS > 3) {
                addAnrANumberData(values, rawContactId, dataRawList);
                addAnrBNumberData(values, rawContactId, dataRawList);
                addAnrCNumberData(values, rawContactId, dataRawList);
            }
        }
        return dataRawList.toArray(new ContentValues[] {});
    }

    /**
     * Returns DE for device-protected storage, CE otherwise, and NULL for a missing context.
     */
    public static String getStorageMode(Context context) {
        if (null == context){
            return "NULL";
        }
        return context.isDeviceProtectedStorage() ? "DE" : "CE";
    }

    /**
     * @return SubscriptionId
     */
    public static long getSubscriptionId(Context context, int slotId) {
        // Stays -1 when the subscription service is unavailable or the slot has no active
        // subscription; the int is widened to the long return type.
        int subscriptionId = -1;
        SubscriptionManager subscriptionManager = (SubscriptionManager)
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (null != subscriptionManager) {
            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(
                    slotId);
            if (null != info) {
                subscriptionId = info.getSubscriptionId();
            }
        }
        return subscriptionId;
    }

    /**
     * Count the existing accounts whose policy state differs from the stored policy list.
     *
     * @param db database
     * @param prefs SharedPreferences which have records of account that is being controlled by Scpm.
     * @return the number of existing accounts in the difference between the current and stored policy lists.
     */
    public static int countPolicyAccounts(SQLiteDatabase db, SharedPreferences prefs) {
        ArraySet<String> accountSet = new ArraySet<>();
        // Any query failure is printed and swallowed, which leaves the set empty; every account
        // then counts as absent and the result is 0.
        try (Cursor accounts = db.rawQuery("SELECT account_type FROM accounts", null)) {
            while (accounts.moveToNext()) {
                String type = accounts.getString(accounts.getColumnIndex("account_type"));
                accountSet.add(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArraySet<String> previousJobArgs = new ArraySet<>();
        previousJobArgs.addAll(
                prefs.getStringSet("ScpmPolicyAccountList_v2", new ArraySet<>()));
        ArraySet<String> newViewAccount = new ArraySet<>();
        newViewAccount.addAll(policyAccountTypes);
        // symmetric difference of the current and stored lists
        previousJobArgs.forEach((e) -> {
            // Toggling each stored type keeps only types found in exactly one list: stored {a, b}
            // and current {b, c} give {a, c}. If only a is in the accounts table, the method
            // returns 1.
            toggleAccount(newViewAccount, e);
        });
        // An account which no longer exists is not counted.
        return (int) newViewAccount.stream()
                .filter(accountSet::contains)
                .count();
    }

    public static boolean isAllowedPackage(String callingPackage) {
        return allowedPackages.contains(callingPackage);
    }

    public static boolean isPolicyAccount(String accountType) {
        return policyAccountTypes.contains(accountType);
    }

    /**
     * A null TelephonyManager surfaces as a NullPointerException, which is logged, and the result
     * is then false.
     */
    public static boolean isMultiSim(Context context) {
        boolean isMultiSimModel = false;

        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // More than one active modem counts as multi-SIM.
            isMultiSimModel = telephonyManager.getActiveModemCount() > 1;
        } catch (NullPointerException e) {
            CpLog.error(TAG, e.toString());
            e.printStackTrace();
        }

        CpLog.info(TAG, "isMultiSimModel : " + isMultiSimModel);
        return isMultiSimModel;
    }

    public static boolean isVoiceCapable(Context context) {
        return sDeviceSpecEnabled || context.getResources().getBoolean(
                ResourcesWrapper.getSystemIdentifier("config_voice_capable", "bool"));
    }

    /**
     * Classification decides first: PASSED gives true, and UNKNOWN, FAILED or NOT_VALIDATED give
     * false. Only INVALID types fall through to the sec_supports_uploading column of the accounts
     * row for that type, and only the value 1 there means true.
     */
    public static boolean supportsUploading(SQLiteDatabase db, String accountType) {
        int accountTypeCheckResult = classifyAccountType(accountType);
        if (accountTypeCheckResult == SecConstants.TN_VALIDATION_PASSED) {
            return true;
        }
        if (accountTypeCheckResult == SecConstants.TN_VALIDATION_UNKNOWN
                || accountTypeCheckResult == SecConstants.TN_VALIDATION_FAILED
                || accountTypeCheckResult == SecConstants.TN_VALIDATION_NOT_VALIDATED) {
            return false;
        }

        String sSupportUploadQuery =
                "SELECT sec_supports_uploading FROM accounts WHERE account_type = ? LIMIT 1 ";
        try (SQLiteStatement statement = db.compileStatement(sSupportUploadQuery)) {
            statement.bindString(1, accountType);
            return statement.simpleQueryForLong() == 1;
        } catch (SQLiteDoneException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static final String ACCOUNT_TYPE_PHONE = "vnd.sec.contact.phone";

    /**
     * The phone account type is refused before classification, because it is in the writable table
     * and would otherwise pass. accountType must not be null.
     */
    public static boolean canUpload(SQLiteDatabase db, String accountType) {
        if (accountType.equals(ACCOUNT_TYPE_PHONE)) {
            return false;
        } else {
            return supportsUploading(db, accountType);
        }
    }

    /**
     * Adds the value when absent and removes it when present; countPolicyAccounts uses this to
     * build a symmetric difference.
     */
    public static void toggleAccount(ArraySet<String> set, String value) {
        if (set.contains(value)) {
            set.remove(value);
        } else {
            set.add(value);
        }
    }

    /**
     * Malformed Base64 makes the decoder throw IllegalArgumentException; the decoded bytes are
     * read as UTF-8.
     */
    public static String decodeBase64(Base64.Decoder decoder, String value) {
        return new String(decoder.decode(value), StandardCharsets.UTF_8);
    }
}
