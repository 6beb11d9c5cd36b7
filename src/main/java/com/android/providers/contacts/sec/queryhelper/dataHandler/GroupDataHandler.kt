/*
 * Finds the row id of a contact group identified by account name, account type and title, reusing
 * a matching row from view_groups or inserting a new one into groups. getOrCreateGroupId checks an
 * in-memory cache first. It then queries with a selection that either matches data_set exactly or
 * requires it to be NULL. On a miss it builds insert values through a chain of helpers that copy
 * settings from any existing group with the same title. The cache lives in a singleton object and
 * is emptied only by clearCache, so an id stays cached until then even if its row changes or
 * disappears.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.database.DatabaseHelper
import com.android.providers.contacts.sec.samsungcloud.ScloudDiffTimeManager
import com.android.providers.contacts.seccommon.AccountWithDataSet
import com.samsung.android.providers.contacts.R

object GroupDataHandler {
    /**
     * Keys are accountName, accountType and title. dataSet is not part of the key.
     */
    private val idCache = HashMap<List<String>, Long>()

    /**
     * Looks at every group with this title in any account and sets sec_custom_dormant_group to 1
     * as soon as one of them has it; otherwise values is left as it was. A null column reads as 0.
     */
    @JvmStatic
    fun applyDormantFlag(
        db: SQLiteDatabase,
        title: String,
        values: ContentValues
    ) {
        val prevGroupCursor = db.query(
            "groups",
            arrayOf("sec_custom_dormant_group"),
            "title=?",
            arrayOf(title),
            null,
            null,
            null
        )
        // use closes the cursor on the early break as well as at the end of the rows.
        prevGroupCursor.use { cursor ->
            while (true) {
                val ok = cursor != null && cursor.moveToNext()
                if (!ok) break
                val dormant =
                    DatabaseHelper.getInt(cursor, "sec_custom_dormant_group") ?: 0
                if (dormant == 1) {
                    values.put("sec_custom_dormant_group", 1)
                    break
                }
            }
        }
    }

    /**
     * Copies ringtone, vibration and call background from the lowest-_id group with the same title
     * in any account. Only non-null columns are put, so a key the caller already set survives when
     * the old group has null there. The query returns at most one row, so the loop body runs at
     * most once.
     */
    @JvmStatic
    fun copyCustomSettings(
        db: SQLiteDatabase,
        title: String,
        values: ContentValues
    ) {
        val prevGroupCursor = queryCustomSettings(db, title)
        prevGroupCursor.use { cursor ->
            while (cursor != null && cursor.moveToNext()) {
                val customRingtone = DatabaseHelper.getString(cursor, "custom_ringtone")
                if (customRingtone != null) {
                    values.put("custom_ringtone", customRingtone)
                }
                val vibration = DatabaseHelper.getString(cursor, "sec_custom_vibration")
                if (vibration != null) {
                    values.put("sec_custom_vibration", vibration)
                }
                val callBackground = DatabaseHelper.getString(cursor, "sec_call_background")
                if (callBackground != null) {
                    values.put("sec_call_background", callBackground)
                }
            }
        }
    }

    /**
     * The orderBy argument carries "limit 1", which turns the ORDER BY into ORDER BY _id LIMIT 1
     * and yields the oldest matching group.
     */
    private fun queryCustomSettings(
        database: SQLiteDatabase,
        title: String
    ): Cursor? =
        database.query(
            "groups",
            arrayOf(
                "custom_ringtone",
                "sec_custom_vibration",
                "sec_call_background"
            ),
            "title=?",
            arrayOf(title),
            null,
            null,
            "_id limit 1"
        )

    /**
     * The cache key leaves out dataSet, so two calls that differ only in dataSet share whichever
     * id was cached first. The query orders by system_id DESC; SQLite sorts NULL lowest, so groups
     * that have a system_id come before plain ones and the first row wins. A null cursor returns 0
     * without caching.
     */
    @JvmStatic
    fun getOrCreateGroupId(
        context: Context,
        db: SQLiteDatabase,
        accountName: String,
        accountType: String,
        title: String,
        dataSet: String?
    ): Long {
        val resultId: Long
        val key = listOf(accountName, accountType, title)
        val cached = getCachedGroupId(key)
        // A hit skips the database entirely, even if that row has since been deleted.
        if (cached != null) return cached

        // Example: dataSet "preload" is not syncable, so the selection requires data_set IS NULL
        // and dataSet is left out of the arguments.
        val (selection, selectionArgs) = buildGroupSelection(dataSet, accountName, accountType, title)
        val groupQueryCursor = db.query(
            "view_groups",
            arrayOf("_id"),
            selection,
            selectionArgs,
            null,
            null,
            "system_id DESC"
        ) ?: return 0L

        try {
            resultId = if (groupQueryCursor.moveToNext()) {
                groupQueryCursor.getLong(0)
            } else {
                // The new row gets a data set only when the account counts as syncable; otherwise
                // it is tied to the account without a data set.
                insertGroup(
                    context, db, accountName, accountType, title,
                    if (isSyncableAccount(dataSet, accountName, accountType, title)) dataSet else null
                )
            }
            // The id is cached only after a successful lookup or insert; an exception from
            // insertGroup leaves no entry.
            idCache[key] = resultId
        } finally {
            groupQueryCursor.close()
        }
        return resultId
    }

    private fun getCachedGroupId(key: List<String>): Long? = idCache[key]

    private fun buildGroupSelection(
        dataSet: String?,
        accountName: String?,
        accountType: String?,
        title: String?
    ): Pair<String, Array<String?>> =
        when {
            isSyncableAccount(dataSet, accountName, accountType, title) ->
                "deleted =0 AND title=? AND account_name=? AND account_type=? AND data_set=?" to
                    arrayOf(title, accountName, accountType, dataSet)

            else ->
                "deleted =0 AND title=? AND account_name=? AND account_type=? AND data_set IS NULL" to
                    arrayOf(title, accountName, accountType)
        }

    /**
     * True only for a non-null dataSet other than "preload", outside the ICE group. Example: phone
     * account type and name with title "ICE" and dataSet "x" gives false, so the group is matched
     * and created with data_set NULL.
     */
    private fun isSyncableAccount(
        dataSet: String?,
        accountName: String?,
        accountType: String?,
        title: String?
    ): Boolean =
        dataSet != null &&
            "preload" != dataSet &&
            !isIceGroup(accountName, accountType, title)

    private fun isIceGroup(
        accountName: String?,
        accountType: String?,
        title: String?
    ): Boolean =
        "vnd.sec.contact.phone" == accountName &&
            "vnd.sec.contact.phone" == accountType &&
            "ICE" == title

    /**
     * buildGroupValues first puts the account_id of the account without a data set. When dataSet
     * is non-null and such an account exists, that value is replaced by the id of the account with
     * the data set. check throws IllegalStateException when insert returns -1.
     */
    private fun insertGroup(
        context: Context,
        db: SQLiteDatabase,
        accountName: String,
        accountType: String,
        title: String,
        dataSet: String?
    ): Long {
        val insertValues = buildGroupValues(context, db, accountName, accountType, title)
        if (dataSet != null) {
            AccountDataHandler.queryAccountId(db, AccountWithDataSet(accountName, accountType, dataSet))
                ?.let { insertValues.put("account_id", it.toLong()) }
        }
        // account_id is the null-column hack, so the insert still works if values ends up empty.
        val id = db.insert("groups", "account_id", insertValues)
        check(id >= 0L) { "unable to create a new group with this title: $insertValues" }
        return id
    }

    /**
     * Later helpers overwrite keys that earlier ones put, so the order decides the result. The
     * custom settings and dormant flag come from groups with the same title in any account.
     */
    fun buildGroupValues(
        context: Context,
        db: SQLiteDatabase,
        accountName: String,
        accountType: String,
        title: String
    ): ContentValues =
        ContentValues().apply {
            putTitleDefaults(this, title)
            putAccountId(db, accountName, accountType, this)
            copyCustomSettings(db, title, this)
            applyDormantFlag(db, title, this)
            putSyncTime(accountType, this)
            putReadOnlySystemGroup(accountType, context, title, this)
        }

    private fun putTitleDefaults(values: ContentValues, title: String) {
        values.put("title", title)
        values.put("group_visible", 1)
        values.put("dirty", 1)
        // Only this exact title marks the group as favorites.
        if ("Starred in Android" == title) {
            values.put("favorites", 1)
        }
    }

    private fun putAccountId(
        database: SQLiteDatabase,
        accountName: String,
        accountType: String,
        values: ContentValues
    ) {
        val accountWithDataSet = AccountWithDataSet(accountName, accountType, null)
        val localId = AccountDataHandler.queryAccountId(database, accountWithDataSet)
        if (localId != null) {
            values.put("account_id", localId.toLong())
        }
    }

    private fun putSyncTime(accountType: String, values: ContentValues) {
        // sync3 is set only for this account type, from ScloudDiffTimeManager.
        if ("com.osp.app.signin" != accountType) return
        val sCloudTime = ScloudDiffTimeManager.getDiffTimeMillis()
        values.put("sync3", sCloudTime)
    }

    /**
     * The titles are compared with localized resource strings, so a group is treated as a system
     * group only when its title matches the current locale's text. system_id and notes then both
     * take the title itself.
     */
    private fun putReadOnlySystemGroup(
        accountType: String?,
        context: Context,
        title: String?,
        values: ContentValues
    ) {
        val supported =
            "vnd.sec.contact.phone" == accountType || "com.google" == accountType
        if (!supported) return

        val family = context.resources.getString(R.string.system_id_group_family)
        val friends = context.resources.getString(R.string.system_id_group_friends)
        val coworkers = context.resources.getString(R.string.system_id_group_coworkers)
        if (title == family || title == friends || title == coworkers) {
            values.put("system_id", title)
            values.put("notes", title)
            values.put("group_is_read_only", 1)
        }
    }

    /**
     * Must be called whenever rows in groups change outside getOrCreateGroupId, or cached ids can
     * point to rows that are gone.
     */
    @JvmStatic
    fun clearCache() {
        idCache.clear()
    }
}
