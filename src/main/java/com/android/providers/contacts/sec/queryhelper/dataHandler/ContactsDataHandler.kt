/*
 * Recomputes sec_read_only_contacts for every contact. All flags are set to 0, then a contact gets
 * 1 when each of its linked raw contacts belongs to an account whose sec_supports_uploading is
 * NOT_VALIDATED or FAILED.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.database.DatabaseHelper
import com.android.providers.contacts.seccommon.SecConstants

object ContactsDataHandler {

    @JvmStatic
    fun refreshReadOnlyContacts(db: SQLiteDatabase) {
        clearReadOnlyFlags(db)
        queryUploadingContacts(db)?.use { cursor ->
            while (cursor.moveToNext()) {
                markReadOnly(db, cursor)
            }
        }
    }

    /**
     * HAVING keeps a contact only if every one of its links matched. For example, a contact with
     * link_count 3 and two such raw contacts gives count 2, so it stays at 0.
     */
    private fun queryUploadingContacts(db: SQLiteDatabase): Cursor? {
        return db.rawQuery(
            """
        SELECT raw_contacts.contact_id AS cid
        FROM contacts
            JOIN raw_contacts
                ON contacts._id = raw_contacts.contact_id
            JOIN accounts
                ON raw_contacts.account_id = accounts._id
        WHERE (sec_supports_uploading = ${SecConstants.TN_VALIDATION_NOT_VALIDATED}
            OR sec_supports_uploading = ${SecConstants.TN_VALIDATION_FAILED})
        GROUP BY cid
        HAVING count(*) = link_count"""
            , null)
    }

    private fun clearReadOnlyFlags(db: SQLiteDatabase) {
        val values = ContentValues()
        values.put("sec_read_only_contacts", 0)
        db.update("contacts", values, null, null)
    }

    private fun markReadOnly(db: SQLiteDatabase, cursor: Cursor) {
        val values = ContentValues()
        values.put("sec_read_only_contacts", 1)
        val contactId = DatabaseHelper.getStringOrNull(cursor, "cid")
        // Rows with a null cid are skipped.
        contactId?.let {
            db.update("contacts", values, "_id =?",
                arrayOf(contactId))
        }
    }
}
