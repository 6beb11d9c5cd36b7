/*
 * Background task that decides whether emergency contact data must be resynced, for either
 * contacts or the profile. It loads the stored row count and newest timestamp from preferences
 * into EmergencyDataModel's static fields and caches the group-membership mimetype id. It then
 * runs a query over the tracked rows and compares the query's count and top timestamp with the
 * stored ones. Only when either differs does it call EmergencyDataModel.syncContacts and commit
 * the new values, so the pair acts as a cheap change marker.
 */
package emergency;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.log.AppLog;

public final class EmergencyDataUpdateTask extends CallLogSyncTask {
    
    @Override
    public final void performBackgroundTask(Object updateRequest) {
        UpdateRequest request = (UpdateRequest) updateRequest;
        SQLiteDatabase db = request.database;
        // A scope above 2 selects the profile keys and profile query; any other value uses the
        // contact ones.
        boolean isProfile = request.accountScope > 2;
        SharedPreferences sharedPreferences = EmergencyDataModel.preferences;
        String key = isProfile ? "contact_last_updated_timestamp_for_profile" : "contact_last_updated_timestamp";
        // On a first run both keys are missing and read as 0, so any non-empty query result counts
        // as a change.
        EmergencyDataModel.lastUpdateTime = sharedPreferences.getLong(key, 0L);
        SharedPreferences sharedPreferences2 = EmergencyDataModel.preferences;
        String key2 = isProfile ? "profile_count" : "contact_count";
        EmergencyDataModel.updateCount = sharedPreferences2.getInt(key2, 0);
        AppLog.secureDebug("EmergencyDataUpdater", "Update request : " + isProfile + ", " + EmergencyDataModel.lastUpdateTime + ", " + EmergencyDataModel.updateCount);
        
        // groupMembershipMimetypeId caches the group-membership mimetype id, and -1 means not yet
        // found. A failed lookup stores -1 again, so the next run retries it.
        int cachedId = EmergencyDataModel.groupMembershipMimetypeId;
        if (cachedId == -1) {
            // Look up and cache the mimetype id of group memberships
            Cursor cursor = db.rawQuery("SELECT _id FROM mimetypes WHERE mimetype = 'vnd.android.cursor.item/group_membership'", null);
            int id = -1;
            boolean found = false;
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        id = cursor.getInt(0);
                        found = true;
                    }
                } finally {
                    cursor.close();
                }
            }
            if (!found) {
                AppLog.warn("EmergencyDataUpdater", "get group membership id failed!");
            }
            EmergencyDataModel.groupMembershipMimetypeId = id;
        }
        
        StringBuilder sb = new StringBuilder();
        if (isProfile) {
            // In the profile case, the query returns timestamps of contacts that have a raw
            // contact in the account whose name and type are 'vnd.sec.contact.phone' and whose
            // data set is null, newest first.
            sb.append("SELECT contact_last_updated_timestamp FROM view_contacts ");
            sb.append("WHERE _id IN (SELECT contact_id FROM raw_contacts JOIN accounts ON (account_id = accounts._id) ");
            sb.append("WHERE accounts.account_name='vnd.sec.contact.phone' ");
            sb.append("AND accounts.account_type='vnd.sec.contact.phone' ");
            sb.append("AND accounts.data_set IS NULL) ORDER BY contact_last_updated_timestamp DESC");
        } else {
            // In the contact case, the query returns data rows in the 'ICE' group, or referenced
            // as phone data by emergency rows with default_emergency 1 or 3. It also adds one 0
            // row per emergency row with default_emergency 2; those rows raise the count but never
            // the timestamp.
            sb.append("SELECT contact_last_updated_timestamp FROM view_data WHERE ");
            sb.append("(mimetype_id = ").append(EmergencyDataModel.groupMembershipMimetypeId);
            sb.append(" AND data1 IN (SELECT _id FROM groups WHERE title = 'ICE')) ");
            sb.append("OR (_id IN (SELECT phone_data_id FROM emergency WHERE default_emergency = 1 OR default_emergency = 3)) ");
            sb.append("UNION ALL SELECT 0 FROM emergency WHERE default_emergency = 2 ");
            sb.append("ORDER BY contact_last_updated_timestamp DESC");
        }
        
        Cursor c = db.rawQuery(sb.toString(), null);
        
        boolean anyChange = false;
        if (c != null) {
            boolean countChanged;
            boolean tsChanged;
            try {
                // A change in row count catches additions and removals that don't move the newest
                // timestamp; for example, a stored 3 and a result of 4 rows counts as changed.
                int count = c.getCount();
                countChanged = EmergencyDataModel.updateCount != count;
                
                tsChanged = false;
                long ts = 0L;
                // Only the first row is read, which the DESC order makes the newest. The test is
                // strictly greater: a stored 1000 and a newest 1000 is no change, and an empty
                // result leaves the timestamp alone.
                if (c.moveToFirst()) {
                    ts = c.getLong(0);
                    tsChanged = ts > EmergencyDataModel.lastUpdateTime;
                }
                
                if (countChanged) {
                    EmergencyDataModel.updateCount = count;
                }
                if (tsChanged) {
                    EmergencyDataModel.lastUpdateTime = ts;
                }
            } finally {
                c.close();
            }
            anyChange = countChanged || tsChanged;
        }
        if (anyChange) {
            // Locking the shared editor keeps two runs from interleaving their puts and commit.
            // The new values are put only after syncContacts returns, although the static fields
            // were already updated above. commit writes synchronously and returns whether it
            // succeeded.
            synchronized(EmergencyDataModel.preferencesEditor) {
                long start = System.currentTimeMillis();
                EmergencyDataModel.syncContacts(db, isProfile);
                
                EmergencyDataModel.preferencesEditor.putInt(isProfile ? "profile_count" : "contact_count", EmergencyDataModel.updateCount);
                EmergencyDataModel.preferencesEditor.putLong(isProfile ? "contact_last_updated_timestamp_for_profile" : "contact_last_updated_timestamp", EmergencyDataModel.lastUpdateTime);
                
                boolean committed = EmergencyDataModel.preferencesEditor.commit();
                AppLog.info("EmergencyDataUpdater", "[performBackgroundTask] commits preference result: " + committed);
                AppLog.secureDebug("EmergencyDataUpdater", "Update emergency data " + (System.currentTimeMillis() - start));
            }
        } else {
            AppLog.secureDebug("EmergencyDataUpdater", "No updated changes");
        }
    }
    
    public EmergencyDataUpdateTask(String name) {
        super(name);
    }
}
