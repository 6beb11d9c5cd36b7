/*
 * Manages rows of sec_recovered_account. deleteRecoveredAccount removes one row picked by the
 * URI's last path segment, or applies no _id filter when there is none.
 * insertOrFindRecoveredAccount returns the _id of a row whose account name, type and data set
 * match the values, with null matching null, and inserts the values only when no such row exists.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDoneException
import android.text.TextUtils

import com.android.providers.contacts.sec.queryhelper.common.base.SecDeleteParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecInsertParams
import com.android.providers.contacts.util.sec.log.CpLog

object RecoveryAccountDataHandler {
    /**
     * Only a URI with more than two path segments names an _id. Example: three segments ending in
     * "5" deletes the row with _id 5. With fewer segments, or an empty last segment, no _id filter
     * is applied.
     */
    fun deleteRecoveredAccount(secInsertParams: SecDeleteParams): Int {
        val uri = secInsertParams.uri
        val size = uri.pathSegments.size
        var idStr: String? = null
        if (size > 2) {
            idStr = uri.lastPathSegment
        }
        return secInsertParams.database.delete(
            "sec_recovered_account",
            if (TextUtils.isEmpty(idStr)) "" else "_id=?",
            if (TextUtils.isEmpty(idStr)) null else arrayOf(idStr)
        )
    }

    fun insertOrFindRecoveredAccount(secInsertParams: SecInsertParams): Long {
        val db = secInsertParams.database
        val values = secInsertParams.values
        // Each ?n is bound once and used twice. The IS NULL branches are needed because = never
        // matches NULL in SQL, so a null account_type in values matches only rows whose column is
        // NULL.
        val id = db.compileStatement(
            "\n            SELECT _id\n            FROM sec_recovered_account\n            WHERE ((?1 IS NULL AND account_name IS NULL)\n                OR (account_name=?1))\n                AND ((?2 IS NULL AND account_type IS NULL)\n                OR (account_type=?2))\n                AND ((?3 IS NULL AND data_set IS NULL)\n                OR (data_set=?3))\n            "
        ).use { statement ->
            DatabaseUtils.bindObjectToProgram(statement, 1, values.getAsString("account_name"))
            DatabaseUtils.bindObjectToProgram(statement, 2, values.getAsString("account_type"))
            DatabaseUtils.bindObjectToProgram(statement, 3, values.getAsString("data_set"))
            // simpleQueryForLong returns the first matching _id and throws SQLiteDoneException
            // when no row matches. That case becomes null, which leads to the insert.
            try {
                statement.simpleQueryForLong()
            } catch (e: SQLiteDoneException) {
                CpLog.i("ContactsProvider2SecHelper", "notFound recovered account")
                null
            }
        } ?: return db.insert("sec_recovered_account", "_id", values)
        return id
    }
}
