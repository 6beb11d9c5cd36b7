/*
 * Classifies contact account types and applies a policy list to the database. Two maps hold
 * built-in writable and read-only types and are filled on first lookup; a third set holds policy
 * types and is replaced by updatePolicyAccounts. getAccountKind turns a type into a SimContactUris
 * constant, and supportsUploading answers from that kind, falling back to the accounts table for
 * unknown types. updatePolicyAccounts saves the list in shared preferences and then, through
 * updateUngroupedVisible, sets ungrouped_visible to 0 for those types in view_settings. The
 * remaining methods are small helpers for subscriptions, SIM phone rows, storage mode and device
 * capability.
 */
package com.android.providers.contacts.util.sec;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArraySet;

import com.samsung.contactsprovider.wrapper.ResourcesWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import app.calllog.log.AppLog;
import R.SimContactUris;

public abstract class SecAccountPolicy {
    /**
     * Read once when the class initializes; hasVoiceCapability uses this cached value.
     */
    public static final boolean IS_SPECIAL_DEVICE = DeviceFeatureFlags.isTabletWithSalesCode();
    /**
     * Unmodifiable; isContactsPackage matches these names exactly.
     */
    public static final List CONTACTS_PACKAGES = Collections.unmodifiableList(Arrays.asList("com.android.contacts", "com.samsung.android.app.contacts", "com.samsung.android.dialer"));
    /**
     * Keys are labels only: getAccountKind calls contains(), which on ConcurrentHashMap tests
     * values, so lookups match the account type strings.
     */
    public static final ConcurrentHashMap writableAccounts = new ConcurrentHashMap();
    public static final ConcurrentHashMap readOnlyAccounts = new ConcurrentHashMap();
    /**
     * Copy-on-write, so iteration in updateUngroupedVisible sees a snapshot even if the set is
     * replaced in the meantime.
     */
    public static final CopyOnWriteArraySet policyAccounts = new CopyOnWriteArraySet();
    /**
     * Decoded from Base64 into policyAccounts only when updatePolicyAccounts receives an empty
     * list.
     */
    public static final String[] encodedPackageNames = {"Y29tLndoYXRzYXBw", "Y29tLmZhY2Vib29rLm9yY2E=", "b3JnLnRlbGVncmFtLm1lc3Nlbmdlcg==", "Y29tLmdvb2dsZS5hbmRyb2lkLmFwcHMudGFjaHlvbg==", "Y29tLnZpYmVyLnZvaXA=", "Y29tLmRpc2NvcmQ=", "anAubmF2ZXIubGluZS5hbmRyb2lk", "Y29tLnppbmcuemFsbw==", "Y29tLmltby5hbmRyb2lkLmltb2lt", "Y29tLnRlbmNlbnQubW0=", "Y29tLnNreXBlLnJhaWRlcg==", "b3JnLnRob3VnaHRjcmltZS5zZWN1cmVzbXM=", "Y29tLmZhY2Vib29rLm1saXRl", "Y29tLmdvb2dsZS5hbmRyb2lkLnRhbGs=", "Y29tLmZhY2Vib29rLm1lc3Nlbmdlcg=="};

    /**
     * Joins the elements' string forms in parentheses: {a, b} in iteration order gives "(a,b)". An
     * empty set gives "()" because the opening bracket is then added after the loop.
     */
    public static String getSetString(Set set) {
        StringBuilder sb = new StringBuilder();
        for (Object obj : set) {
            if (sb.length() == 0) {
                sb.append("(");
            } else {
                sb.append(",");
            }
            sb.append(obj);
        }
        if (set.size() == 0) {
            sb.append("(");
        }
        sb.append(")");
        return sb.toString();
    }

    public static synchronized void loadPredefinedWritableAccount() {
        AppLog.secureInfo("ContactsProviderUtils", "loadPredefinedWritableAccount: ");
        // Cleared before refilling, so repeated calls leave exactly these entries; it is
        // synchronized on the class, like getAccountKind, its lazy caller.
        writableAccounts.clear();
        writableAccounts.put("Phone", "vnd.sec.contact.phone");
        writableAccounts.put("SIM1", "vnd.sec.contact.sim");
        writableAccounts.put("SIM2", "vnd.sec.contact.sim2");
        writableAccounts.put("Google", "com.google");
        writableAccounts.put("Exchange_AOSP", "com.android.exchange");
        writableAccounts.put("Exchange_Samsung", "com.samsung.android.exchange");
        writableAccounts.put("Exchange_GM", "com.google.android.gm.exchange");
        writableAccounts.put("Samsung", "com.osp.app.signin");
        writableAccounts.put("Docomo", "com.android.nttdocomo");
        writableAccounts.put("AUID", "com.kddi.ast.auoneid");
        writableAccounts.put("TMobile", "vnd.tmobileus.contact.phone");
        writableAccounts.put("VZWCloud", "com.vcast.mediamanager.account");
        writableAccounts.put("Outlook", "com.microsoft.office.outlook.USER_ACCOUNT");
        writableAccounts.put("TPhonebook", "com.skt.prod");
        writableAccounts.put("CTS", "test_account");
        writableAccounts.put("CTS2", "com.android.cts.contactsprovider");
        writableAccounts.put("CTS3", "test_type");
        writableAccounts.put("CTS4", "com.android.cts.test");
        writableAccounts.put("KNOXPOTAL", "com.sds.mms.agent.emmpush");
        writableAccounts.put("KEEPCONTACTS", "com.everdroid.mobile");
        writableAccounts.put("GooglePlus", "com.sec.android.app.sns3.googleplus");
        writableAccounts.put("FaceBook", "com.sec.android.app.sns3.facebook");
        writableAccounts.put("SevenExchage", "com.seven.Z7.work");
        writableAccounts.put("SharePoint", "com.android.sharepoint");
        writableAccounts.put("Smart Address", "SMART\u30a2\u30c9\u30ec\u30b9\u5e33");
        writableAccounts.put("Yahoo", "com.yahoo.mobile.client.share.account");
    }

    /**
     * Called here only from getAccountKind, which already holds the class lock.
     */
    private static void loadPredefinedReadOnlyAccount() {
        AppLog.secureInfo("ContactsProviderUtils", "loadPredefinedReadOnlyAccount: ");
        readOnlyAccounts.clear();
        readOnlyAccounts.put("SecureFolder", "vnd.sec.contact.phone_knox_securefolder");
        readOnlyAccounts.put("Phone_ca", "vnd.sec.contact.phone_knox");
        readOnlyAccounts.put("Phone_ca2", "vnd.sec.contact.phone_knox2");
        readOnlyAccounts.put("Phone_ca3", "vnd.sec.contact.phone_knox3");
        readOnlyAccounts.put("PhonePersonal", "vnd.sec.contact.phone_personal");
        readOnlyAccounts.put("TestReadonly", "vnd.sec.contact.test_readonly_account");
    }

    /**
     * Checks run in order and the first hit wins: null gives TYPE_ADN_EXPANSION, an empty string
     * INVALID_VALUE, a writable type TYPE_ADN, a read-only type TYPE_SDN, a policy type 0, the one
     * literal type tested last TYPE_FDN, and anything else INVALID_VALUE. For example
     * "vnd.sec.contact.phone" gives TYPE_ADN, but its key "Phone" is not matched.
     */
    public static synchronized int getAccountKind(String str) {
        if (str == null) {
            return SimContactUris.TYPE_ADN_EXPANSION;
        }
        if (TextUtils.isEmpty(str)) {
            return SimContactUris.INVALID_VALUE;
        }
        ConcurrentHashMap concurrentHashMap = writableAccounts;
        // Each map is loaded lazily by the first lookup that finds it empty.
        if (concurrentHashMap.isEmpty()) {
            loadPredefinedWritableAccount();
        }
        if (concurrentHashMap.contains(str)) {
            return SimContactUris.TYPE_ADN;
        }
        ConcurrentHashMap concurrentHashMap2 = readOnlyAccounts;
        if (concurrentHashMap2.isEmpty()) {
            loadPredefinedReadOnlyAccount();
        }
        if (concurrentHashMap2.contains(str)) {
            return SimContactUris.TYPE_SDN;
        }
        if (policyAccounts.contains(str)) {
            Uri uri = SimContactUris.ADN_FROM_CONTACTS_URI;
            return 0;
        }
        int i = SimContactUris.INVALID_VALUE;
        if ("com.samsung.android.coreapps".equals(str)) {
            i = SimContactUris.TYPE_FDN;
        }
        return i;
    }

    public static String getStorageMode(Context context) {
        if (context == null) {
            return "NULL";
        }
        // Returns "DE" for a device-protected storage context, "CE" otherwise, and "NULL" when no
        // context is given.
        return context.isDeviceProtectedStorage() ? "DE" : "CE";
    }

    public static long getSubscriptionId(Context context, int i) {
        // Returns -1 when the subscription service is missing or the slot has no active
        // subscription; the int id is widened to long.
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
        int subscriptionId;
        if (subscriptionManager != null) {
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i);
            subscriptionId = activeSubscriptionInfoForSimSlotIndex != null ? activeSubscriptionInfoForSimSlotIndex.getSubscriptionId() : -1;
        } else {
            subscriptionId = -1;
        }
        return subscriptionId;
    }

    public static boolean isContactsPackage(String str) {
        return CONTACTS_PACKAGES.contains(str);
    }

    public static boolean isMultiSimDevice(Context context) {
        boolean z = false;
        try {
            // A missing telephony service surfaces as a NullPointerException and is logged,
            // leaving the result false; only more than one active modem gives true.
            if (((TelephonyManager) context.getSystemService("phone")).getActiveModemCount() > 1) {
                z = true;
            }
        } catch (NullPointerException e) {
            AppLog.secureError("ContactsProviderUtils", e.toString());
            e.printStackTrace();
        }
        AppLog.secureDebug("ContactsProviderUtils", "isMultiSimModel : " + z);
        return z;
    }

    public static boolean hasVoiceCapability(Context context) {
        // Special devices report voice capability regardless of the system config_voice_capable
        // resource.
        return IS_SPECIAL_DEVICE || context.getResources().getBoolean(ResourcesWrapper.getSystemIdentifier("config_voice_capable", "bool"));
    }

    public static boolean supportsUploading(SQLiteDatabase sQLiteDatabase, String str) {
        // Built-in writable types and a null type upload; read-only types, policy types and the
        // literal type tested last in getAccountKind do not. Only INVALID_VALUE, such as an empty
        // or unknown type, reaches the database.
        int accountKind = getAccountKind(str);
        if (accountKind == SimContactUris.TYPE_ADN || accountKind == SimContactUris.TYPE_ADN_EXPANSION) {
            return true;
        }
        if (accountKind == SimContactUris.TYPE_FDN || accountKind == SimContactUris.TYPE_SDN || accountKind == 0) {
            return false;
        }
        SQLiteStatement compileStatement = sQLiteDatabase.compileStatement("SELECT sec_supports_uploading FROM accounts WHERE account_type = ? LIMIT 1 ");
        compileStatement.bindString(1, str);
        try {
            // Only a stored value of exactly 1 counts as supported. With no matching account row,
            // simpleQueryForLong throws SQLiteDoneException and the answer is false.
            return compileStatement.simpleQueryForLong() == 1;
        } catch (SQLiteDoneException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closed in finally so the compiled statement is released on every path.
            compileStatement.close();
        }
    }

    /**
     * i becomes the phone type in data2, i2 the is_primary value, j the raw contact id and str the
     * number in data1; the label in data3 is always "SIM".
     */
    public static ContentValues buildSimPhoneValues(int i, int i2, long j, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("raw_contact_id", Long.valueOf(j));
        contentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
        contentValues.put("data2", i);
        contentValues.put("data3", "SIM");
        contentValues.put("data1", str);
        contentValues.put("is_primary", i2);
        return contentValues;
    }

    /**
     * Replaces the policy account list. An empty list restores the built-in defaults; otherwise the
     * returned count tells how many account types added to or removed from the previously stored list already exist in the database.
     */
    public static int updatePolicyAccounts(SQLiteDatabase sQLiteDatabase, ArrayList arrayList) {
        CopyOnWriteArraySet accounts = policyAccounts;
        // Cleared before refilling, so until addAll runs, readers see an empty policy set.
        accounts.clear();
        int count;
        if (arrayList.size() == 0) {
            Base64.Decoder decoder = Base64.getDecoder();
            // The defaults branch neither reads nor writes the stored preference list.
            accounts.addAll(Arrays.stream(encodedPackageNames).map(encoded -> new String(decoder.decode((String) encoded))).collect(Collectors.toSet()));
            count = 0;
        } else {
            accounts.addAll(arrayList);
            SharedPreferences sharedPreferences = ApplicationUtil.getContext().getSharedPreferences("ScpmPolicyAccountList_v2", Context.MODE_PRIVATE);
            ArraySet existingAccountTypes = new ArraySet<>();
            // If the query fails, the error is only printed, and only the types read before the
            // failure count as existing.
            try (Cursor cursor = sQLiteDatabase.rawQuery("SELECT account_type FROM accounts", null)) {
                while (cursor.moveToNext()) {
                    existingAccountTypes.add(cursor.getString(cursor.getColumnIndex("account_type")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArraySet newAccounts = new ArraySet<>();
            Iterable storedAccounts = sharedPreferences.getStringSet("ScpmPolicyAccountList_v2", new ArraySet<>());
            newAccounts.addAll(accounts);
            // Leaves the symmetric difference of the new and stored lists: stored {A, B} and new
            // {B, C} give {C, A}. If the accounts table holds A and D, the count is 1.
            storedAccounts.forEach(type -> { if (!newAccounts.remove(type)) newAccounts.add(type); });
            count = (int) newAccounts.stream().filter(existingAccountTypes::contains).count();
            // The new list replaces the stored one; apply() writes it asynchronously.
            sharedPreferences.edit().putStringSet("ScpmPolicyAccountList_v2", accounts).apply();
        }
        // Runs in both branches. If it throws, the stored list is wiped and the method calls
        // itself with an empty list, unless it was already given one. When that retry succeeds,
        // it goes through the defaults branch and the count becomes 0.
        try {
            updateUngroupedVisible(sQLiteDatabase);
        } catch (SQLiteException e) {
            AppLog.secureError("ContactsProviderUtils", "updateUngroupedVisible failed. Restore defaultInvisibleReadonlyAccounts.");
            ApplicationUtil.getContext().getSharedPreferences("ScpmPolicyAccountList_v2", Context.MODE_PRIVATE).edit().clear().apply();
            if (arrayList.size() != 0) {
                count = updatePolicyAccounts(sQLiteDatabase, new ArrayList<>());
            }
        }
        return count;
    }

    /**
     * Builds "account_type in ('x','y')" with each policy type quoted by
     * DatabaseUtils.sqlEscapeString, then sets ungrouped_visible to "0" on matching view_settings
     * rows; an SQLiteException reaches the caller.
     */
    public static void updateUngroupedVisible(SQLiteDatabase sQLiteDatabase) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ungrouped_visible", "0");
        StringBuilder sb = new StringBuilder("account_type in (");
        sb.append((String) policyAccounts.stream().map(type -> DatabaseUtils.sqlEscapeString((String) type)).collect(Collectors.joining(",")));
        sb.append(")");
        sQLiteDatabase.update("view_settings", contentValues, sb.toString(), (String[]) null);
    }
}
