/*
 * Groups provider contract constants under nested CallLog and Contacts classes. Most nested
 * interfaces declare no members and serve only as named scopes. The substantive parts are the call
 * log URI and its special call ids, the voicemail URI, a list of contact table names, and an SQL
 * subquery that selects the account id for the empty account. That subquery is built once, from
 * AccountWithDataSet.EMPTY, when the Clauses interface is initialized.
 */
package com.android.providers.contacts.seccommon;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.android.providers.contacts.seccommon.database.MoreDatabaseUtils;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Sets;

import java.util.Set;

public class SecProviderContract {

    public static class CallLog {
        public static final Uri CONTENT_URI = Uri.parse("content://logs/call/");
        /**
         * Holds the ids as strings, so a membership test must pass the String form, such as "-1";
         * a Long or Integer never matches. The set comes from Sets.newHashSet and is mutable.
         */
        public static final Set SPECIAL_CALL_IDS = Sets.newHashSet(new String[]{"-1", "-2", "-3"});

        public interface Tables {
        }

        public interface VZWFeatureVideoVoiceMail {
            public static final Uri FROM_CALLLOG_URI = Uri.parse("content://com.android.voicemail/from_calllog");
        }

    }

    public static class Contacts {

        public interface SecTables {
        }

        public interface SecViews {
        }

        public interface SecClauses {
        }

        public interface SecContactsColumns {
        }

        public interface SecRawContactsColumns {
        }

        public interface SecGroupsColumns {
        }

        public interface SecAccountsColumns {
        }

        public interface SecSpeedDialColumns {
        }

        public interface SecEmergencyColumns {
        }

        public interface SecDataUsageStatColumns {
        }

        public interface SecKidsColumns {
        }

        public interface SecTrashSearchIndexColumns {
        }

        public interface SecRecoveredAccountColumns {
        }

        public interface SecSearchIndexColumns {
        }

        public interface ViewSettingsColumns {
        }

        public interface MedicalInfo {
        }

        public static class SecDebugColumns {

            public interface Contact {
            }

            public interface Number {
            }
        }

        public interface DataUsageStatColumns {
        }

        public interface Clauses {
            /**
             * Computed a single time, during initialization of this interface, and then reused as
             * a constant string.
             */
            public static final String ACCOUNT_ID_CLAUSE = buildAccountIdClause();

            /**
             * EMPTY's name and type are both null, and both are rendered through
             * toNullableSqlLiteral. The comparisons use IS rather than =, because in SQL a
             * comparison of NULL with = never matches while IS NULL does. data_set is fixed to IS
             * NULL. The result is a parenthesized scalar subquery returning the matching accounts
             * row's _id.
             */
            private static String buildAccountIdClause() {
                AccountWithDataSet accountWithDataSet = AccountWithDataSet.EMPTY;
                return "(SELECT _id FROM accounts WHERE account_name IS " + MoreDatabaseUtils.toNullableSqlLiteral(accountWithDataSet.getAccountName()) + " AND account_type IS " + MoreDatabaseUtils.toNullableSqlLiteral(accountWithDataSet.getAccountType()) + " AND data_set IS NULL)";
            }
        }

        public interface Views {
        }

        public interface Tables {
            /**
             * Eight table names, kept in the declared order. The array is public and can be read
             * by any caller that needs to visit every contact-related table.
             */
            public static final String[] CONTACT_TABLES = {"contacts", "raw_contacts", "stream_items", "stream_item_photos", "photo_files", "data", "groups", "directories"};
        }

        public interface ProfileRelation {
        }

        public interface AccountsColumns extends BaseColumns {
        }

        public interface PhoneLookupColumns {
        }

        public interface NicknameLookupColumns {
        }

        public interface SearchIndexColumns {
        }

        public interface GroupsColumns {
        }

        public interface MimetypesColumns {
        }

        public interface DataColumns {
        }

        public interface RawContactsColumns {
        }

        public interface ContactsColumns {
        }
    }
}
