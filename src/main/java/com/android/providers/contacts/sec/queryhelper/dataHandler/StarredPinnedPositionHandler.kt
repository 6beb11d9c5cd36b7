/*
 * Gives a contact being starred a pinned position one above the highest pinned value in
 * view_contacts. The counter is reloaded from the database before each assignment, so its value
 * between calls only matters when that query yields no maximum.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.database.DatabaseHelper

import java.util.concurrent.atomic.AtomicInteger

object StarredPinnedPositionHandler {
    private val pinnedCounter = AtomicInteger(0)

    /**
     * Starred counts when it reads as Boolean true or as the string "1". A pinned value already in
     * values is kept. Example: MAX(pinned) 4 gives pinned 5. When MAX is NULL, the counter keeps
     * its previous value and the result is that value plus one.
     */
    @JvmStatic
    fun assignPinnedPosition(
        db: SQLiteDatabase,
        values: ContentValues
    ) {
        val isStarred = values.getAsBoolean("starred")
        val value = values.getAsString("starred")
        if ((isStarred == true || "1" == value) &&
                !values.containsKey("pinned")
        ) {
            syncPinnedCounter(db)
            values.put("pinned", pinnedCounter.addAndGet(1))
        }
    }

    private fun syncPinnedCounter(db: SQLiteDatabase) {
        db.rawQuery(
            "select MAX(pinned) as pin from view_contacts",
            null
        ).use { cursor ->
            cursor?.apply {
                moveToNext()
                val pin = DatabaseHelper.getInt(cursor, "pin")
                pin?.let { pinnedCounter.set(it) }
            }
        }
    }
}
