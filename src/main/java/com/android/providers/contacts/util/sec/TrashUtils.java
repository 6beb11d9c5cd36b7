/*
 * Support routines for trashed raw contacts and SIM-stored contacts: building an SQL IN clause,
 * purging trashed rows, computing local midnight and resolving SIM slots.
 * getTelephonyManagerForSlot caches the telephony and subscription managers in static fields and
 * serves both storeSimSerial and SimSerialConsumer.
 */
package com.android.providers.contacts.util.sec;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SemSystemProperties;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;

import app.calllog.log.AppLog;
import app.calllog.memo.SwitchConsumer;
import app.calllog.ContactsProvider;
import app.calllog.ProviderHolder;
import app.calllog.SimContactsHelper;
import util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class TrashUtils {
    /**
     * Both are filled from the context of the first call that finds either one null; later calls
     * reuse them whatever context they pass.
     */
    public static TelephonyManager telephonyManager;
    public static SubscriptionManager subscriptionManager;
    /**
     * Read once at class load; 0 when the property is absent, which makes isEsimSlot always return
     * false.
     */
    public static final int sepVersion = SemSystemProperties.getInt("ro.build.version.sep", 0);

    public static String buildInClause(Set set) {
        if (set == null || set.isEmpty()) {
            // A null or empty set gives null rather than an empty clause.
            return null;
        }
        StringBuilder builder = StringUtils.newBuilder("in (");
        set.forEach(new SwitchConsumer(3, builder));
        // Drop the trailing separator.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        return builder.toString();
    }

    public static int deleteTrashedRawContacts(SQLiteDatabase database, long timestamp) {
        String selection;
        // A timestamp of 0 means no cutoff, so every trashed row qualifies; otherwise only rows
        // whose sec_trash_timestamp is below it.
        if (timestamp == 0) {
            selection = "sec_in_trash = ? AND deleted = ?";
        } else {
            selection = "sec_trash_timestamp < " + timestamp + " AND sec_in_trash = ? AND deleted = ?";
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("sec_in_trash", 3);
        contentValues.put("dirty", 1);
        // Rows already flagged deleted are not removed but set to sec_in_trash 3 and marked dirty,
        // while rows with deleted 0 are removed outright; the result is the sum of both counts.
        int update = database.update("raw_contacts", contentValues, selection, new String[]{Integer.toString(1), "1"});
        int delete = database.delete("raw_contacts", selection, new String[]{Integer.toString(1), "0"});
        AppLog.secureInfo("TrashUtils", "deleteRawContactsInTrash deleteCount = " + delete + ", updateCountForSync = " + update);
        return delete + update;
    }

    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Writes today's local date at midnight as text and parses it back; Calendar months start
        // at 0, so month index 2 is written as 3.
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.get(1));
        sb.append("/");
        sb.append(calendar.get(2) + 1);
        sb.append("/");
        sb.append(calendar.get(5));
        sb.append(" 00:00:00.000");
        String todayStart = sb.toString();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        Date date = new Date();
        try {
            date = dateFormat.parse(todayStart);
        } catch (ParseException e) {
            AppLog.secureWarn("TrashUtils", "Failed to parse : " + e);
        }
        Objects.requireNonNull(date);
        return date.getTime();
    }

    public static TelephonyManager getTelephonyManagerForSlot(Context context, int slotIndex) {
        if (telephonyManager == null || subscriptionManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService("phone");
            subscriptionManager = SubscriptionManager.from(context);
        }
        try {
            // A slot with no active subscription logs and yields null, as does a
            // SecurityException, so callers must handle null.
            SubscriptionInfo activeSubscriptionInfoForSimSlotIndex = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            if (activeSubscriptionInfoForSimSlotIndex != null) {
                return telephonyManager.createForSubscriptionId(activeSubscriptionInfoForSimSlotIndex.getSubscriptionId());
            }
            AppLog.secureError("TrashUtils", "subscriptionInfos is null. There's no SIM : slot id :" + slotIndex);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isEsimSlot(int slotIndex) {
        // Without a platform level above 150000, or without eSIM support in the loaded features,
        // no slot counts as eSIM and no card query is made.
        if (sepVersion <= 150000) {
            return false;
        }
        if (!LoadCscFeatureUtils.getInstance().isSupportEsim()) {
            return false;
        }
        // The slot is eSIM if any port of any eUICC card maps to that logical slot index; the
        // cards come from the application context.
        for (UiccCardInfo uiccCardInfo : ((TelephonyManager) SecCallLogUtils.getAppContext().getSystemService("phone")).getUiccCardsInfo()) {
            if (uiccCardInfo.isEuicc()) {
                for (UiccPortInfo portInfo : uiccCardInfo.getPorts()) {
                    if (portInfo.getLogicalSlotIndex() == slotIndex) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets account_id on the raw contact whose _id is the entry key, which is concatenated
     * unquoted into the selection.
     */
    public static void reassignAccount(ProviderHolder providerHolder, Map.Entry entry, long accountId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_id", Long.valueOf(accountId));
        ((ContactsProvider) ((SimContactsHelper) providerHolder.helper).mProvider).updateRawContacts(contentValues, "_id = " + ((String) entry.getKey()), null, false, true, true);
    }

    /**
     * Copies the slot's current SIM serial into the sync1 column of one raw contact; with no SIM
     * in the slot or a SecurityException it only logs and writes nothing.
     */
    public static void storeSimSerial(Context context, SQLiteDatabase database, int slotIndex, long rawContactId) {
        TelephonyManager telephonyManagerForSlot = getTelephonyManagerForSlot(context, slotIndex);
        if (telephonyManagerForSlot != null) {
            try {
                String simSerialNumber = telephonyManagerForSlot.getSimSerialNumber();
                ContentValues contentValues = new ContentValues();
                contentValues.put("sync1", simSerialNumber);
                database.update("raw_contacts", contentValues, "_id = " + rawContactId, null);
            } catch (SecurityException e) {
                AppLog.secureError("TrashUtils", "SecurityException :" + e);
            }
        } else {
            AppLog.secureError("TrashUtils", "subscriptionInfos is null. There's no SIM : slot id :" + slotIndex);
        }
    }
}
