/*
 * Applies one call log schema upgrade step to the open database, chosen by the version given at
 * construction. Cases 0 to 7 each add columns to the calls table, except case 1, which adds one to
 * voicemail_status. Case 7 also runs the phone account handle migration, and any other version
 * adds two more calls columns. Each run call executes only its own case, so moving across several
 * versions takes one step per version.
 */
package app.calllog;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.db.CallLogDatabaseState;
import app.calllog.log.AppLog;
import app.calllog.migration.PhoneAccountHandleMigrationUtils;
import util.StringUtils;

public final class CallLogUpgradeStep implements Runnable
{
    /**
     * Selects the switch case in run; values 0 to 7 have their own case, and every other value,
     * negatives included, falls to the default.
     */
    public final int version;
    public final CallLogDatabaseHelper helper;
    public final SQLiteDatabase database;
    
    public CallLogUpgradeStep(final CallLogDatabaseHelper callLogDatabaseHelper, final SQLiteDatabase mDb, final int mVersion) {
        this.version = mVersion;
        this.helper = callLogDatabaseHelper;
        this.database = mDb;
    }
    
    @Override
    public final void run() {
        // Case labels are matched by value, so case 3 coming before case 2 in the source does not
        // change which statements run.
        switch (version) {
        case 0:
        	final CallLogDatabaseState state = helper.state;
            // SQLite accepts a new NOT NULL column only with a non-null default; existing rows
            // receive the default, here an empty string.
            database.execSQL("ALTER TABLE calls ADD via_number TEXT NOT NULL DEFAULT ''");
            return;
            
        case 1:
        	final CallLogDatabaseState callLogDatabaseState2 = this.helper.state;
            database.execSQL("ALTER TABLE voicemail_status ADD source_type TEXT");
            return;

        case 3:
        	final CallLogDatabaseState callLogDatabaseState3 = this.helper.state;
            database.execSQL("ALTER TABLE calls ADD transcription_state INTEGER NOT NULL DEFAULT 0");
            return;

        case 2:
        	final CallLogDatabaseState callLogDatabaseState4 = this.helper.state;
            // Passes four column additions in one call; each existing row gets 0 in every new
            // column.
            StringUtils.execAll(database,
            		"ALTER TABLE calls ADD backed_up INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE calls ADD restored INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE calls ADD archived INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE calls ADD is_omtp_voicemail INTEGER NOT NULL DEFAULT 0");
            return;
        
        case 4:
        	final CallLogDatabaseState callLogDatabaseState5 = this.helper.state;
            database.execSQL("ALTER TABLE calls ADD call_screening_component_name TEXT");
            database.execSQL("ALTER TABLE calls ADD call_screening_app_name TEXT");
            database.execSQL("ALTER TABLE calls ADD block_reason INTEGER NOT NULL DEFAULT 0");
            return;

        case 5:
        	final CallLogDatabaseState callLogDatabaseState7 = this.helper.state;
            database.execSQL("ALTER TABLE calls ADD missed_reason INTEGER NOT NULL DEFAULT 0");
            return;
        
        case 6:
        	final CallLogDatabaseState callLogDatabaseState8 = this.helper.state;
            StringUtils.execAll(database,
                    "ALTER TABLE calls ADD priority INTEGER NOT NULL DEFAULT 0",
                    "ALTER TABLE calls ADD subject TEXT",
                    "ALTER TABLE calls ADD location TEXT",
                    "ALTER TABLE calls ADD composer_photo_uri TEXT");
            return;
       
        case 7: {
            final CallLogDatabaseState contactsDatabaseManager = this.helper.state;
            final SQLiteDatabase mDb = this.database;
            // The pending flag column is added first, so it already exists when prepare and then
            // migrate are handed the same database.
            mDb.execSQL("ALTER TABLE calls ADD is_call_log_phone_account_migration_pending INTEGER NOT NULL DEFAULT 0");
            final PhoneAccountHandleMigrationUtils phoneAccountMigration = contactsDatabaseManager.phoneAccountHandleMigrationUtils;
            phoneAccountMigration.prepare(mDb);
            phoneAccountMigration.migrate(mDb);
            return;
        }
        
        default: {
        	final SQLiteDatabase mDb2 = this.database;
            final CallLogDatabaseState callLogDatabaseState = this.helper.state;
            // Only this case catches SQLException. The error is logged and not rethrown, so run
            // returns normally. If the first ALTER fails, the second is skipped.
            try {
                mDb2.execSQL("ALTER TABLE calls ADD is_business_call INTEGER NOT NULL DEFAULT 0");
                mDb2.execSQL("ALTER TABLE calls ADD asserted_display_name TEXT");
            }
            catch (SQLException ex) {
                 AppLog.info("CallLogDatabaseHelper", String.format("upgradeToVersion12: SQLException occurred e=[%s]", new Object[] { ex }));
            }
            return;
        }
      
      }
    
    }
}
