/*
 * Declares what a provider implementation must expose: table setup on a SQLiteQueryBuilder from a
 * URI and projection, account and search-index filters, id and mime-type lookups, URI parameter
 * reads, view names, the authority and a dirty-flag setter.
 */
package com.android.providers.contacts.sec.queryhelper.common

import android.accounts.Account
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

interface ContactsProvider2Interface {
    fun applyContactsTables(
        qb: SQLiteQueryBuilder?,
        uri: Uri?,
        projection: Array<String?>?,
        directory: Boolean
    )
    /**
     * Unlike applyContactsTables, this variant also takes sync-adapter, account-id and URI-kind
     * flags.
     */
    fun setContactsTables(
        qb: SQLiteQueryBuilder?,
        uri: Uri?,
        projection: Array<String?>?,
        callerIsSyncAdapter: Boolean,
        accountId: Long,
        isAccountUri: Boolean,
        isEmailsUri: Boolean,
        directory: Boolean
    )
    fun isPhoneNumber(number: String?): Boolean
    fun getContactIdOf(rawContactId: Long): Long
    fun getQueryParameter(uri: Uri?, key: String?): String?
    fun getPhoneMimeTypeId(): Long
    fun appendAccountFilter(qb: SQLiteQueryBuilder?, directoryId: Long, uri: Uri?)
    fun appendSearchIndexClause(sb: StringBuilder?, filter: String?)
    fun getEmailMimeTypeId(): Long
    fun setDirty(dirty: Boolean)
    /**
     * The id is nullable, so callers must handle null.
     */
    fun getAccountId(account: Account?): Long?
    fun getGroupMembershipMimeTypeId(): String
    /**
     * Takes selection args of non-null values but may return an array containing nulls, or null
     * itself.
     */
    fun prependSelectionArg(selectionArgs: Array<String>?, value: String?): Array<String?>?
    fun getBooleanQueryParameter(uri: Uri?, key: String?, defaultValue: Boolean):Boolean
    /**
     * The view name may be null.
     */
    fun getContactView(restricted: Boolean): String?
    fun getGroupsViewName(): String
    fun getAuthority(): String?
}
