/*
 * Keeps memos per phone number in a memo table separate from calls. It creates the table in full
 * or reduced form and can upgrade the reduced form. It upserts memos matched by raw, normalized or
 * E.164 number, deleting them when the memo text is empty, and copies memos over from call rows.
 * It caps the table through trimMemoTable and builds an escaped lookup selection from a URI.
 * fillMemoFromCalls fills a memo into new values, trying calls first and then the memo table.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import com.android.providers.contacts.SecCallLogApiSupport
import com.android.providers.contacts.sec.ProjectionMap
import com.android.providers.contacts.util.sec.log.CpLog

class SecMemoHandler {

    companion object {
        private val TAG: String = "SecMemoHandler"

        private val projection: ProjectionMap = ProjectionMap.builder()
            .addColumn("_id")
            .addColumn("number")
            .addColumn("normalized_number")
            .addColumn("e164_number")
            .addColumn("sec_memo")
            .addColumn("countryiso")
            .addColumn("last_updated_timestamp")
            .build()

        @JvmStatic
        fun createMemoTable(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS memo (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,normalized_number TEXT,e164_number TEXT,last_updated_timestamp INTEGER DEFAULT 0,countryiso TEXT,sec_memo TEXT);")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_number ON memo (number);")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_e164_number ON memo (e164_number);")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_normalized_number ON memo (normalized_number);")
        }

        /**
         * Reduced schema with only number and sec_memo. addNormalizedColumns adds the remaining
         * columns and indexes that createMemoTable creates in one step.
         */
        @JvmStatic
        fun createBasicMemoTable(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS memo (_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT,sec_memo TEXT);")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_number ON memo (number);")
        }

        /**
         * The selection and its arguments pass straight through; SQLiteDatabase.delete removes all
         * rows when selection is null.
         */
        fun deleteMemos(
            db: SQLiteDatabase,
            selection: String?,
            selectionArgs: Array<String>?
        ): Int {
            return db.delete("memo", selection, selectionArgs)
        }

        // Keeps only the 1000 most recently updated memos.
        fun trimMemoTable(db: SQLiteDatabase) {
            // The subquery skips rows whose timestamp is NULL, so they are never trimmed. Rows
            // with the default 0 sort last and go first. Example: 1005 timestamped rows lose the 5
            // oldest.
            db.delete(
                "memo",
                "_id in (select _id from memo where (last_updated_timestamp is not null) ORDER BY last_updated_timestamp DESC limit -1 offset 1000)",
                null
            )
        }

        /**
         * The calls are grouped by number. With a bare MAX(date), SQLite takes the other columns
         * from the row holding the newest date, so each number gets the memo of its latest call
         * that has a memo. The table is trimmed once after all upserts.
         */
        @JvmStatic
        fun migrateCallMemos(db: SQLiteDatabase) {

            db.query(
                "calls",
                arrayOf(
                    "sec_memo",
                    "number",
                    "normalized_number",
                    "e164_number",
                    "countryiso",
                    "MAX(date)"
                ),
                "sec_memo is not null",
                null,
                "number",
                null,
                "date DESC"
            ).use { cursor ->
                while (cursor?.moveToNext() == true) {
                    val memo = cursor.getString(cursor.getColumnIndexOrThrow("sec_memo"))
                    val number = cursor.getString(cursor.getColumnIndexOrThrow("number"))
                    val normalizedNumber =
                        cursor.getString(cursor.getColumnIndexOrThrow("normalized_number"))
                    val e164Number = cursor.getString(cursor.getColumnIndexOrThrow("e164_number"))
                    val countryIso = cursor.getString(cursor.getColumnIndexOrThrow("countryiso"))
                    upsertMemo(
                        db,
                        number,
                        normalizedNumber,
                        e164Number,
                        memo,
                        countryIso
                    )
                }
            }

            trimMemoTable(db)
        }

        /**
         * Uses the number fields of the first matching call, in no set order, with the memo passed
         * in. A null or empty memo deletes an existing memo for that number. The table is trimmed
         * only when a call matched.
         */
        @JvmStatic
        fun migrateMemoFromCall(
            db: SQLiteDatabase,
            selection: String?,
            selectionArgs: Array<String>?,
            memo: String?
        ) {
            val projection =
                arrayOf("number", "normalized_number", "e164_number", "countryiso")
            db.query(
                "calls",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
            ).use { cursor ->
                if (cursor?.moveToNext() == true) {
                    val number = cursor.getString(cursor.getColumnIndexOrThrow("number"))
                    val normalizedNumber =
                        cursor.getString(cursor.getColumnIndexOrThrow("normalized_number"))
                    val e164Number = cursor.getString(cursor.getColumnIndexOrThrow("e164_number"))
                    val countryIso = cursor.getString(cursor.getColumnIndexOrThrow("countryiso"))
                    upsertMemo(
                        db,
                        number,
                        normalizedNumber,
                        e164Number,
                        memo,
                        countryIso
                    )
                    trimMemoTable(db)
                }
            }
        }

        /**
         * Fills a missing normalized number with normalizeNumber and a missing E.164 form with
         * formatNumberToE164. When no E.164 form results, requestNumber falls back to the
         * normalized number. Example: number "010-1234-5678" with an empty normalized value gives
         * normalized "01012345678". The result is a row id after an insert, or a count of affected
         * rows after an update or delete.
         */
        fun upsertMemo(
            db: SQLiteDatabase,
            number: String?,
            normalizedNumber: String?,
            e164Number: String?,
            memo: String?,
            countryIso: String?
        ): Long {
            val values = ContentValues()

            val normalizedNumber2 =
                if (TextUtils.isEmpty(normalizedNumber)) PhoneNumberUtils.normalizeNumber(number) else normalizedNumber

            val e164Number2 = if (TextUtils.isEmpty(e164Number)) {
                PhoneNumberUtils.formatNumberToE164(
                    number,
                    countryIso
                )
            } else {
                e164Number
            }

            val requestNumber = if (TextUtils.isEmpty(e164Number2)) normalizedNumber2 else e164Number2

            // SELECTION joins the three columns with OR, so a row that matches on any one of them
            // counts, and an update or delete can touch several rows.
            return if (!memoExists(db, number, normalizedNumber2, requestNumber)) {
                insertMemo(db, values, memo, number, normalizedNumber2,requestNumber, countryIso)
            } else {
                updateOrDeleteMemo(
                    db,
                    values,
                    memo,
                    number,
                    normalizedNumber2,
                    requestNumber
                )
            }
        }

        /**
         * The e164_number column receives requestNumber, which may be the normalized number when
         * no E.164 form exists. db.insert returns -1 on failure.
         */
        private fun insertMemo(
            db: SQLiteDatabase,
            values: ContentValues,
            memo: String?,
            number: String?,
            normalizedNumber2: String?,
            requestNumber: String?,
            countryIso: String?
        ): Long {
            values.put("sec_memo", memo)
            values.put("number", number)
            values.put("normalized_number", normalizedNumber2)
            values.put("e164_number", requestNumber)
            values.put("countryiso", countryIso)
            values.put("last_updated_timestamp", System.currentTimeMillis())
            CpLog.l(
                TAG,
                "insert $number, $normalizedNumber2, $requestNumber, memo($memo), $countryIso"
            )
            return db.insert("memo", null, values)
        }

        /**
         * Uses the same SELECTION and argument order as updateOrDeleteMemo, so whatever counts as
         * existing here is exactly what is updated or deleted.
         */
        private fun memoExists(
            db: SQLiteDatabase,
            number: String?,
            normalizedNumber: String?,
            requestNumber: String?
        ): Boolean {
            return db.query(
                "memo",
                arrayOf("number"),
                SELECTION,
                arrayOf(number, normalizedNumber, requestNumber),
                null,
                null,
                null
            ).use { cursor ->
                if (cursor == null) return false else cursor.count > 0
            }
        }

        /**
         * A null or empty memo deletes every matching row. Otherwise only sec_memo and
         * last_updated_timestamp change, and the stored number columns stay as they were.
         */
        private fun updateOrDeleteMemo(
            db: SQLiteDatabase,
            values: ContentValues,
            memo: String?,
            number: String?,
            normalizedNumber: String?,
            requestNumber: String?
        ): Long {
            CpLog.l(TAG, "update/delete $number, $normalizedNumber, $requestNumber, memo($memo)")
            val selectionArgs: Array<String?> = arrayOf(number, normalizedNumber, requestNumber)
            return if (TextUtils.isEmpty(memo)) {
                db.delete("memo", SELECTION, selectionArgs).toLong()
            } else {
                values.put("sec_memo", memo)
                values.put("last_updated_timestamp", System.currentTimeMillis())
                db.update("memo", values, SELECTION, selectionArgs).toLong()
            }
        }

        private val SELECTION = "number=? OR normalized_number=? OR e164_number=?"

        /**
         * ALTER TABLE ADD fails on a column that already exists, so this is only for a table made
         * by createBasicMemoTable.
         */
        @JvmStatic
        fun addNormalizedColumns(db: SQLiteDatabase) {
            db.execSQL("ALTER TABLE memo ADD normalized_number TEXT")
            db.execSQL("ALTER TABLE memo ADD e164_number TEXT")
            db.execSQL("ALTER TABLE memo ADD countryiso TEXT")
            db.execSQL("ALTER TABLE memo ADD last_updated_timestamp INTEGER DEFAULT 0")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_e164_number ON memo (e164_number);")
            db.execSQL("CREATE INDEX IF NOT EXISTS memo_normalized_number ON memo (normalized_number);")
        }

        /**
         * The values are inlined as escaped SQL literals rather than bound. The E.164 value falls
         * back to the normalized number just as in upsertMemo, so lookups find rows stored with
         * that fallback.
         */
        fun buildLookupSelection(uri: Uri, defaultCountryIso: String): String {
            val number = uri.lastPathSegment
            val normalizedNumber = PhoneNumberUtils.normalizeNumber(number)
            val e164Number = PhoneNumberUtils.formatNumberToE164(number, defaultCountryIso)
            val e164Number2 = if (TextUtils.isEmpty(e164Number)) normalizedNumber else e164Number
            return "number=${DatabaseUtils.sqlEscapeString("$number")} OR normalized_number=${DatabaseUtils.sqlEscapeString("$normalizedNumber")} OR e164_number=${DatabaseUtils.sqlEscapeString("$e164Number2")}"
        }

        /**
         * Returns unchanged values for numbers that SecCallLogApiSupport excludes. Otherwise it
         * takes the memo from the newest call with exactly the same number; a non-empty one
         * replaces any sec_memo already in the values. The memo table is tried only when sec_memo
         * is still absent, and it is matched on the number column alone.
         */
        fun fillMemoFromCalls(
            db: SQLiteDatabase,
            contentValues: ContentValues
        ): ContentValues {
            val contactId = contentValues.getAsLong("contactid")
            val number = contentValues.getAsString("number")
            if (SecCallLogApiSupport.isExcludedNumber(contactId, number)) {
                return contentValues
            }
            val selection = "number=?"
            val selectionArgs = arrayOf("$number")
            db.query(
                "calls",
                arrayOf("_id", "sec_memo"),
                selection,
                selectionArgs,
                null,
                null,
                "date DESC"
            ).use { cursor ->
                if (cursor != null && cursor.moveToNext()) {
                    val memo = cursor.getString(1)
                    if (!memo.isNullOrEmpty()) {
                        contentValues.put("sec_memo", memo)
                    }
                }
            }

            // An empty memo from calls is never put, so this fallback still runs in that case.
            if (!contentValues.containsKey("sec_memo")) {
                db.query(
                    "memo",
                    arrayOf("_id", "sec_memo"),
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
                ).use { cursor2 ->
                    if (cursor2 != null && cursor2.moveToNext()) {
                        val memo = cursor2.getString(1)
                        if (!memo.isNullOrEmpty()) {
                            contentValues.put("sec_memo", memo)
                        }
                    }
                }
            }
            return contentValues
        }

        object MemoColumns
    }
}
