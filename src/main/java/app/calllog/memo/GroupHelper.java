/*
 * Finds or creates rows in the groups table for an account and title, and keeps the found or
 * created IDs in a process-wide cache. getOrCreateGroupId checks the cache first, then looks in
 * view_groups, and calls createGroup only if nothing matches. createGroup builds the new row's
 * values, copying ringtone, vibration and background from an existing group with the same title,
 * marks the row dormant when any such group is dormant, and then inserts it. Each cursor opened
 * here is closed on both the normal and the throwing path.
 */
package app.calllog.memo;

import com.android.providers.contacts.util.sec.CompatUtils;

import R.AccountWithDataSet;
import kotlin.Pair;
import app.analytics2.AnalyticsUtils;
import app.clock.ClockOffset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper functions used to manage group data.
 */
public abstract class GroupHelper {
    /**
     * Keys are the list (accountName, accountType, title), and dataSet is not part of the key.
     * Entries are never removed by the code here.
     */
    public static final HashMap<List<String>, Long> groupCache = new HashMap<>();

    /**
     * Puts sec_custom_dormant_group=1 into contentValues when any group row with this title
     * already has that flag set to 1; otherwise contentValues is left untouched.
     */
    public static final void markDormantGroup(ContentValues contentValues, SQLiteDatabase sqLiteDatabase, String title) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(title, "title");

        Cursor cursor = sqLiteDatabase.query("groups",
                new String[]{"sec_custom_dormant_group"},
                "title=?",
                new String[]{title},
                null,
                null,
                null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A missing column yields index -1, which is turned into null so that the row
                    // counts as flag 0 instead of reading column -1.
                    Number value = cursor.getColumnIndex("sec_custom_dormant_group");
                    if (value.intValue() == -1) {
                        value = null;
                    }

                    Integer num = null;
                    if (value != null) {
                        num = cursor.getInt(value.intValue());
                    }

                    if (((num != null) ? num.intValue() : 0) == 1) {
                        contentValues.put("sec_custom_dormant_group", 1);
                        break;
                    }
                }
            } catch (Throwable th) {
                // Closes the cursor with the thrown error before the error propagates; the normal
                // path closes it below instead.
                try {
                    throw th;
                } finally {
                    AnalyticsUtils.closeSafely(cursor, th);
                }
            }
            AnalyticsUtils.closeSafely(cursor, null);
        }
    }

    /**
     * Copies ringtone, vibration and call background from the group with the lowest _id that has
     * this title. The LIMIT inside the order clause keeps the loop to at most one row. Columns
     * that are null there are not added to contentValues.
     */
    public static final void copyGroupSettings(ContentValues contentValues, SQLiteDatabase sqLiteDatabase, String title) {
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(title, "title");

        Cursor query = sqLiteDatabase.query("groups", new String[]{"custom_ringtone", "sec_custom_vibration", "sec_call_background"}, "title=?", new String[]{title}, null, null, "_id limit 1");
        Intrinsics.checkNotNullExpressionValue(query, "query(...)");

        try {
            while (query.moveToNext()) {
                String string = CompatUtils.getStringOrNull(query, "custom_ringtone");
                if (string != null) {
                    contentValues.put("custom_ringtone", string);
                }

                string = CompatUtils.getStringOrNull(query, "sec_custom_vibration");
                if (string != null) {
                    contentValues.put("sec_custom_vibration", string);
                }

                string = CompatUtils.getStringOrNull(query, "sec_call_background");
                if (string != null) {
                    contentValues.put("sec_call_background", string);
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AnalyticsUtils.closeSafely(query, th);
            }
        }
        AnalyticsUtils.closeSafely(query, null);
    }

    /**
     * Returns a group ID from the cache when present, otherwise from the first matching
     * non-deleted view_groups row, otherwise from a newly created group. The result is cached
     * under (accountName, accountType, title), so a later call that differs only in dataSet
     * returns the cached ID.
     */
    public static final long getOrCreateGroupId(Context context, SQLiteDatabase sqLiteDatabase, String accountName, String accountType, String title, String dataSet) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(accountName, "accountName");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(title, "title");

        List<String> cacheKey = Arrays.asList(accountName, accountType, title);
        HashMap<List<String>, Long> cache = groupCache;

        // The map is set to null when the key is absent, so the lookup below is skipped and
        // cachedID stays null.
        if (!cache.containsKey(cacheKey)) {
            cache = null;
        }

        Long cachedID = null;
        if (cache != null) {
            cachedID = cache.get(cacheKey);
        }

        if (cachedID != null) {
            return cachedID.longValue();
        }

        Pair keyValuePair = null;
        String str = null;

        // A null or "preload" data set, and the ICE group of the local phone account, are matched
        // only against rows with no data set; any other data set must match exactly.
        if (dataSet == null || "preload".equals(dataSet) || (
                "vnd.sec.contact.phone".equals(accountName)
                && "vnd.sec.contact.phone".equals(accountType)
                && "ICE".equals(title))) {
            keyValuePair = new Pair(
                    "deleted =0 AND title=? AND account_name=? AND account_type=? AND data_set IS NULL",
                    new String[]{title, accountName, accountType});
        } else {
            keyValuePair = new Pair(
                    "deleted =0 AND title=? AND account_name=? AND account_type=? AND data_set=?",
                    new String[]{title, accountName, accountType, dataSet});
        }

        str = (String) keyValuePair.getFirst();
        String[] strArr = (String[]) keyValuePair.getSecond();

        // Ordering by system_id DESC puts rows that have a system ID before rows where it is NULL,
        // because SQLite sorts NULLs first in ascending order.
        Cursor query = sqLiteDatabase.query("view_groups", new String[]{"_id"}, str, strArr, null, null, "system_id DESC");

        long newGroupId;
        try {
            if (query.moveToNext()) {
                newGroupId = query.getLong(0);
            } else {
                // The created group gets the data set that its look-up asked for, when that account exists.
                newGroupId = createGroup(context, sqLiteDatabase, accountName, accountType, title, strArr.length == 4 ? dataSet : null);
            }

            // This is reached only when the look-up or creation did not throw, so a failed create
            // leaves nothing in the cache.
            groupCache.put(cacheKey, newGroupId);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AnalyticsUtils.closeSafely(query, th);
            }
        }

        AnalyticsUtils.closeSafely(query, null);
        return newGroupId;
    }

    /**
     * Inserts a visible, dirty group row and returns its new row ID. It throws
     * IllegalStateException when the insert returns a negative value.
     */
    public static long createGroup(Context context, SQLiteDatabase sqLiteDatabase, String accountName, String accountType, String title, String dataSet) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sqLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(accountName, "accountName");
        Intrinsics.checkNotNullParameter(accountType, "accountType");
        Intrinsics.checkNotNullParameter(title, "title");

        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("group_visible", 1);
        contentValues.put("dirty", 1);

        Long accountID = null;
        if ("Starred in Android".equals(title)) {
            contentValues.put("favorites", 1);
        }

        // Looks up the account with its data set first and falls back to the account without one;
        // if neither exists, account_id is left out of the row.
        if (dataSet != null) {
            accountID = AnalyticsUtils.findAccountId(sqLiteDatabase, new AccountWithDataSet(accountName, accountType, dataSet));
        }
        if (accountID == null) {
            accountID = AnalyticsUtils.findAccountId(sqLiteDatabase, new AccountWithDataSet(accountName, accountType, null));
        }

        if ((accountID != null ? accountID : null) != null) {
            contentValues.put("account_id", accountID);
        }

        // Both calls read existing groups that share the title before the new row exists, so the
        // new group never matches itself.
        copyGroupSettings(contentValues, sqLiteDatabase, title);
        markDormantGroup(contentValues, sqLiteDatabase, title);

        // For this one account type only, the sync3 column gets the current ClockOffset
        // elapsed-millis value.
        String str = "com.osp.app.signin".equals(accountType) ? accountType : null;
        if (str != null) {
            contentValues.put("sync3", Long.valueOf(ClockOffset.getElapsedMillis()));
        }

        // Groups of these two account types whose title equals one of three string resources
        // become read-only, with the title also stored as system_id and notes.
        if (("vnd.sec.contact.phone".equals(accountType) || "com.google".equals(accountType)) && (
                    (title.equals(context.getResources().getString(2131361864)) ? true
                    : title.equals(context.getResources().getString(2131361865)) ? true
                    : title.equals(context.getResources().getString(2131361863))))) {
            contentValues.put("system_id", title);
            contentValues.put("notes", title);
            contentValues.put("group_is_read_only", 1);
        }

        long id = sqLiteDatabase.insert("groups", "account_id", contentValues);
        if (!(id >= 0)) {
            throw new IllegalStateException("unable to create a new group with this title: " + contentValues.toString());
        }
        return id;
    }

}
