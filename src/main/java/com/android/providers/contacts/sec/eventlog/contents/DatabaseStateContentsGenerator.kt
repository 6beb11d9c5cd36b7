/*
 * Builds a snapshot of the contacts, profile, second profile and call log databases as nested maps
 * of counts, for an event log. generateItems opens each database through its supplier, runs one
 * counting pass per database, and places each result under a fixed key. getContactsStateMap runs
 * five single-value counts and three grouped queries on one database, and getCallsStateMap counts
 * calls by log type. Account types are passed through translateName, which swaps in a known label
 * when one exists.
 */
package com.android.providers.contacts.sec.eventlog.contents

import android.database.sqlite.SQLiteDatabase
import com.android.providers.contacts.sec.eventlog.util.forEachRow
import com.android.providers.contacts.sec.eventlog.util.withRetry
import java.io.File

class DatabaseStateContentsGenerator(
    private val contactsDatabase: () -> SQLiteDatabase,
    private val profileDatabase: () -> SQLiteDatabase,
    private val saProfileDatabase: () -> SQLiteDatabase,
    private val callLogDatabase: () -> SQLiteDatabase,

    private val knownProcessAndAccount: Map<String, String>,

    private val countContacts: () -> Long?
) : StateItemGenerator {

    companion object {
        /**
         * For each aggregated contact, lists the account ids of its raw contacts, such as "[1,3]".
         * The outer query then counts how many contacts share each list, so two such contacts give
         * "[1,3]" -> 2.
         */
        private val AGGREGATION_QUERY_STATEMENT: String by lazy {
            """
            select
              cnt_accounts,
              count(*)
            from
              (
                select
                  count(*) as cnt,
                  '[' || group_concat(account_id, ',')|| ']' as cnt_accounts
                from
                  view_raw_contacts
                where
                  contact_id is not null
                group by
                  contact_id
              )
            group by
              cnt_accounts;
            """.trimIndent()
        }

        /**
         * The left join keeps accounts that have no undeleted raw contacts, and the case turns
         * their null count into 0.
         */
        private val ACCOUNT_QUERY_STATEMENT: String by lazy {
            """
            select
              A.account_type,
              case when cnt is null then 0 else cnt end cnt,
              A._id
            from
              accounts as A
              left join (
                select
                  _id,
                  account_id,
                  count(*) as cnt
                from
                  view_raw_contacts
                where
                  deleted is 0
                group by
                  account_id
              ) R on (A._id = R.account_id)
            """.trimIndent()
        }

        /**
         * Counts only rows with sec_in_trash = 1, grouped by account type; the trash_sync count
         * uses the value 3 separately.
         */
        private val TRASH_QUERY_STATEMENT: String by lazy {
            """
            SELECT
              account_type,
              count(*) as cnt
            FROM
              raw_contacts
              JOIN accounts ON raw_contacts.account_id = accounts._id
            WHERE
              raw_contacts.sec_in_trash = 1
            GROUP BY
              accounts.account_type;
            """.trimIndent()
        }

        private val CALL_LOG_QUERY_STATEMENT: String by lazy {
            """
            select
              logtype,
              count(*) as count
            from
              calls
            group by
              logtype
            """.trimIndent()
        }
    }

    override fun generateItems(): Map<String, Any> {
        // A sorted map orders the keys as calls, contacts, profile, sa_profile.
        val sortedMap = sortedMapOf<String, Any>()
        // All four entries are written inside one block, so if that block stops partway, the
        // entries it has already set stay in sortedMap.
        withRetry(5, {
            // Only the main contacts database gets the supplied contact counter; the other two
            // fall back to counting view_contacts.
            sortedMap["contacts"] = getContactsStateMap(contactsDatabase(), countContacts())
            sortedMap["profile"] = getContactsStateMap(profileDatabase())
            sortedMap["sa_profile"] = getContactsStateMap(saProfileDatabase())
            sortedMap["calls"] = getCallsStateMap(callLogDatabase())
        }, { e ->
            e.printStackTrace()
        })
        return sortedMap
    }

    private fun getCallsStateMap(callLogDatabase: SQLiteDatabase): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("types", mutableMapOf<String, String>().apply {
                CALL_LOG_QUERY_STATEMENT.forEachRow(callLogDatabase) {
                    // Keys look like "[2]" for log type 2, and both key and count are read as
                    // strings.
                    put("[" + it.getString(0) + "]", it.getString(1))
                }
            })
            // Only the file name is recorded, not the full path.
            put("database", File(callLogDatabase.path).name)
        }
    }

    private fun getContactsStateMap(contactsDatabase: SQLiteDatabase, countContacts: Long? = null): Map<String, Any?> {
        // A null count, whether none was passed or the supplier returned null, triggers a direct
        // count of view_contacts.
        val cntContacts = countContacts
            ?: contactsDatabase.compileStatement(
                "select count(_id) from view_contacts;"
            ).use { it.simpleQueryForLong() }
        val cntRawContacts = contactsDatabase.compileStatement(
            "select count(_id) from view_raw_contacts;"
        ).use { it.simpleQueryForLong() }
        val cntData = contactsDatabase.compileStatement(
            "select count(_id) from view_data;"
        ).use { it.simpleQueryForLong() }
        val cntTrash = contactsDatabase.compileStatement(
            "select count(_id) from raw_contacts where sec_in_trash = 1"
        ).use { it.simpleQueryForLong() }
        val cntTrashSync = contactsDatabase.compileStatement(
            "select count(_id) from raw_contacts where sec_in_trash = 3"
        ).use { it.simpleQueryForLong() }

        val accounts = mutableMapOf<String, String>()
        val aggregated = mutableMapOf<String, String>()
        val trashByAccount = mutableMapOf<String, String>()
        ACCOUNT_QUERY_STATEMENT.forEachRow(contactsDatabase) {
            val name = it.getString(0).translateName()
            val rawContactCount = it.getString(1)
            val accountId = it.getString(2)
            // The account id is appended to the key, so two accounts of the same type stay
            // separate, as in "label(4)".
            accounts["$name($accountId)"] = rawContactCount
        }
        AGGREGATION_QUERY_STATEMENT.forEachRow(contactsDatabase) {
            aggregated[it.getString(0)] = it.getString(1)
        }
        TRASH_QUERY_STATEMENT.forEachRow(contactsDatabase) {
            val name = it.getString(0).translateName()
            val count = it.getString(1)
            // Keyed by translated type alone, so a later row with the same name replaces an
            // earlier one.
            trashByAccount[name] = count
        }

        return mutableMapOf<String, Any?>().apply {
            put("contacts", cntContacts)
            put("raw_contacts", cntRawContacts)
            put("data", cntData)
            put("account", accounts)
            put("aggregated", aggregated)
            put("trash", cntTrash)
            put("trash_acc", trashByAccount)
            put("trash_sync", cntTrashSync)

            put("database", File(contactsDatabase.path).name)
        }
    }

    fun String.translateName(): String {
        // Returns the mapped label when the type is a key in knownProcessAndAccount, otherwise the
        // type unchanged.
        return knownProcessAndAccount[this] ?: this
    }
}
