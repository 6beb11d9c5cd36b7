/*
 * Routes contacts-provider requests by integer code: a single matcher in the companion object maps
 * each incoming URI to one of the codes declared below, and insert, update, delete and query each
 * switch on that code to hand the work to one handler or query builder. A code that a method does
 * not route gives null, and query also clears the params' enabled flag in that case. The matcher
 * is filled only by init, so init must run before any of these methods.
 */
package com.android.providers.contacts.sec

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface
import com.android.providers.contacts.sec.queryhelper.common.base.SecDeleteParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecInsertParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecUpdateParams
import com.android.providers.contacts.sec.queryhelper.dataHandler.AccountDataHandler
import com.android.providers.contacts.sec.queryhelper.dataHandler.RecoveryAccountDataHandler
import com.android.providers.contacts.sec.queryhelper.query.SecAccountQueryBuilder
import com.android.providers.contacts.sec.queryhelper.query.SecContactsQueryBuilder
import com.android.providers.contacts.sec.queryhelper.query.SecFrequentQueryBuilder
import com.android.providers.contacts.sec.queryhelper.query.SecGroupQueryBuilder
import com.android.providers.contacts.sec.queryhelper.query.SecRecoveryAccountQueryBuilder
import com.android.providers.contacts.util.sec.UriMatcher

/**
 * Instances hold no state of their own; every method reads the one matcher kept in the companion
 * object, so all instances route the same way.
 */
class SecContactsProvider3 {
    /**
     * Only the recovered-account collection code is handled here; the item code
     * URI_RECOVERY_ACCOUNT2, which delete and query accept, falls through to null. For example, a
     * match of 1113000 returns the handler's Long, and any other code returns null.
     */
    fun insert(secInsertParams: SecInsertParams): Long? {
        if(uriMatcher.match(secInsertParams.uri) == URI_RECOVERY_ACCOUNT) {
            return RecoveryAccountDataHandler.insertOrFindRecoveredAccount(secInsertParams)
        }

        return null
    }

    /**
     * Handles only the policy-account code and returns the count from AccountDataHandler; every
     * other code returns null without touching cp2Interface.
     */
    fun update(context: Context, secInsertParams: SecUpdateParams, cp2Interface: ContactsProvider2Interface): Int? {
        return when (uriMatcher.match(secInsertParams.uri)) {
            URI_SCPM_POLICY_ACCOUNT -> {
                // The dirty flag is set before the update runs, so it stays set even when the
                // update changes no rows or throws.
                cp2Interface.dirty = true
                AccountDataHandler.updateFromContentValues(context, secInsertParams.database, secInsertParams.values)
            }

            else -> null
        }
    }

    /**
     * Both recovered-account codes, the collection path and the path with a trailing number, go to
     * the same handler with the whole params object; any other code returns null.
     */
    fun delete(secDeleteParams: SecDeleteParams): Int? {
        return when (uriMatcher.match(secDeleteParams.uri)) {
            URI_RECOVERY_ACCOUNT, URI_RECOVERY_ACCOUNT2 -> RecoveryAccountDataHandler.deleteRecoveredAccount(secDeleteParams)
            else -> null
        }
    }

    /**
     * Most branches call a builder and discard what it returns, so query gives null for them; only
     * the group-title branch can hand a cursor back. compatMode reaches only the two
     * prepareContactsQuery calls, and db only the contact-group and group-title branches.
     */
    fun query(
        context: Context,
        db: SQLiteDatabase,
        compatMode: Long,
        secQueryLocalParams: SecQueryLocalParams,
        cp2Interface: ContactsProvider2Interface
    ): Cursor? {
        when (uriMatcher.match(secQueryLocalParams.uri)) {
            URI_FREQUENT -> SecFrequentQueryBuilder.applyFrequentQuery(secQueryLocalParams, cp2Interface)

            URI_RAW_CONTACTS_ENTITY_ALL -> SecContactsQueryBuilder.applyGroupMembershipQuery(secQueryLocalParams, cp2Interface)
            URI_PRIMARY_DATA_ALL -> SecContactsQueryBuilder.applyContactsMemberQuery(secQueryLocalParams)
            URI_ACCOUNT_CONTACTS, URI_ACCOUNT_CONTACTS_FILTER ->
                SecContactsQueryBuilder.applyAccountContactsQuery(context, secQueryLocalParams, cp2Interface)
            URI_CONTACTS_FILTER -> SecContactsQueryBuilder.applyAggregateQuery(secQueryLocalParams, cp2Interface)
            URI_DIALER_CONTACTS_FILTER -> SecContactsQueryBuilder.applyQueryFilters(secQueryLocalParams, cp2Interface)
            // The plain and profile recent-share codes end in the same builder call, which takes
            // only the params.
            URI_FREQUENT_CONTACTS, URI_RECENT_SHARE_CONTACTS ->
                SecContactsQueryBuilder.applyFrequentQuery(secQueryLocalParams)
            // The final Boolean separates the two RCS variants: a match of URI_CONTACTS_RCS
            // (1001021) calls prepareContactsQuery with true, while URI_CONTACTS_RCSE_BB (1001019)
            // passes false; the two filter codes split the same way in applyAggregateRcsQuery.
            URI_CONTACTS_RCSE_BB -> SecContactsQueryBuilder.prepareContactsQuery(secQueryLocalParams, cp2Interface, compatMode, false)
            URI_CONTACTS_RCSE_BB_FILTER -> SecContactsQueryBuilder.applyAggregateRcsQuery(secQueryLocalParams, cp2Interface, false)
            URI_CONTACTS_RCS -> SecContactsQueryBuilder.prepareContactsQuery(secQueryLocalParams, cp2Interface, compatMode, true)
            URI_CONTACTS_RCS_FILTER -> SecContactsQueryBuilder.applyAggregateRcsQuery(secQueryLocalParams, cp2Interface, true)

            URI_GROUP_CONTACTS_NO_GROUPS -> SecGroupQueryBuilder.queryGroupsForContact(db, secQueryLocalParams)

            URI_GROUPS_ASSIGNED -> SecGroupQueryBuilder.queryAssignedGroups(secQueryLocalParams, cp2Interface)
            URI_GROUPS_NOT_ASSIGNED -> SecGroupQueryBuilder.queryNotAssignedGroups(secQueryLocalParams, cp2Interface)

            URI_GROUP_CONTACTS, URI_GROUP_CONTACTS_FILTER -> SecGroupQueryBuilder.prepareGroupsQuery(secQueryLocalParams, cp2Interface)
            URI_GROUP_AGGREGATED -> SecGroupQueryBuilder.setAggregatedGroupsTables(secQueryLocalParams, cp2Interface)

            URI_GROUP_TITLE_DATA, URI_GROUP_TITLE_DATA_FILTER -> {
                // A non-null cursor is returned at once; null falls through to the trailing return
                // null, so the caller gets this builder's result either way.
                SecGroupQueryBuilder.queryGroupsByTitle(context, db, secQueryLocalParams, cp2Interface)?.let {
                    return it
                }
            }

            URI_NO_GROUP_CONTACTS, URI_NO_GROUP_CONTACTS_FILTER -> SecGroupQueryBuilder.appendNoGroupContactsWhere(secQueryLocalParams, cp2Interface)

            URI_PRIMARY_GROUP_DATA_BY_ID -> SecGroupQueryBuilder.queryPrimaryGroupsById(secQueryLocalParams, cp2Interface)
            URI_PRIMARY_GROUP_DATA_BY_TITLE -> SecGroupQueryBuilder.queryPrimaryGroupsByTitle(secQueryLocalParams, cp2Interface)
            URI_PRIMARY_GROUP_TITLE_DATA_ALT -> SecGroupQueryBuilder.queryPrimaryGroupsByTitleAlt(secQueryLocalParams, cp2Interface)

            URI_ACCOUNTS, URI_ACCOUNTS_PROFILE ->
                SecAccountQueryBuilder.apply(secQueryLocalParams)

            URI_RECOVERY_ACCOUNT, URI_RECOVERY_ACCOUNT2 ->
                SecRecoveryAccountQueryBuilder.applyRecoveredAccountQuery(secQueryLocalParams)

            else -> {
                // An unmatched code is the only case that clears enabled here; matched routes
                // leave the flag as it was.
                secQueryLocalParams.enabled = false
            }
        }

        // Reached by every branch except a group-title query that produced a cursor.
        return null
    }

    /**
     * All 31 codes are distinct, and they must stay so: when takes the first branch whose value
     * matches, so a duplicated value would send both paths to whichever branch is listed first.
     */
    companion object {
        const val URI_FREQUENT = 1001000

        const val URI_GROUPS_ASSIGNED = 1010002
        const val URI_GROUPS_NOT_ASSIGNED = 1010003

        const val URI_GROUP_CONTACTS = 1010005
        const val URI_GROUP_CONTACTS_FILTER = 1010006

        const val URI_GROUP_TITLE_DATA = 1010021
        const val URI_GROUP_TITLE_DATA_FILTER = 1010022

        const val URI_GROUP_AGGREGATED = 1010015

        const val URI_NO_GROUP_CONTACTS = 1010023
        const val URI_NO_GROUP_CONTACTS_FILTER = 1010024

        const val URI_PRIMARY_GROUP_DATA_BY_ID = 1010035
        const val URI_PRIMARY_GROUP_DATA_BY_TITLE = 1010037
        const val URI_PRIMARY_GROUP_TITLE_DATA_ALT = 1010042


        const val URI_CONTACTS_RCSE_BB = 1001019
        const val URI_CONTACTS_RCS = 1001021

        const val URI_CONTACTS_FILTER = 1001007
        const val URI_CONTACTS_RCSE_BB_FILTER = 1001020
        const val URI_CONTACTS_RCS_FILTER = 1001022

        const val URI_ACCOUNT_CONTACTS = 1001005
        const val URI_ACCOUNT_CONTACTS_FILTER = 1001006

        const val URI_RECOVERY_ACCOUNT = 1113000
        const val URI_RECOVERY_ACCOUNT2 = 1113001

        const val URI_RAW_CONTACTS_ENTITY_ALL = 1001002
        const val URI_PRIMARY_DATA_ALL = 1001004

        const val URI_DIALER_CONTACTS_FILTER = 1001008

        const val URI_GROUP_CONTACTS_NO_GROUPS = 1001024

        const val URI_RECENT_SHARE_CONTACTS = 1019000
        const val URI_FREQUENT_CONTACTS = 1001018
        const val URI_ACCOUNTS = 1108000
        const val URI_ACCOUNTS_PROFILE = 1108001

        const val URI_SCPM_POLICY_ACCOUNT = 1114000


        /**
         * Shared by every instance and filled only through addUris, so it holds no paths until
         * init has run.
         */
        private val uriMatcher = UriMatcher(-1)

        /**
         * JvmStatic lets Java callers invoke init directly on SecContactsProvider3 instead of
         * through Companion. Call it before any routing method, since addUris is reached only from
         * here.
         */
        @JvmStatic
        fun init() {
            addUris()
        }

        /**
         * Registers 31 patterns under the contacts authority; each code declared above appears in
         * exactly one addURI call.
         */
        private fun addUris() {
            uriMatcher.addURI("com.android.contacts", "contacts/frequent_data", URI_FREQUENT)

            uriMatcher.addURI("com.android.contacts", "groups_list/assigned", URI_GROUPS_ASSIGNED)
            uriMatcher.addURI("com.android.contacts", "groups_list/not_assigned", URI_GROUPS_NOT_ASSIGNED)

            uriMatcher.addURI("com.android.contacts", "groups/#/contacts", URI_GROUP_CONTACTS)
            uriMatcher.addURI("com.android.contacts", "groups/#/contacts_filter/*", URI_GROUP_CONTACTS_FILTER)

            uriMatcher.addURI("com.android.contacts", "groups/title/*/contacts", URI_GROUP_TITLE_DATA)
            uriMatcher.addURI("com.android.contacts", "groups/title/*/contacts_filter/*", URI_GROUP_TITLE_DATA_FILTER)

            uriMatcher.addURI("com.android.contacts", "groups_list/aggregated", URI_GROUP_AGGREGATED)

            uriMatcher.addURI("com.android.contacts", "groups/not_assigned/contacts", URI_NO_GROUP_CONTACTS)
            uriMatcher.addURI("com.android.contacts", "groups/not_assigned/contacts_filter/*", URI_NO_GROUP_CONTACTS_FILTER)

            uriMatcher.addURI("com.android.contacts", "groups/#/primary_emails", URI_PRIMARY_GROUP_DATA_BY_ID)
            uriMatcher.addURI("com.android.contacts", "groups/title/*/primary_emails", URI_PRIMARY_GROUP_DATA_BY_TITLE)
            uriMatcher.addURI("com.android.contacts", "groups/title/*/primary_phones", URI_PRIMARY_GROUP_TITLE_DATA_ALT)


            uriMatcher.addURI("com.android.contacts", "contacts/rcse_bb", URI_CONTACTS_RCSE_BB)
            uriMatcher.addURI("com.android.contacts", "contacts/rcs", URI_CONTACTS_RCS)

            uriMatcher.addURI("com.android.contacts", "contacts_list/filter/*", URI_CONTACTS_FILTER)
            uriMatcher.addURI("com.android.contacts", "contacts_list/rcse_bb/filter/*", URI_CONTACTS_RCSE_BB_FILTER)
            uriMatcher.addURI("com.android.contacts", "contacts_list/rcs/filter/*", URI_CONTACTS_RCS_FILTER)

            uriMatcher.addURI("com.android.contacts", "contacts/account", URI_ACCOUNT_CONTACTS)
            uriMatcher.addURI("com.android.contacts", "contacts/account_filter/*", URI_ACCOUNT_CONTACTS_FILTER)

            uriMatcher.addURI("com.android.contacts", "accounts/recovered", URI_RECOVERY_ACCOUNT)
            uriMatcher.addURI("com.android.contacts", "accounts/recovered/#", URI_RECOVERY_ACCOUNT2)

            uriMatcher.addURI("com.android.contacts", "contacts/entities", URI_RAW_CONTACTS_ENTITY_ALL)
            uriMatcher.addURI("com.android.contacts", "contacts/#/raw_contacts2", URI_PRIMARY_DATA_ALL)

            uriMatcher.addURI("com.android.contacts", "contacts/dialer_keypad/filter/*", URI_DIALER_CONTACTS_FILTER)

            uriMatcher.addURI("com.android.contacts", "contacts/#/group", URI_GROUP_CONTACTS_NO_GROUPS)

            // The non-profile path is registered under URI_FREQUENT_CONTACTS and the profile path
            // under URI_RECENT_SHARE_CONTACTS; query sends both codes to the same
            // applyFrequentQuery call.
            uriMatcher.addURI("com.android.contacts", "contacts/recent_share_contacts", URI_FREQUENT_CONTACTS)
            uriMatcher.addURI("com.android.contacts", "profile/contacts/recent_share_contacts", URI_RECENT_SHARE_CONTACTS)
            uriMatcher.addURI("com.android.contacts", "accounts", URI_ACCOUNTS)
            uriMatcher.addURI("com.android.contacts", "profile/accounts", URI_ACCOUNTS_PROFILE)

            // Only update routes this code; query has no branch for it, so a query on this path
            // clears enabled and returns null.
            uriMatcher.addURI("com.android.contacts", "scpm_policy_account", URI_SCPM_POLICY_ACCOUNT)
        }
    }
}
