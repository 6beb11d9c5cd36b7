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
         * Call ids with these negative string values are treated as special, not as real rows.
         */
        public static final Set SPECIAL_CALL_IDS = Sets.newHashSet(new String[]{"-1", "-2", "-3"});

        public interface Tables {
        }

        public interface VZWFeatureVideoVoiceMail {
            public static final Uri FROM_CALLLOG_URI = Uri.parse("content://com.android.voicemail/from_calllog");
        }

        public static class SecCallLogFeatures {
            /**
             * Makes logs_group mirror the columns of calls. It can be run again: statements for
             * columns that already exist fail and are only logged.
             */
            public static void cloneGroupTableFromLogs(SQLiteDatabase database) {
                CpLog.info("SecProviderContract", "cloneGroupTableFromLogs");
                // The table starts with only _id. Every other column is added from calls below.
                database.execSQL("CREATE TABLE IF NOT EXISTS logs_group ( _id INTEGER PRIMARY KEY AUTOINCREMENT );");
                CpLog.info("SecProviderContract", "CREATE TABLE");
                // Each row describes one calls column: its name, type, notnull flag and default.
                Cursor cursor = database.rawQuery("pragma table_info(calls)", null);
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex("name");
                        int columnIndex2 = cursor.getColumnIndex("type");
                        int columnIndex3 = cursor.getColumnIndex("notnull");
                        int columnIndex4 = cursor.getColumnIndex("dflt_value");
                        StringBuilder sb = new StringBuilder();
                        // Copy every column of the calls table into logs_group
                        while (cursor.moveToNext()) {
                            sb.setLength(0);
                            sb.append("ALTER TABLE ");
                            sb.append("logs_group");
                            sb.append(" ADD ");
                            sb.append(cursor.getString(columnIndex) + " " + cursor.getString(columnIndex2));
                            // SQLite refuses ALTER TABLE ADD for a NOT NULL column unless a
                            // non-null default is given. A missing default therefore falls back to
                            // 0.
                            if (cursor.getInt(columnIndex3) == 1) {
                                sb.append(" NOT NULL ");
                                if (!cursor.isNull(columnIndex4)) {
                                    sb.append(" DEFAULT " + cursor.getInt(columnIndex4));
                                } else {
                                    sb.append(" DEFAULT 0");
                                }
                            }
                            sb.append(";");
                            // The _id column, and any column added by an earlier run, already
                            // exists. Its failure is logged and the loop goes on to the next
                            // column.
                            try {
                                database.execSQL(sb.toString());
                            } catch (SQLException e) {
                                CpLog.warn("SecProviderContract", "Already GROUP_TABLE has the DB TABLE =>" + sb);
                            }
                        }
                    } catch (Throwable e) {
                        // Closes the cursor before rethrowing. A failure while closing is attached
                        // as suppressed, so the original error is kept.
                        try {
                            cursor.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                        throw e;
                    }
                }
                // Normal path: the cursor is closed only after all columns have been added.
                if (cursor != null) {
                    cursor.close();
                }
                // These indexes name columns copied from calls, so they must come after the loop.
                // A failure is printed and ignored, and the trigger is still created.
                try {
                    database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_contact_id ON logs_group (contactid);");
                    database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_message_id ON logs_group (messageid);");
                    database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_log_type ON logs_group (logtype);");
                    database.execSQL("CREATE INDEX IF NOT EXISTS logs_group_sec_groupid ON logs_group (sec_groupid);");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Deleting a calls row first removes every logs_group row that shares its
                // sec_groupid.
                database.execSQL("CREATE TRIGGER IF NOT EXISTS groupid_deleted BEFORE DELETE ON calls BEGIN  DELETE FROM logs_group WHERE sec_groupid=OLD.sec_groupid; END;");
            }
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
             * Subquery that yields the _id of the account row with null name, type and data set.
             */
            public static final String ACCOUNT_ID_CLAUSE = buildAccountIdClause();

            private static String buildAccountIdClause() {
                AccountWithDataSet accountWithDataSet = AccountWithDataSet.EMPTY;
                // IS is used instead of =, because = never matches NULL in SQL and the EMPTY
                // account's fields are null.
                return "(SELECT _id FROM accounts WHERE account_name IS " + MoreDatabaseUtils.toNullableSqlLiteral(accountWithDataSet.getAccountName()) + " AND account_type IS " + MoreDatabaseUtils.toNullableSqlLiteral(accountWithDataSet.getAccountType()) + " AND data_set IS NULL)";
            }
        }

        public interface Views {
        }

        public interface Tables {
            /**
             * Table names listed together in this fixed order.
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
