/*
 * Keeps JSON snapshots of emergency-related contact data in shared preferences held in
 * device-protected storage. scheduleUpdate queues a DatabaseArg on the task scheduler, which calls
 * performBackgroundTask. That method first uses hasChangedContacts to compare a stored row count
 * and newest timestamp against the database. Only when either differs does it rebuild the
 * snapshots and save the new count and timestamp. A version above 2 selects profile mode, which
 * stores the profile, medical info and profile thumbnail; otherwise ICE contacts, emergency
 * contacts and their thumbnails are stored. The preferences, editor, context, count and timestamp
 * are static fields shared by every method, and setContext must run before the first getInstance.
 */
package com.android.providers.contacts.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through getInstance; its static fields carry state between the change
 * check and the writes that follow it.
 */
public class EmergencyDataUpdater {
    /**
     * Runs each queued update by calling performTask; in the fallback built by the constructor,
     * performTask does nothing.
     */
    public SecContactsDataTaskScheduler taskScheduler;
    /**
     * Newest contact_last_updated_timestamp seen; hasChangedContacts loads it from preferences and
     * raises it, and performBackgroundTask writes it back.
     */
    public static long lastUpdatedTimestamp;
    public static String logTag = "EmergencyDataUpdater";
    /**
     * Shared by every update method; performBackgroundTask synchronizes on it, so it must be set
     * before the first update runs.
     */
    public static SharedPreferences.Editor preferencesEditor;
    /**
     * Read only by the constructor, so it must be set through setContext before getInstance is
     * first called.
     */
    public static Context context;
    /**
     * Row count of the change query; it is loaded, compared and replaced in hasChangedContacts,
     * then persisted by performBackgroundTask.
     */
    public static int contactCount;
    public static SharedPreferences preferences;

    /**
     * Holder class: the JVM initializes it on the first getInstance call, so the constructor runs
     * once, lazily, under the class-init lock.
     */
    public static class LazyHolder {
        public static EmergencyDataUpdater instance = new EmergencyDataUpdater();
    }

    /**
     * Opens the "emergency_preferences" file and an editor, then wires the scheduler to
     * performBackgroundTask; a null static context makes this throw.
     */
    public EmergencyDataUpdater() {
        try {
            // Preferences are taken from device-protected storage rather than the default context.
            Context dpsCtx = context.createDeviceProtectedStorageContext();
            CpLog.e(logTag, "isDeviceProtectedStorage : " + dpsCtx.isDeviceProtectedStorage());
            setPreferences(dpsCtx.getSharedPreferences("emergency_preferences",
                    Context.MODE_PRIVATE));
            setEditor(preferences.edit());
            this.taskScheduler = new SecContactsDataTaskScheduler(logTag) {
                @Override
                public void performTask(int id, Object arg) {
                    performBackgroundTask(id, (DatabaseArg) arg);
                }
            };
        } catch (UnsupportedOperationException ex) {
            // When the device-protected context cannot be created, preferences and editor stay as
            // they were and a scheduler that ignores every task is installed instead.
            CpLog.s(logTag, "skip when it runs in test mode");
            this.taskScheduler = new SecContactsDataTaskScheduler(logTag) {
                @Override
                public void performTask(int id, Object arg) {
                }
            };
        }
    }

    /**
     * The first call triggers LazyHolder initialization and therefore the constructor.
     */
    public static EmergencyDataUpdater getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Must precede the first getInstance; later calls do not affect an instance that is already
     * built.
     */
    public static void setContext(Context pContext) {
        context = pContext;
    }

    public static synchronized void setEditor(SharedPreferences.Editor editor) {
        preferencesEditor = editor;
    }

    public static synchronized void setPreferences(SharedPreferences prefs) {
        preferences = prefs;
    }

    // Compares the stored count and latest timestamp with the database and records new values when they differ
    public final boolean hasChangedContacts(SQLiteDatabase dbObj, boolean flag) {
        // Profile mode and default mode keep separate keys, so a change in one does not reset the
        // other's baseline; a missing key starts the baseline at 0.
        lastUpdatedTimestamp =
                preferences.getLong(flag ? "contact_last_updated_timestamp_for_profile"
                        : "contact_last_updated_timestamp", 0);
        contactCount
                = preferences.getInt(flag ? "profile_count"
                : "contact_count", 0);

        CpLog.i(logTag, "Update request : " + flag + ", " + lastUpdatedTimestamp + ", "
                + contactCount);
        // Default mode counts linked emergency entries (values 1 and 3), name-only entries (value
        // 2, with timestamp 0) and contacts in the group titled ICE, newest first.
        String sb = "SELECT * FROM (SELECT contact_last_updated_timestamp" +
                " FROM emergency JOIN view_data" +
                " ON (phone_data_id = view_data._id)" +
                " WHERE default_emergency = 1 OR default_emergency = 3" +
                " UNION ALL" +
                " SELECT 0 FROM emergency WHERE default_emergency = 2" +
                " UNION ALL" +
                " SELECT contact_last_updated_timestamp" +
                " FROM contacts WHERE " +
                "(_id IN" +
                " (SELECT contact_id FROM raw_contacts" +
                " JOIN data ON" +
                " (raw_contact_id = raw_contacts._id AND mimetype_id = 11 AND contact_id IS NOT NULL)" +
                " JOIN groups ON (data1 = groups._id) WHERE title ='ICE'))" +
                ") ORDER BY contact_last_updated_timestamp DESC";

        // Profile mode looks instead at contacts whose raw contacts belong to the phone-local
        // account with no data set.
        if (flag) {
            sb = "SELECT contact_last_updated_timestamp FROM view_contacts WHERE " +
                    "_id IN (SELECT contact_id FROM raw_contacts JOIN accounts ON " +
                    "(account_id = accounts._id) WHERE accounts.account_name='vnd.sec.contact.phone'" +
                    " AND accounts.account_type='vnd.sec.contact.phone' AND accounts.data_set IS NULL" +
                    ") ORDER BY contact_last_updated_timestamp DESC";
        }

        // No query arguments are bound; every value is written into the SQL text.
        Cursor cursor = dbObj.rawQuery(sb, null);

        if (cursor != null) {
            try {
                // Any difference counts, so removing an entry (count falls) is detected as well as
                // adding one.
                boolean isContactCountUpdated = (contactCount != cursor.getCount());
                boolean isLastUpdatedTimeStampMs;

                // Rows are ordered newest first, so column 0 of the first row is the maximum
                // timestamp; an empty result cannot raise the timestamp, but a count drop to zero
                // still reports a change.
                if (cursor.moveToFirst()) {
                    long lastUpdatedTimeStamp = cursor.getLong(0);
                    // Example: stored 1000, newest row 1200 gives true; newest 900 gives false and
                    // keeps 1000, so an older timestamp never lowers the baseline.
                    isLastUpdatedTimeStampMs = (lastUpdatedTimeStamp
                            > lastUpdatedTimestamp);
                } else {
                    isLastUpdatedTimeStampMs = false;
                }

                // The new values are only held in the static fields here; they reach preferences
                // later, in performBackgroundTask, after the snapshots are rebuilt.
                if (isContactCountUpdated) {
                    contactCount = cursor.getCount();
                }

                if (isLastUpdatedTimeStampMs) {
                    lastUpdatedTimestamp = cursor.getLong(0);
                }

                // Example: stored count 3 and timestamp 1000, query returns 4 rows topped by 900;
                // the count differs, so contactCount becomes 4, the timestamp stays 1000 and the
                // result is true.
                return (isContactCountUpdated || isLastUpdatedTimeStampMs);
            } finally {
                cursor.close();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return false;
    }


    /**
     * Runs on the scheduler's side for each queued DatabaseArg; it does nothing else when
     * hasChangedContacts reports no change.
     */
    public void performBackgroundTask(int id, DatabaseArg arg) {
        SQLiteDatabase dbObj = arg.database;
        // Versions 1 and 2 take the default path and anything above 2 takes the profile path; for
        // example version 3 refreshes only the profile keys.
        boolean isProfileEnabled = (arg.version > 2);

        // This call also loads and updates the static count and timestamp that are written below.
        if (!hasChangedContacts(dbObj, isProfileEnabled)) {
            CpLog.i(logTag, "No updated changes");
            return;
        }

        // Holding the editor's lock keeps the rebuild and the baseline write from interleaving
        // with another update that uses the same monitor.
        synchronized (preferencesEditor) {
            long currentTimestamp = System.currentTimeMillis();
            boolean isConfirm;

            // Snapshots are written before the new baseline, so a baseline is stored only after
            // its rebuild has run.
            updateEmergencyData(dbObj, isProfileEnabled);
            preferencesEditor.putInt(isProfileEnabled ? "profile_count" : "contact_count", contactCount);
            preferencesEditor.putLong(isProfileEnabled ? "contact_last_updated_timestamp_for_profile" : "contact_last_updated_timestamp", lastUpdatedTimestamp);
            // commit writes synchronously and returns whether it succeeded; the result is only
            // logged.
            isConfirm = preferencesEditor.commit();
            CpLog.e(logTag, "[performBackgroundTask] commits preference result: " + isConfirm);
            CpLog.i(logTag, "Update emergency data " + (System.currentTimeMillis() - currentTimestamp));
        }
    }

    /**
     * Stores Base64 photo blobs for the photo data ids gathered by updateIceContacts and
     * updateEmergencyContacts, under "contact_thumbnail".
     */
    public final void updateContactThumbnails(SQLiteDatabase dbObj, List<Long> thumbnailArray) {
        // An empty id list clears the key; a non-empty list whose rows are all missing leaves the
        // stored value as it was.
        if (thumbnailArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT _id, data15");
            sb.append(" FROM view_data");
            sb.append(" WHERE mimetype = 'vnd.android.cursor.item/photo'");
            sb.append(" AND _id IN (");
            // The ids are Long values, so the IN list holds only digits and commas; duplicate ids
            // from both callers match the same row once.
            sb.append(TextUtils.join(",", thumbnailArray));
            sb.append(')');

            try {
                Cursor cursor = dbObj.rawQuery(sb.toString(), null);
                if (cursor != null) {
                    try {
                        int idIndex = cursor.getColumnIndex("_id");
                        int photoIndex = cursor.getColumnIndex("data15");
                        // Moving to -1 lets the loop's first moveToNext land on row 0.
                        cursor.moveToPosition(-1);
                        JSONArray photoJsonArray = new JSONArray();

                        while (cursor.moveToNext()) {
                            JSONObject photoJsonObject = new JSONObject();

                            photoJsonObject.put("_id", cursor.getString(idIndex));
                            // A photo row with a NULL blob still yields an entry with just its
                            // _id.
                            if (cursor.getBlob(photoIndex) != null) {
                                // Flag 0 is Base64.DEFAULT, which wraps the encoded text with line
                                // breaks.
                                photoJsonObject.put("data15", Base64.encodeToString(cursor.getBlob(photoIndex), 0));
                            }

                            photoJsonArray.put(photoJsonObject);
                        }
                        // Each non-empty result replaces the whole stored array, so thumbnails for
                        // entries no longer listed drop out.
                        if (photoJsonArray.length() > 0) {
                            preferencesEditor.putString("contact_thumbnail", photoJsonArray.toString());
                            boolean isConfirm = preferencesEditor.commit();
                            CpLog.e(logTag, "(contact_thumbnail) commits preference result: " + isConfirm);
                        }
                    } catch (Throwable th) {
                        // On any failure the cursor is closed before the error is rethrown,
                        // keeping the first error and attaching a failed close as suppressed.
                        try {
                            cursor.close();
                        } catch (Throwable ignored) {
                            th.addSuppressed(ignored);
                        }
                        throw th;
                    }
                }

                // Normal path: the cursor is closed once the loop and commit have finished.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Putting null removes the key, so no stale thumbnails remain once no entry has a
            // photo.
            preferencesEditor.putString("contact_thumbnail", null);
            boolean isConfirm = preferencesEditor.commit();
            CpLog.e(logTag, "(contact_thumbnail null) commits preference result: " + isConfirm);
        }
    }

    /**
     * Writes linked emergency entries (default_emergency 1 or 3) to "emergency_contacts" and
     * appends their photo ids to the shared list.
     */
    public final void updateEmergencyContacts(SQLiteDatabase dbObj, List<Long> thumbnailArray) {
        try {
            StringBuilder sb = new StringBuilder();

            // Each name, alternative name, photo and contact id comes from the linked phone data
            // row when phone_data_id is set and non-zero; otherwise the stored name is used and
            // photo_id is NULL.
            sb.append("SELECT _id, display_name, display_name_alt, data1, photo_id, default_emergency, emergency_order FROM ");
            sb.append(" (SELECT emergency._id AS _id, ");
            sb.append("( CASE WHEN emergency.phone_data_id THEN ");
            sb.append("( SELECT display_name FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE name END ) AS display_name, ");
            sb.append("( CASE WHEN emergency.phone_data_id THEN ");
            sb.append("( SELECT display_name_alt FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE name END ) AS display_name_alt, ");
            sb.append("number AS data1, default_emergency, emergency_order, ");
            sb.append("(CASE WHEN phone_data_id THEN (SELECT photo_id FROM view_data " +
                    "WHERE _id = phone_data_id) ");
            sb.append(" ELSE NULL END) AS photo_id, ");
            // exist holds the linked data row's _id, or NULL when that row no longer exists, while
            // name-only entries get 1.
            sb.append("( CASE WHEN default_emergency != 2 THEN ");
            sb.append("( SELECT _id FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE 1 END ) AS exist, ");
            sb.append("( CASE WHEN emergency.phone_data_id THEN ");
            sb.append("( SELECT contact_id FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE name END ) AS contact_id ");
            // Dropping rows whose exist is NULL leaves out entries whose phone data has been
            // deleted.
            sb.append(" FROM emergency WHERE (default_emergency = 1 OR default_emergency = 3) ");
            // Sorting by emergency_order first keeps the user's order, and display_name breaks
            // ties.
            sb.append("AND exist IS NOT NULL ) ORDER BY emergency_order, display_name");

            Cursor cursor = dbObj.rawQuery(sb.toString(), null);
            if (cursor != null) {
                try {
                    int idIndex = cursor.getColumnIndex("_id");
                    int displayNameIndex = cursor.getColumnIndex("display_name");
                    int displayNameAltIndex = cursor.getColumnIndex("display_name_alt");
                    int numberIndex = cursor.getColumnIndex("data1");
                    int photoIdIndex = cursor.getColumnIndex("photo_id");
                    int defaultEmergencyIndex = cursor.getColumnIndex("default_emergency");
                    int emergencyOrderIndex = cursor.getColumnIndex("emergency_order");
                    cursor.moveToPosition(-1);

                    JSONArray contactsJsonArray = new JSONArray();
                    while (cursor.moveToNext()) {
                        JSONObject contactJsonObj = new JSONObject();

                        contactJsonObj.put("_id", cursor.getString(idIndex));
                        contactJsonObj.put("display_name", cursor.getString(displayNameIndex));
                        contactJsonObj.put("display_name_alt", cursor.getString(displayNameAltIndex));
                        contactJsonObj.put("data1", cursor.getString(numberIndex));

                        // A NULL photo_id reads as 0 here, so entries without a photo store "0"
                        // and add nothing to the thumbnail list.
                        long photoId = cursor.getLong(photoIdIndex);
                        if (photoId > 0) {
                            thumbnailArray.add(photoId);
                            contactJsonObj.put("photo_id", String.valueOf(photoId));
                        } else {
                            contactJsonObj.put("photo_id", "0");
                        }
                        contactJsonObj.put("default_emergency", cursor.getString(defaultEmergencyIndex));
                        contactJsonObj.put("emergency_order", cursor.getString(emergencyOrderIndex));
                        contactsJsonArray.put(contactJsonObj);
                    }

                    // An empty result removes the key instead of storing "[]".
                    preferencesEditor.putString("emergency_contacts",
                            contactsJsonArray.length() > 0 ? contactsJsonArray.toString() : null);
                    boolean isConfirm = preferencesEditor.commit();
                    CpLog.e(logTag, "(emergency_contacts) commits preference result: " + isConfirm);
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable ignored) {
                        th.addSuppressed(ignored);
                    }
                    throw th;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order of the three default-mode calls matters: the first two fill thumbnailArray, and
     * only then can updateContactThumbnails query those ids.
     */
    public final void updateEmergencyData(SQLiteDatabase dbObj, boolean isProfileEnabled) {
        // Profile mode writes none of the contact lists, so those keys keep their previous values.
        if (isProfileEnabled) {
            updateProfile(dbObj);
            return;
        }

        // Shared across the three calls below; it may hold the same photo id twice.
        List<Long> thumbnailArray = new ArrayList();

        updateIceContacts(dbObj, thumbnailArray);
        updateEmergencyContacts(dbObj, thumbnailArray);
        updateContactThumbnails(dbObj, thumbnailArray);
    }

    /**
     * Writes name-only emergency entries and ICE group contacts to "ice_contacts", each with one
     * phone number, and appends their photo ids to the given list, which is also returned.
     */
    public final List<Long> updateIceContacts(SQLiteDatabase dbObj, List<Long> thumbnailArray) {
        List<Long> iceArray = new ArrayList();
        List<Long> nameOnlyArray = new ArrayList();
        List<String> phoneKeys = new ArrayList();

        try {
            StringBuilder sb = new StringBuilder();

            // The name_only column tells the two sources apart: 1 for emergency rows with
            // default_emergency 2, which have no photo, and 0 for contacts.
            sb.append("SELECT _id, display_name, display_name_alt, photo_id, 1 AS name_only FROM  ");
            sb.append("(SELECT emergency._id AS _id, ");
            sb.append("( CASE WHEN emergency.phone_data_id THEN ");
            sb.append("( SELECT display_name FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE name END ) AS display_name, ");
            sb.append("( CASE WHEN emergency.phone_data_id THEN ");
            sb.append("( SELECT display_name_alt FROM view_data WHERE _id = " +
                    "emergency.phone_data_id) ELSE name END ) AS display_name_alt, ");
            sb.append("NULL AS photo_id FROM emergency WHERE default_emergency =2) ");
            sb.append("UNION ALL ");
            // Contacts are read from view_contacts, so _id here is a contact id, not an emergency
            // id.
            sb.append(" SELECT _id, display_name, display_name_alt, photo_id, 0 " +
                    "FROM view_contacts WHERE (_id IN ");
            sb.append(" ( SELECT contact_id FROM raw_contacts JOIN data ON (raw_contact_id " +
                    "= raw_contacts._id AND mimetype_id = 11 AND contact_id IS NOT NULL ) ");
            sb.append("JOIN view_groups ON ( data1 = view_groups._id) WHERE title ='ICE' " +
                    "AND view_groups.data_set IS NULL ))");

            Cursor cursor = dbObj.rawQuery(sb.toString(), null);
            if (cursor != null) {
                try {
                    int DATA_ID = cursor.getColumnIndex("_id");
                    int COLUMN_DISPLAY_NAME = cursor.getColumnIndex("display_name");
                    int COLUMN_DISPLAY_NAME_ALT = cursor.getColumnIndex("display_name_alt");
                    int COLUMN_PHOTO_ID = cursor.getColumnIndex("photo_id");
                    int COLUMN_NAME_ONLY = cursor.getColumnIndex("name_only");

                    cursor.moveToPosition(-1);
                    JSONArray dataArray = new JSONArray();

                    while (cursor.moveToNext()) {
                        JSONObject jsonObject = new JSONObject();
                        long dataID = cursor.getLong(DATA_ID);

                        // Emergency._id values and contact _id values are kept in separate lists
                        // and keyed apart for the number lookup below.
                        boolean nameOnly = cursor.getInt(COLUMN_NAME_ONLY) == 1;
                        if (nameOnly) {
                            nameOnlyArray.add(dataID);
                        } else {
                            iceArray.add(dataID);
                        }
                        // phoneKeys grows in step with dataArray, so index i of both always refers
                        // to the same entry; example: emergency row 5 gives key "e5", contact 5
                        // gives key "5".
                        phoneKeys.add((nameOnly ? "e" : "") + dataID);
                        jsonObject.put("_id", String.valueOf(dataID));
                        jsonObject.put("display_name", cursor.getString(COLUMN_DISPLAY_NAME));
                        jsonObject.put("display_name_alt", cursor.getString(COLUMN_DISPLAY_NAME_ALT));
                        dataArray.put(jsonObject);
                        // The object is already in dataArray, but it is the same reference, so the
                        // photo_id added below still appears in the stored JSON.
                        long photoId = cursor.getLong(COLUMN_PHOTO_ID);

                        // A NULL photo reads as 0 and is stored as "0" without a thumbnail
                        // request.
                        if (photoId > 0) {
                            thumbnailArray.add(photoId);
                            jsonObject.put("photo_id", String.valueOf(photoId));
                        } else {
                            jsonObject.put("photo_id", "0");
                        }
                    }

                    // The placeholders are replaced with the collected ids to look up each entry's number
                    Map<String, String> phoneDatas = new HashMap();
                    // The first placeholder receives the name-only emergency ids, keyed with an
                    // "e" prefix, and the second the ICE contact ids. For each contact the
                    // subquery picks super-primary, then primary, then the newest phone row, so
                    // one number is kept per contact. The ids are longs, so the joined text
                    // holds only digits and commas. With no ids the lists are empty, which SQLite
                    // accepts and matches nothing.
                    Cursor phoneCursor = dbObj.rawQuery(
                        ("SELECT 'e' || _id AS _id, number FROM emergency WHERE _id IN (?) UNION ALL " +
                        "SELECT DISTINCT v.contact_id, (SELECT p.data1 FROM view_data AS p " +
                        "WHERE p.contact_id = v.contact_id AND p.mimetype = 'vnd.android.cursor.item/phone_v2' " +
                        "ORDER BY p.is_super_primary DESC, p.is_primary DESC, p._id DESC LIMIT 1) " +
                        "FROM view_data AS v WHERE v.mimetype = 'vnd.android.cursor.item/phone_v2' " +
                        "AND v.contact_id IN (#)").replace("?", TextUtils.join(",", nameOnlyArray))
                        .replace("#", TextUtils.join(",", iceArray)), null);

                    // Emergency rows return keys like "e5" and contact rows return the contact id
                    // as text, matching the keys built above.
                    if (phoneCursor != null) {
                        try {
                            int PHONE_DATA_ID = phoneCursor.getColumnIndex("_id");
                            int COLUMN_PHONE_NUMBER = phoneCursor.getColumnIndex("number");

                            phoneCursor.moveToPosition(-1);
                            while (phoneCursor.moveToNext()) {
                                // A later row with the same key would replace the earlier value;
                                // the DISTINCT subquery gives one row per contact.
                                phoneDatas.put(phoneCursor.getString(PHONE_DATA_ID), phoneCursor.getString(COLUMN_PHONE_NUMBER));
                            }
                        } catch (Throwable th) {
                            try {
                                phoneCursor.close();
                            } catch (Throwable suppressed) {
                                th.addSuppressed(suppressed);
                            }
                            throw th;
                        }
                    }

                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }

                    // Numbers are attached by position after both cursors are read, because the
                    // lookup needed every id first.
                    for(int i=0; i < dataArray.length(); i++) {
                        JSONObject obj = (JSONObject) dataArray.getJSONObject(i);
                        // When an entry has no number, get returns null and putting null removes
                        // data1, so that entry is stored without the key.
                        obj.put("data1",phoneDatas.get(phoneKeys.get(i)));
                    }

                    // An empty union removes the key, as in updateEmergencyContacts.
                    preferencesEditor.putString("ice_contacts", dataArray.length() > 0 ? dataArray.toString() : null);
                    boolean isConfirm = preferencesEditor.commit();
                    CpLog.e(logTag, "(ice_contacts) commits preference result: " + isConfirm);
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return thumbnailArray;
    }

    /**
     * Queues task id 0 with the database and version; the work itself happens later in
     * performBackgroundTask.
     */
    public void scheduleUpdate(SQLiteDatabase dbObj, int dbVersion) {
        this.taskScheduler.scheduleTask(0, new DatabaseArg(dbObj, dbVersion));
    }

    /**
     * Stores the phone-local profile raw contact, then its emergency_info and photo rows, under
     * "profile", "medical_info" and "profile_thumbnail".
     */
    public final void updateProfile(SQLiteDatabase dbObj) {
        long dataID = 0;

        try {
            // Only raw contacts of the phone-local account type that are not deleted qualify.
            Cursor cursor = dbObj.rawQuery(
                    "SELECT raw_contacts._id, raw_contacts.display_name, " +
                    "raw_contacts.display_name_alt, photo_id FROM raw_contacts JOIN " +
                    "view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON " +
                    "(raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' " +
                    "AND deleted IS 0", null);

            if (cursor != null) {
                try {
                    // Only the first matching raw contact is used; with no match nothing is
                    // written and dataID stays 0.
                    if (cursor.moveToFirst()) {
                        JSONObject contactJsonObj = new JSONObject();

                        // This raw contact id drives the second query, so the medical info and
                        // thumbnail belong to the same raw contact as the stored profile.
                        dataID = cursor.getLong(cursor.getColumnIndex("raw_contacts._id"));
                        contactJsonObj.put("_id", String.valueOf(dataID));
                        contactJsonObj.put("display_name",
                                cursor.getString(cursor.getColumnIndex("raw_contacts.display_name")));
                        contactJsonObj.put("display_name_alt",
                                cursor.getString(cursor.getColumnIndex("raw_contacts.display_name_alt")));
                        contactJsonObj.put("photo_id",
                                cursor.getString(cursor.getColumnIndex("photo_id")));

                        preferencesEditor.putString("profile",
                                contactJsonObj.toString());
                        boolean isConfirm = preferencesEditor.commit();
                        CpLog.e(logTag, "(profile) commits preference result: " + isConfirm);
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when the first query found nothing, in which case it filters on raw_contact_id
        // 0.
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT DISTINCT _id, mimetype, data1, data2, data3, data4, data5, data6," +
                " data7, data8, data9, data10, data11, data15 FROM view_data");

        // dataID is a long, so the concatenated filter holds only digits.
        sb.append(" WHERE (mimetype = '" +
                "vnd.sec.cursor.item/emergency_info" + "' OR " +
                "mimetype = '" + "vnd.android.cursor.item/photo" + "')" +
                " AND " + "raw_contact_id" + " = " + dataID);

        try {
            Cursor cursor = dbObj.rawQuery(sb.toString(), null);
            if (cursor != null)
                try {
                    int mimetypeIndex = cursor.getColumnIndex("mimetype");
                    int data1Index = cursor.getColumnIndex("data1");
                    int data2Index = cursor.getColumnIndex("data2");
                    int data3Index = cursor.getColumnIndex("data3");
                    int data4Index = cursor.getColumnIndex("data4");
                    int data5Index = cursor.getColumnIndex("data5");
                    int data6Index = cursor.getColumnIndex("data6");
                    int data7Index = cursor.getColumnIndex("data7");
                    int data8Index = cursor.getColumnIndex("data8");
                    int data9Index = cursor.getColumnIndex("data9");
                    int data10Index = cursor.getColumnIndex("data10");
                    int data11Index = cursor.getColumnIndex("data11");
                    int photoIndex = cursor.getColumnIndex("data15");
                    int idIndex = cursor.getColumnIndex("_id");

                    cursor.moveToPosition(-1);
                    // Each matching row commits at once; with several rows of one mimetype, the
                    // last one read is what remains stored.
                    while (cursor.moveToNext()) {
                        String mimetype = cursor.getString(mimetypeIndex);
                        Object obj;
                        // Columns data1 to data11 are copied as text under their own names, and
                        // NULL values leave their keys out.
                        if ("vnd.sec.cursor.item/emergency_info".equals(mimetype)) {
                            obj = new JSONObject();
                            ((JSONObject) obj).put("data1", cursor.getString(data1Index));
                            ((JSONObject) obj).put("data2", cursor.getString(data2Index));
                            ((JSONObject) obj).put("data3", cursor.getString(data3Index));
                            ((JSONObject) obj).put("data4", cursor.getString(data4Index));
                            ((JSONObject) obj).put("data5", cursor.getString(data5Index));
                            ((JSONObject) obj).put("data6", cursor.getString(data6Index));
                            ((JSONObject) obj).put("data7", cursor.getString(data7Index));
                            ((JSONObject) obj).put("data8", cursor.getString(data8Index));
                            ((JSONObject) obj).put("data9", cursor.getString(data9Index));
                            ((JSONObject) obj).put("data10", cursor.getString(data10Index));
                            ((JSONObject) obj).put("data11", cursor.getString(data11Index));
                            // With no emergency_info row for this raw contact, "medical_info"
                            // keeps its previous value.
                            preferencesEditor.putString("medical_info", ((JSONObject) obj).toString());
                            boolean isConfirm = preferencesEditor.commit();
                            CpLog.e(logTag, "(medical_info) commits preference result: " + isConfirm);
                            continue;
                        }
                        // Photo rows store their _id and the Base64 blob when the blob is present.
                        if ("vnd.android.cursor.item/photo".equals(mimetype)) {
                            obj = new JSONObject();
                            ((JSONObject) obj).put("_id", cursor.getString(idIndex));
                            if (cursor.getBlob(photoIndex) != null) {
                                ((JSONObject) obj).put("data15", Base64.encodeToString(cursor.getBlob(photoIndex), 0));
                            }
                            // As with medical info, a profile with no photo row leaves the earlier
                            // thumbnail in place.
                            preferencesEditor.putString("profile_thumbnail", ((JSONObject) obj).toString());
                            boolean isConfirm = preferencesEditor.commit();
                            CpLog.e(logTag, "(profile_thumbnail) commits preference result: " + isConfirm);
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            if (cursor != null) {
                cursor.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Immutable pair passed through the scheduler as the task argument; version chooses between
     * profile and default mode.
     */
    @VisibleForTesting
    public static class DatabaseArg {
        public final SQLiteDatabase database;
        public final int version;

        /**
         * Both values are stored as given; the database is used later on the scheduler's side, not
         * here.
         */
        public DatabaseArg(SQLiteDatabase pDatabase, int pVersion) {
            this.database = pDatabase;
            this.version = pVersion;
        }
    }
}
