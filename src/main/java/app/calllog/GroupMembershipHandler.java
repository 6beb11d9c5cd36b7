/*
 * Before the shared data-row insert and update run, a membership row's group reference is
 * resolved. Both overrides first call resolveGroupId, which reads the raw contact's account and
 * consults groupIdCache. On a miss it queries the groups table and caches any match. The values,
 * with data1 set where a group was found, then go to DataRowHandler.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import aggregation.ContactAggregator;

import com.android.providers.contacts.ContactsDatabaseHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Group membership rows: data1 is the group's row id. A row may name its group by
 * group_sourceid instead; that is resolved within the raw contact's account, the answers kept in
 * groupIdCache (key "accountId/sourceId", value the list holding the group id).
 */
public final class GroupMembershipHandler extends DataRowHandler {
    /**
     * The caller supplies this map and it is not copied here. Each value is expected to be an
     * ArrayList whose first element is the group id, and only that element is read.
     */
    public final Map groupIdCache;

    public GroupMembershipHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator aggregator,
                                  Map groupIdCache) {
        super(context, dbHelper, aggregator, "vnd.android.cursor.item/group_membership");
        this.groupIdCache = groupIdCache;
    }

    /** Turns group_sourceid into data1; a source id with no group leaves data1 unset. */
    private void resolveGroupId(SQLiteDatabase db, long rawContactId, ContentValues values) {
        // Values without group_sourceid pass through untouched, so a data1 the caller gave
        // directly is kept.
        if (!values.containsKey("group_sourceid")) {
            return;
        }
        String sourceId = values.getAsString("group_sourceid");
        // The source id is removed whether or not it resolves, so it never reaches the data table
        // write.
        values.remove("group_sourceid");
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        // The account stays -1 when the raw contact has no row or a null account_id, and both the
        // cache key and the groups query then use -1.
        long accountId = -1;
        try (Cursor c = db.query("raw_contacts", new String[]{"account_id"}, "_id=?",
                new String[]{String.valueOf(rawContactId)}, null, null, null)) {
            if (c.moveToFirst() && !c.isNull(0)) {
                accountId = c.getLong(0);
            }
        }
        // For example, account 7 and source id "abc" give the key "7/abc".
        String key = accountId + "/" + sourceId;
        Object cached = groupIdCache.get(key);
        // An empty list or a value of another type counts as a miss and falls through to the
        // database query.
        if (cached instanceof ArrayList && !((ArrayList) cached).isEmpty()) {
            values.put("data1", (Long) ((ArrayList) cached).get(0));
            return;
        }
        try (Cursor c = db.query("groups", new String[]{"_id"}, "sourceid=? AND account_id=?",
                new String[]{sourceId, String.valueOf(accountId)}, null, null, null)) {
            // With no matching group nothing is cached, so the next row with the same key queries
            // again.
            if (c.moveToFirst()) {
                long groupId = c.getLong(0);
                ArrayList<Long> ids = new ArrayList<>();
                ids.add(groupId);
                groupIdCache.put(key, ids);
                values.put("data1", groupId);
            }
        }
    }

    @Override
    public long insertName(SQLiteDatabase db, ContactIndexer indexer, long rawContactId, ContentValues values) {
        resolveGroupId(db, rawContactId, values);
        return super.insertName(db, indexer, rawContactId, values);
    }

    @Override
    public boolean updateName(SQLiteDatabase db, ContactIndexer indexer, ContentValues values, Cursor cursor,
                              boolean callerIsSyncAdapter) {
        // Column 1 of the update cursor is raw_contact_id (UPDATE_PROJECTION).
        resolveGroupId(db, cursor.getLong(1), values);
        return super.updateName(db, indexer, values, cursor, callerIsSyncAdapter);
    }
}
