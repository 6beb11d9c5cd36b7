/*
 * Provides one shared profile database, profile_sa.db, built on the contacts database helper; the
 * first getInstance call creates it and logs the storage mode. It also seeds AUTOINCREMENT
 * counters, and its lifecycle hooks do nothing.
 */
package profile.storage;

import app.calllog.log.AppLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.util.sec.SecAccountPolicy;

public final class ProfileDatabaseHelper extends ContactsDatabaseHelper {
    // Singleton stuff
    public static ProfileDatabaseHelper sInstance;

	public static synchronized  ProfileDatabaseHelper getInstance(Context context)
	{
		// Because the method is synchronized, only the first caller's context builds the helper;
		// contexts passed on later calls are ignored.
		if(sInstance == null)
		{
		    // Optimization is enabled and testing mode is off.
		    ProfileDatabaseHelper helper = new ProfileDatabaseHelper(context, "profile_sa.db", true, false);
		    AppLog.logInfoRecorded("SAProfileDatabaseHelper", "Storage = ".concat(SecAccountPolicy.getStorageMode(context)));
		    sInstance = helper;
		}

		return sInstance;
	}

	// Seeds the first eight sequence tables with a high starting id
	@Override
	public final void seedSequenceTables(SQLiteDatabase db)
	{
		String[] tables = ContactsDatabaseHelper.sequenceTables;
		// sequenceTables must hold at least eight names, or indexing throws.
		for (int i = 0; i < 8; i++)
		{
			String s = tables[i];
			ContentValues values = new ContentValues();
			values.put("name", s);
			values.put("seq", Long.valueOf(0x7fffffff80000000L));
	        // Each sqlite_sequence row sets the value from which that table's AUTOINCREMENT ids
	        // continue.
	        db.insert("sqlite_sequence", null, values);
		}
	}
	
	public ProfileDatabaseHelper(Context context, String databaseName, boolean optimizationEnabled, boolean testingMode)
	{
		super(context, databaseName, optimizationEnabled, testingMode);
	}

	/**
	 * These empty overrides replace the superclass hooks without calling super.
	 */
	@Override
	public final void onClose() {
		
	}

	@Override
	public final void onConfigureDatabase(SQLiteDatabase db) {
		
	}

	@Override
	public final int getDatabaseVersion() {
		return 1;
	}

	@Override
	public final void onOpenDatabase(SQLiteDatabase db) {
		
	}
}
