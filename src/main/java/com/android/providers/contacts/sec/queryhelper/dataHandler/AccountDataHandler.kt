/*
 * Finds account ids and refreshes flags that derive from accounts. The policy list comes from
 * shared preferences or ContentValues and goes to ContactsProviderUtils.updatePolicyAccounts.
 * Every accounts row then gets sec_supports_uploading recomputed from its type. Last,
 * ContactsDataHandler rewrites the read-only marks, and because that pass reads
 * sec_supports_uploading it must run after the recompute.
 */
package com.android.providers.contacts.sec.queryhelper.dataHandler

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDoneException
import android.database.sqlite.SQLiteStatement
import android.text.TextUtils

import com.android.providers.contacts.sec.database.DatabaseHelper
import com.android.providers.contacts.seccommon.AccountWithDataSet
import com.android.providers.contacts.seccommon.SecConstants
import com.android.providers.contacts.util.sec.AccountMetaDataParser
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.ContactsProviderUtils
import com.android.providers.contacts.util.sec.SecSyncAdapterType
import com.android.providers.contacts.util.sec.SyncAdapterUtil
import com.android.providers.contacts.util.sec.log.CpLog

object AccountDataHandler {

    /**
     * Matches only when the adapter has a non-empty account type equal to accountType and its
     * package is com.android.contacts, so a null accountType never matches an adapter that lacks a
     * type.
     */
    private fun matchesAccountType(adapterType : SecSyncAdapterType, accountType : String?) : Boolean {
            return (!TextUtils.isEmpty(adapterType.accountType) && adapterType.accountType == accountType
                    && !TextUtils.isEmpty(adapterType.packageName)
                    && adapterType.packageName == "com.android.contacts")
    }

    /**
     * A null account is looked up as AccountWithDataSet.EMPTY. A missing row makes
     * simpleQueryForLong throw SQLiteDoneException, which becomes null, and the statement is
     * closed either way.
     */
    @JvmStatic
    fun queryAccountId(db: SQLiteDatabase, accountWithDataSet: AccountWithDataSet?): Long? {
        val key = accountWithDataSet ?: AccountWithDataSet.EMPTY
        var stmt: SQLiteStatement? = null
        try {
            stmt = compileAccountQuery(db, key)
            return stmt.simpleQueryForLong()
        } catch (ignored: SQLiteDoneException) {
            return null
        } finally {
            if (stmt != null) {
                stmt.close()
            }
        }
    }

    private fun compileAccountQuery(db: SQLiteDatabase, key: AccountWithDataSet): SQLiteStatement {
        // Each column tests IS NULL or '=' because '=' never matches NULL. For example, a key with
        // a null dataSet matches only rows whose data_set is NULL. bindObjectToProgram binds a
        // null field as NULL for those branches.
        val stmt = db.compileStatement(
            """
            SELECT _id
            FROM accounts
            WHERE ((?1 IS NULL AND account_name IS NULL) OR (account_name=?1))
                AND ((?2 IS NULL AND account_type IS NULL) OR (account_type=?2))
                AND ((?3 IS NULL AND data_set IS NULL) OR (data_set=?3))"""
        )
        DatabaseUtils.bindObjectToProgram(stmt, 1, key.accountName)
        DatabaseUtils.bindObjectToProgram(stmt, 2, key.accountType)
        DatabaseUtils.bindObjectToProgram(stmt, 3, key.dataSet)
        return stmt
    }

    /**
     * With no stored policy list, updateAccountsFromList returns 0 without writing.
     */
    @JvmStatic
    fun updateAccountsFromPolicy(
        context: Context,
        db: SQLiteDatabase
    ) {
        updateAccountsFromList(context, db, getPolicyAccountList())
    }

    /**
     * Each Account gets no data set before going to createAccount, and the returned ids are only
     * logged.
     */
    @JvmStatic
    fun updateAccounts(
        accountsList: Array<Account>,
        createAccount: (AccountWithDataSet) -> Long
    ) {
        accountsList
            .map { account -> AccountWithDataSet.get(account.name, account.type, null) }
            .map { createAccount(it) }
            .forEach { accountId ->
                CpLog.i("AccountDataHandler", "update accounts table: accountId = $accountId")
            }
    }

    /**
     * Writes the flag to every accounts row of that type.
     */
    private fun updateSupportUploading(
        db: SQLiteDatabase,
        accountType: String,
        value: Long
    ) {
        val upd = db.compileStatement(
            """
            UPDATE accounts
            SET sec_supports_uploading=?
            WHERE account_type=?
        """
        )
        upd.bindLong(1, value)
        upd.bindString(2, accountType)
        upd.execute()
        upd.close()
    }

    private fun queryAccountTypes(db: SQLiteDatabase): Cursor? {
        return db.rawQuery(
            """
            SELECT account_type
            FROM accounts
        """, null
        )
    }

    /**
     * The type classification wins, and sync adapter metadata is consulted only when that
     * classification gives TN_VALIDATION_INVALID.
     */
    private fun getSupportUploadingType(
        accountType: String?,
        context: Context,
        db: SQLiteDatabase
    ): Int {
        var supportUploading = ContactsProviderUtils.classifyAccountType(accountType)
        if (supportUploading == SecConstants.TN_VALIDATION_INVALID) {
            supportUploading = resolveSupportUploadingType(context, accountType, db)
        }
        return supportUploading
    }

    /**
     * A type with no matching adapter stays PASSED. The first matching adapter alone decides:
     * PASSED if AccountMetaDataParser reports upload support, UNKNOWN otherwise.
     */
    private fun resolveSupportUploadingType(
        context: Context,
        accountType: String?,
        database: SQLiteDatabase
    ): Int {
        var ret = SecConstants.TN_VALIDATION_PASSED
        val adapterTypes = SyncAdapterUtil.getSyncAdapterTypes(context)
        val authenticatorTypes =
            AccountManager.get(context).authenticatorTypes
        adapterTypes
            .stream()
            .filter { syncAdapterType: SecSyncAdapterType ->
                matchesAccountType(syncAdapterType, accountType)
            }
            .findFirst()
            .ifPresent { syncAdapterType: SecSyncAdapterType ->
                ret =
                    if (AccountMetaDataParser.supportsUploading(
                            context, database,
                            authenticatorTypes, syncAdapterType
                        )
                    ) {
                        SecConstants.TN_VALIDATION_PASSED
                    } else {
                        SecConstants.TN_VALIDATION_UNKNOWN
                    }
            }

        return ret
    }

    /**
     * A type shared by several rows is recomputed once per row, and rows with a null type are
     * skipped. The cursor closes even if an update throws.
     */
    @JvmStatic
    private fun updateSupportUploadingForAll(context: Context, db: SQLiteDatabase) {
        var tmpCursor: Cursor? = null
        try {
            tmpCursor = queryAccountTypes(db)
            if (tmpCursor != null) {
                while (tmpCursor.moveToNext()) {
                    val accountType = DatabaseHelper.getStringOrNull(tmpCursor, "account_type")
                    if (accountType != null) {
                        updateSupportUploading(
                            db, accountType, getSupportUploadingType(
                                accountType, context, db
                            ).toLong()
                        )
                    }
                }
            }
        } finally {
            tmpCursor?.close()
        }
    }

    /**
     * A null list returns 0 with no writes. Otherwise the count from updatePolicyAccounts is
     * returned after the uploading flags and read-only contacts are refreshed.
     */
    @JvmStatic
    fun updateAccountsFromList(context: Context, db: SQLiteDatabase, list: List<String>?): Int {
        if (list == null) {
            return 0
        }

        val accountsList = ArrayList<String>()
        accountsList.addAll(list)

        val cnt = ContactsProviderUtils.updatePolicyAccounts(accountsList, db)
        updateSupportUploadingForAll(context, db)
        ContactsDataHandler.refreshReadOnlyContacts(db)
        return cnt
    }

    /**
     * Keys are ignored and only each value's string form is kept. Empty ContentValues give an
     * empty list rather than null, so the full refresh still runs.
     */
    @JvmStatic
    fun updateFromContentValues(context: Context, db: SQLiteDatabase, contentValues: ContentValues?): Int {
        if (contentValues == null) {
            return 0
        }
        val accountsList = contentValues.valueSet().map { item ->
            item.value.toString()
        }
        return updateAccountsFromList(context, db, accountsList)
    }

    /**
     * Empties the whole older ScpmPolicyAccountList file; apply writes asynchronously.
     */
    private fun clearPolicyPrefs() {
        ApplicationUtil.context.getSharedPreferences(
            "ScpmPolicyAccountList",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
    }

    /**
     * Each call clears the older file first, then reads the set stored under a key named like its
     * own file. A missing set gives null, and the list order follows the set's iteration.
     */
    fun getPolicyAccountList(): List<String>? {
        var list: List<String>? = null
        clearPolicyPrefs()
        val prefs: SharedPreferences? = ApplicationUtil.context.getSharedPreferences(
            "ScpmPolicyAccountList_v2", Context.MODE_PRIVATE
        )
        if (prefs != null) {
            val prefString = "ScpmPolicyAccountList_v2"
            val strSet = prefs.getStringSet(prefString, null)
            strSet?.let {
                list = strSet.toList()
            }
        }

        return list
    }
}
