/*
 * Extends a contacts content provider with extra call methods and extra URIs. `call` dispatches on
 * a method name. `insertInternal`, `deleteInternal`, `queryInternal` and `updateInternal` switch
 * on a numeric URI match code, hand each case to a helper created for that call, and send
 * unmatched codes to `secContactsProvider3`. All of them work through the wrapped
 * `contactsProvider`: its database helper, its aggregator and its `syncToNetwork` flag. The static
 * `appContext` and the `saProfileDatabaseHelper` set by `initProfileProvider` must be in place
 * before the `call` branches that read them. Most write paths add `!callerIsSyncAdapter` to
 * `syncToNetwork`, so only writes from ordinary callers request a network sync.
 */
package com.android.providers.contacts;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.ProfileCacheDataUpdater;
import com.android.providers.contacts.sec.SecContactsProvider3;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.eventlog.EventLogUtil;
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface;
import com.android.providers.contacts.sec.queryhelper.common.base.SecDeleteParams;
import com.android.providers.contacts.sec.queryhelper.common.base.SecInsertParams;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.providers.contacts.sec.queryhelper.common.base.SecUpdateParams;
import com.android.providers.contacts.util.TaskScheduler;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.EmptyService;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.UriExceptionMessageUtils;
import com.android.providers.contacts.util.sec.UriMatcher;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class SecContactsProvider2 {
	/**
	 * Each plain `add(column)` maps a column to itself, while `display_name_reverse` is exposed as
	 * an alias whose value comes from `display_name_alt`.
	 */
	public static final ProjectionMap SEC_CONTACTS_COLUMNS = ProjectionMap.builder()
			.add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
	public static final ProjectionMap SEC_CONTACT_OPTIONS_COLUMNS = ProjectionMap.builder().add("custom_ringtone")
			.add("sec_custom_vibration").add("sec_custom_alert").add("sec_custom_dormant_group").add("creation_time")
			.add("sec_call_background").build();
	/**
	 * Through this map `sec_ungrouped_count` is always the constant expression 0, not a stored
	 * column.
	 */
	public static final ProjectionMap SEC_GROUP_COLUMNS = ProjectionMap.builder().add("sec_ungrouped_count", "0")
			.build();

	/**
	 * Static, so it is shared by every instance; it stays null until assigned, and `call`, group
	 * membership insert and the query and update fallbacks all dereference it.
	 */
	public static Context appContext = null;

	/**
	 * Wrapped provider whose `dbHelper`, `aggregator`, `syncToNetwork` and `notifyChange` are used
	 * by every branch here.
	 */
	public final ContactsProvider2 contactsProvider;
	public ContactsProvider2Interface providerInterface;

	public SecContactsProvider3 secContactsProvider3 = new SecContactsProvider3();
	public final TransactionContext transactionContext = new TransactionContext(true);

	/**
	 * Stays null unless `initProfileProvider` receives a non-null `ProviderInfo`; the four
	 * `cacheProfile*` call methods open their database through the helper below.
	 */
	public SAProfileProvider saProfileProvider;
	public SAProfileDatabaseHelper saProfileDatabaseHelper;

	public ContactsProvider2SecHelper secHelper;

	/**
	 * Cached copy of `secHelper.isKeypadEnabled()`, refreshed only by `updateKeypadEnabled`.
	 */
	public boolean isKeypadEnabled;

	public AndroidSettingDataSource.Observer koreaKeypadObserver;

	public boolean initialized;
	/**
	 * Set by `initKnox` to the persona manager's id check for the current user, despite its name.
	 */
	public boolean isAutoSyncOn;
	public AndroidSettingDataSource.Observer settingObserver;

	/**
	 * Per-thread caller value; speed-dial helpers receive `callerThreadLocal::get`, so they read
	 * whatever the current thread stored at the moment they ask.
	 */
	public final ThreadLocal callerThreadLocal = new ThreadLocal<>();
	/**
	 * Each thread gets its own value from `initialThreadFlag()` the first time it reads this.
	 */
	public final ThreadLocal threadFlag = ThreadLocal.withInitial(() -> initialThreadFlag());
	public TrashSearchIndexManager trashSearchIndexManager;

	/** Handles the provider call methods added by this class. */
	public Bundle call(String method, String arg, Bundle bundle) {
		String TAG = "SecContactsProvider2";
		// Method names compare case-insensitively; unknown names, and branches that build no
		// result, fall through to the final `return null`.
		if ("EmptyService".equalsIgnoreCase(method)) {
			// Any `arg` other than `start` or `stop` does nothing.
			if ("start".equalsIgnoreCase(arg)) {
				appContext.startService(new Intent(appContext, EmptyService.class));
			} else if ("stop".equalsIgnoreCase(arg)) {
				appContext.stopService(new Intent(appContext, EmptyService.class));
			}
		} else if ("tryToEnableDebugMode".equalsIgnoreCase(method)) {
			EventLogUtil.enableDebugMode("exportEventLog");
		} else if ("eventLog".equalsIgnoreCase(method)) {
			// Both stay null when the bundle is null or lacks the key; a non-String value under
			// either key throws `ClassCastException` at the cast.
			String tag = null;
			String callerPackage = null;

			if (bundle != null) {
				if (bundle.containsKey("callerPackage")) {
					callerPackage = (String) bundle.get("callerPackage");
				}
				if (bundle.containsKey("TAG")) {
					tag = (String) bundle.get("TAG");
				}
			}

			CpLog.eventLog(tag, arg, callerPackage);
		} else if ("triggerAggregation".equalsIgnoreCase(method)) {
			SQLiteDatabase db = null;
			Cursor rawContacts = null;
			// The outer `finally` always ends the transaction and notifies;
			// `setTransactionSuccessful` is reached only without an exception, so any failure,
			// such as a bad id, rolls the whole batch back.
			try {
				db = contactsProvider.dbHelper.getWritableDatabase();
				// Non-exclusive mode still takes the write lock but lets readers continue during
				// aggregation.
				db.beginTransactionNonExclusive();

				// Without an `_id` key the transaction commits empty, yet sync is still flagged
				// and a change notified.
				if (bundle != null && bundle.containsKey("_id")) {
					String rawContactId = null;
					StringBuilder RawContactWher = new StringBuilder();
					StringBuilder ContactWher = new StringBuilder();
					// Every id passes through `Long.parseLong`, so a non-numeric id throws before
					// any query; ids {"5","9"} give the selection `_id IN (5,9)`.
					String[] rawContactIds = bundle.getStringArray("_id");

					for (String _id : rawContactIds) {
						if (RawContactWher.length() > 0)
							RawContactWher.append(',');
						// Only numeric ids go into the selection
						RawContactWher.append(Long.parseLong(_id));
					}
					try {
						// Distinct query, so raw contacts sharing one contact and account yield a
						// single row.
						rawContacts = db.query(true, "raw_contacts",
								new String[] { "contact_id", "account_id" },
								"_id IN (" + RawContactWher + ")", null, null, null, null, null);
						if (rawContacts != null) {
							// `rawContactId` actually collects each row's `contact_id`, while
							// `accountID` ends up holding the `account_id` of the last row read;
							// that one value is written to `link_accounts` of every listed
							// contact.
							String accountID = null;
							rawContacts.moveToPosition(-1);
							while (rawContacts.moveToNext()) {
								if (ContactWher.length() > 0)
									ContactWher.append(',');
								rawContactId = rawContacts.getString(0);
								accountID = rawContacts.getString(1);
								ContactWher.append(rawContactId);
							}
							ContentValues values = new ContentValues();
							values.put("link_accounts", accountID);
							db.update("contacts", values, "_id IN (" + ContactWher + ")", null);
						}
					} finally {
						if (rawContacts != null) {
							rawContacts.close();
						}
					}

					// Marks are made first and aggregation runs once afterwards inside the same
					// transaction, so all listed raw contacts are aggregated together with the
					// provider's transaction context.
					for (String _id : rawContactIds) {
						contactsProvider.aggregator.markForAggregation(Long.parseLong(_id), 0, false);
					}

					contactsProvider.aggregator.aggregateInTransaction(getTransactionContext(), db);
				}
				db.setTransactionSuccessful();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				// Runs even after an exception, so a sync is requested and observers are notified
				// whether or not the batch committed.
				contactsProvider.syncToNetwork = true;
				contactsProvider.notifyChange();
			}

		} else if ("getVersion".equalsIgnoreCase(method)) {
			Bundle result = new Bundle();
			// If the package lookup fails, `versionCode` and `versionName` are absent from the
			// result but the fixed `dbVersion` is still returned.
			try {
				PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
						PackageManager.GET_META_DATA);
				result.putInt("versionCode", pi.versionCode);
				result.putString("versionName", pi.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			result.putInt("dbVersion", 1708);
			return result;
		} else if ("getQueryCountUidList".equalsIgnoreCase(method)) {
			// The stats bundle is returned unchanged; the loop only logs, summing the read and
			// write counts at the same index, for example uid 10123 with 4 reads and 2 writes logs
			// `10123(6) `.
			Bundle result = getProviderAccessStats().toBundle();
			int[] uidArray = result.getIntArray("uidArray");
			long[] readCountArray = result.getLongArray("readCountArray");
			long[] writeCountArray = result.getLongArray("writeCountArray");
			if (uidArray != null) {
				StringBuilder values = new StringBuilder();
				values.append("call getQueryCountUidList :");
				for (int i = 0; i < uidArray.length; i++) {
					long countSum = readCountArray[i] + writeCountArray[i];
					values.append(uidArray[i] + "(" + countSum + ") ");
				}
				CpLog.debug(TAG, values.toString(), null);
			}
			return result;
		} else if ("getProfileRelation".equalsIgnoreCase(method)) {
			// Logs each relation as `key(value)` and returns the bundle as is, which may be null.
			Bundle result = DataRowHandlerForProfileRelation.getProfileRelationBundle();
			if (result != null) {
				HashMap<String, String> profileRelationHashMap = (HashMap<String, String>) result
						.getSerializable("profileRelationHashMap");
				if (profileRelationHashMap != null) {
					StringBuilder values = new StringBuilder();
					values.append("call getProfileRelation :");
					for (Map.Entry<String, String> entry : profileRelationHashMap.entrySet()) {
						values.append(entry.getKey() + "(" + entry.getValue() + ")");
					}
					CpLog.debug(TAG, values.toString(), null);
				}
			}
			return result;
		} else if ("cacheProfileInfo".equalsIgnoreCase(method)) {
			// The four cache methods differ only in the mode passed to `updateCache` (0, 1, 2, 3);
			// each needs `saProfileDatabaseHelper` from `initProfileProvider` and returns null.
			ProfileCacheDataUpdater updater = ProfileCacheDataUpdater.getInstance();
			SQLiteDatabase db = saProfileDatabaseHelper.getWritableDatabase();
			updater.updateCache(appContext, db, 0);
		} else if ("cacheProfileInfoRestore".equalsIgnoreCase(method)) {
			ProfileCacheDataUpdater updater = ProfileCacheDataUpdater.getInstance();
			SQLiteDatabase db = saProfileDatabaseHelper.getWritableDatabase();
			updater.updateCache(appContext, db, 1);
		} else if ("cacheProfileDbReset".equalsIgnoreCase(method)) {
			ProfileCacheDataUpdater updater = ProfileCacheDataUpdater.getInstance();
			SQLiteDatabase db = saProfileDatabaseHelper.getWritableDatabase();
			updater.updateCache(appContext, db, 2);
		} else if ("cacheProfileDataReset".equalsIgnoreCase(method)) {
			ProfileCacheDataUpdater updater = ProfileCacheDataUpdater.getInstance();
			SQLiteDatabase db = saProfileDatabaseHelper.getWritableDatabase();
			updater.updateCache(appContext, db, 3);
		}

		return null;
	}

	public void initEventLog(Context context, TaskScheduler taskScheduler) {
		// Every `UriMatcher` match is then reported to `logUriMatcher`.
		UriMatcher.registerMatchCallback(matcher -> logUriMatcher(matcher));

		// Database getters are wrapped in lambdas, so they run only when `EventLogUtil` invokes
		// them, not during init.
		EventLogUtil.init(() -> getContactsReadableDatabaseAlt(), () -> getProfileReadableDatabase(),
				() -> getSaProfileReadableDatabase(), () -> getCallLogDatabase(context),
				() -> getContactsDatabaseKey(), taskScheduler);
	}

	/**
	 * Returns the affected row count for the given match code, or the fallback's result for codes
	 * not listed.
	 */
	public Integer deleteInternal(int match, SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs,
			boolean callerIsSyncAdapter, String simSelection, KnoxUtils knoxUtils) {
		switch (match) {
		case 1002005:
		case 1002009:
			// `prepareForWrite` comes before the SIM helper deletes rows, as in the other write
			// cases that call it.
			contactsProvider.prepareForWrite();
			return SecSimUriHelper.create(contactsProvider).deleteRawContact(uri, simSelection);
		case 1002007: {
			SecRawContactsUriHelper helper = SecRawContactsUriHelper.create(contactsProvider, trashSearchIndexManager);
			return helper.deleteAccountContacts(db, uri);
		}
		case 1019001: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			return helper.markPhotoDeleted(uri, callerIsSyncAdapter, knoxUtils);
		}
		case 1101000: {
			contactsProvider.prepareForWrite();
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			int count = helper.deleteEmergency(db, selection, selectionArgs);
			// `|=` keeps a sync already requested earlier in the batch and adds one only for
			// non-sync-adapter callers.
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return count;
		}
		case 1102001: {
			// The speed-dial id is the last path segment; a non-numeric segment throws
			// `NumberFormatException`.
			long id = ContentUris.parseId(uri);
			SecSpeedDialUriHelper helper = SecSpeedDialUriHelper.create(contactsProvider, callerThreadLocal::get);
			int count = helper.deleteSpeedDial(id);
			// Sync is requested only when a row was actually deleted.
			if (count > 0)
				contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return count;
		}
		case 1104001: {
			CpLog.info("SecContactsProvider2", "@@ SKT Delete Contacts Data");
			// Reports 0 regardless of how much data was removed.
			contactsProvider.deleteAllContactsData();
			return 0;
		}
		case 1107000:
		case 1107001: {
			SecKidsUriHelper helper = SecKidsUriHelper.create(contactsProvider);
			return helper.deleteKids(db, uri);
		}
		default: {
			// Unlisted codes go to `secContactsProvider3` with the selection, arguments and a
			// false flag.
			SecDeleteParams params = new SecDeleteParams(uri, db, selection, selectionArgs, false);
			return secContactsProvider3.delete(params);
		}
		}
	}

	public void initKnox(Runnable updateProviderStatus, Supplier getStatus) {
		int user = UserHandleWrapper.getMyUserId();
		// Only when the check is true are the provider status updated and the resulting status
		// logged.
		isAutoSyncOn = SemPersonaManager.isKnoxId(user);
		CpLog.debug("SecContactsProvider2", "initialize mIsKnox2_0: " + isAutoSyncOn, null);
		if (isAutoSyncOn) {
			updateProviderStatus.run();
			CpLog.info("SecContactsProvider2", "updated providerstatus : " + getStatus.get());
		}
	}

	/**
	 * Returns the new row id, or null from the fallback when no handler supports the URI.
	 */
	public Long insertInternal(int match, SQLiteDatabase db, Uri uri, ContentValues values,
			boolean callerIsSyncAdapter) {
		switch (match) {
		case 1002004: {
			contactsProvider.prepareForWrite();
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			// The int argument is 0 here and 1 for `1002008`, the same pair `queryInternal` uses
			// with the `sim` and `sim2` accounts.
			Long rowId = helper.insertSimContact(values, callerIsSyncAdapter, 0L, 0, false);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		case 1002008: {
			contactsProvider.prepareForWrite();
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			Long rowId = helper.insertSimContact(values, callerIsSyncAdapter, 0L, 1, false);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		case 1101001: {
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			Long rowId = helper.insertDefaultEmergency(db, values);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		case 1101002: {
			contactsProvider.prepareForWrite();
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			Long rowId = helper.insertPrimaryEmergency(db, values);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		case 1101003: {
			contactsProvider.prepareForWrite();
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			Long rowId = helper.insertSecondaryEmergency(db, values);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		// Both the directory code and the single-item code insert a speed-dial row the same way.
		case 1102000:
		case 1102001: {
			SecSpeedDialUriHelper helper = SecSpeedDialUriHelper.create(contactsProvider, callerThreadLocal::get);
			Long rowId = helper.insertSpeedDial(db, values);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return rowId;
		}
		// Kids inserts leave `syncToNetwork` unchanged.
		case 1107000: {
			SecKidsUriHelper helper = SecKidsUriHelper.create(contactsProvider);
			Long rowId = helper.insertKidsContact(db, uri, values);
			return rowId;
		}
		case 1107002: {
			SecKidsUriHelper helper = SecKidsUriHelper.create(contactsProvider);
			Long rowId = helper.insertKids(values);
			return rowId;
		}
		// A default label placed before other cases does not change matching, so codes 1010013 and
		// 1010030 still reach their own cases below.
		default: {
			SecInsertParams params = new SecInsertParams(uri, values, db, false);
			Long rowId = secContactsProvider3.insert(params);
			if (rowId == null)
				CpLog.error("SecContactsProvider2", "not support uri : " + uri);

			return rowId;
		}
		case 1010013: {
			contactsProvider.prepareForWrite();
			SecRawContactsUriHelper helper = SecRawContactsUriHelper.create(contactsProvider, trashSearchIndexManager);
			// Group membership insert needs the static `appContext` to be set.
			Long id = helper.insertGroupMembership(appContext, values);
			contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			return id;
		}
		case 1010030: {
			contactsProvider.prepareForWrite();
			// Group inserts run `prepareForWrite` but leave `syncToNetwork` unchanged.
			Long id = insertGroup(values);
			return id;
		}
		}
	}

	public void initKeypad(Runnable updateProviderStatus) {
		// The current keypad setting is applied first, then the observer is registered with the
		// status callback.
		DialerKeypadNumberUtils.setMode(getKoreaKeypadType());
		registerKoreanKeypadObserver(updateProviderStatus);
	}

	/**
	 * Cases that `break` only configure `qb` (tables, projection or selection) and end at the
	 * final `return null`, leaving execution to the caller; cases that `return` build their own
	 * cursor.
	 */
	public Cursor queryInternal(int match, SQLiteDatabase db, SQLiteQueryBuilder qb, Uri uri, String[] projectionIn, CancellationSignal cancellationSignal,
                       KnoxUtils knoxUtils, SecQueryLocalParams queryLocalParams, long minAccessCount, ContentProvider provider) {

		switch (match) {
		case 1001009: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			helper.buildRawContactQuery(qb, uri);
			break;
		}
		case 1002001: {
			SecRawContactsUriHelper helper = SecRawContactsUriHelper.create(contactsProvider, trashSearchIndexManager);
			helper.buildRawContactsQuery(qb, uri, projectionIn, queryLocalParams);
			break;
		}
		case 1002004: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			// SIM 1 and SIM 2 queries differ only in account name key, account type and the 0 / 1
			// index.
			helper.buildAdnQuery(qb, "primary.sim.account_name", "vnd.sec.contact.sim", 0);
			break;
		}
		case 1002006: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			helper.buildEmailQuery(qb, "primary.sim.account_name", "vnd.sec.contact.sim");
			break;
		}
		case 1002008: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			helper.buildAdnQuery(qb, "primary.sim2.account_name", "vnd.sec.contact.sim2", 1);
			break;
		}
		case 1002010: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			helper.buildEmailQuery(qb, "primary.sim2.account_name", "vnd.sec.contact.sim2");
			break;
		}
		case 1003000:
		case 1003001:
		case 1003100: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			// The match code is passed along so one helper serves all three data URIs.
			helper.applyDataQueryParams(match, qb, uri, projectionIn, queryLocalParams);
			break;
		}
		case 1003006: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			helper.applyPhoneEmailFilter(qb, uri, projectionIn);
			break;
		}
		case 1003007: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			helper.applyPhoneEmailByIdFilter(qb, uri, projectionIn);
			break;
		}
		case 1003008: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			helper.applyPhoneEmailDisplaySortQuery(qb, uri, projectionIn, queryLocalParams);
			break;
		}
		case 1003016: {
			SecDataUriHelper helper = SecDataUriHelper.create(contactsProvider, secHelper);
			helper.applyPhoneEmailSortQuery(qb, uri, projectionIn, queryLocalParams);
			break;
		}
		case 1004000:
		case 1004003: {
			SecLookupUriHelper helper = SecLookupUriHelper.create(contactsProvider);
			helper.buildLookupQuery(qb, uri, queryLocalParams);
			break;
		}
		case 1004001: {
			// Runs the wrapped provider's local query with the caller's selection, arguments and
			// sort order, and 0L for the numeric argument.
			return contactsProvider.queryLocal(uri, projectionIn, queryLocalParams.getSelection(),
					queryLocalParams.getSelectionArgs(), queryLocalParams.getSortOrder(), cancellationSignal, 0L,
					knoxUtils);
		}
		case 1008000: {
			return queryDuplicateNameContacts(uri, db, projectionIn);
		}
		case 1012005: {
			// Each search code forwards itself to `querySearch`; codes 1012006 to 1012009 are also
			// the ones that pick a pattern in `appendNameLookupSelection`.
			return getGlobalSearchSupport().querySearch(db, uri, 1012005);
		}
		case 1012006: {
			return getGlobalSearchSupport().querySearch(db, uri, 1012006);
		}
		case 1012007: {
			return getGlobalSearchSupport().querySearch(db, uri, 1012007);
		}
		case 1012008: {
			return getGlobalSearchSupport().querySearch(db, uri, 1012008);
		}
		case 1012009: {
			return getGlobalSearchSupport().querySearch(db, uri, 1012009);
		}
		case 1101000:
		case 1101004: {
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			return helper.queryEmergencyContacts(match, db, uri, projectionIn, cancellationSignal, queryLocalParams,
					provider);
		}
		case 1101005: {
			SecEmergencyUriHelper helper = SecEmergencyUriHelper.create(contactsProvider, secHelper);
			helper.setEmergencyTables(db, qb);
			break;
		}
		case 1102000: {
			SecSpeedDialUriHelper helper = SecSpeedDialUriHelper.create(contactsProvider, callerThreadLocal::get);
			// With no id in the URI, the fixed value -1000L is passed where `1102001` passes the
			// parsed id.
			helper.buildSpeedDialQuery(qb, -1000L);
			break;
		}
		case 1102001: {
			long id = ContentUris.parseId(uri);
			SecSpeedDialUriHelper helper = SecSpeedDialUriHelper.create(contactsProvider, callerThreadLocal::get);
			helper.buildSpeedDialQuery(qb, id);
			break;
		}
		case 1107000:
		case 1107001: {
			SecKidsUriHelper helper = SecKidsUriHelper.create(contactsProvider);
			helper.buildKidsQuery(qb, uri, queryLocalParams);
			break;
		}
		case 1109001: {
			return queryCursorIndexer(db, uri, projectionIn, cancellationSignal, queryLocalParams);
		}
		case 1110000: {
			return queryPhoneNameMatches(db, uri);
		}
		case 1112000: {
			if (EnterpriseExceptionConcept.isEnabled()) {
				// The last path segment must parse as an int; when the feature is off, an empty
				// result with the requested projection is returned instead.
				return EnterpriseExceptionConcept.createProcessCursor(Integer.parseInt(uri.getLastPathSegment()));
			}
			return ContactsProvider2.queryEmptyResult(uri, projectionIn);
		}
		case 1114001: {
			// This code is matched only to be rejected, with a message built for the URI.
			throw new UnsupportedOperationException(UriExceptionMessageUtils.getExceptionMessage(provider.getContext(), uri));
		}
		default: {
			// The fallback ignores `qb`, `uri` and the projection and works from
			// `queryLocalParams` and the access-count threshold.
			return secContactsProvider3.query(appContext, db, minAccessCount, queryLocalParams, providerInterface);
		}
		}

		return null;
	}

	public void updateKeypadEnabled() {
		isKeypadEnabled = secHelper.isKeypadEnabled();
	}

	/**
	 * Returns the affected row count; `1020000` turns the feedback result into 1 or 0.
	 */
	public Integer updateInternal(int match, SQLiteDatabase db, Uri uri, ContentValues values, String selection,
			String[] selectionArgs, boolean callerIsSyncAdapter, KnoxUtils knoxUtils) {
		switch (match) {
		case 1002005: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			return helper.updateName(uri, values, knoxUtils);
		}
		case 1002009: {
			SecSimUriHelper helper = SecSimUriHelper.create(contactsProvider);
			return helper.updatePhone(uri, values, knoxUtils);
		}
		case 1002011: {
			// This update URI performs a trash delete and always flags sync, whoever the caller
			// is.
			contactsProvider.prepareForWrite();
			contactsProvider.syncToNetwork = true;
			SecRawContactsUriHelper helper = SecRawContactsUriHelper.create(contactsProvider, trashSearchIndexManager);
			int count = helper.deleteFromTrash(db, selection, selectionArgs);
			return count;
		}
		case 1006000: {
			SecAggregationUriHelper helper = SecAggregationUriHelper.create(contactsProvider);
			int count = helper.updateAggregationExceptions(db, uri, values, callerIsSyncAdapter);
			// Here `prepareForWrite` runs after the helper has already updated the aggregation
			// rows.
			contactsProvider.prepareForWrite();
			if (count > 0) {
				contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			}
			return count;
		}
		case 1006001:
		case 1006002: {
			SecAggregationUriHelper helper = SecAggregationUriHelper.create(contactsProvider);
			int count = helper.updateAggregationSuggestion(db, uri, match, values, callerIsSyncAdapter);
			contactsProvider.prepareForWrite();
			if (count > 0) {
				contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			}
			return count;
		}
		case 1020000: {
			boolean success = handleDataUsageFeedback(uri, true, null);
			if (success) {
				contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			}
			return success ? 1 : 0;
		}
		case 1021000: {
			return updateFrequentContact(uri, knoxUtils, null);
		}
		// Emergency updates go straight to `secHelper` and leave the sync flag untouched.
		case 1101002: {
			return secHelper.updateEmergency(db, values, selection, selectionArgs);
		}
		case 1101004: {
			String emergencyId = uri.getLastPathSegment();
			return secHelper.updateEmergencyById(db, values, emergencyId);
		}
		case 1102001: {
			SecSpeedDialUriHelper helper = SecSpeedDialUriHelper.create(contactsProvider, callerThreadLocal::get);
			int count = helper.updateSpeedDial(db, values, selection, selectionArgs);
			if (count > 0) {
				contactsProvider.syncToNetwork |= !callerIsSyncAdapter;
			}
			return count;
		}
		case 1107001: {
			// The kids id is passed as the raw path segment string, not parsed.
			String kidsId = uri.getLastPathSegment();
			SecKidsUriHelper helper = SecKidsUriHelper.create(contactsProvider);
			return helper.updateKids(db, values, kidsId);
		}
		default: {
			// The fallback params carry db, uri, values and selection.
			SecUpdateParams params = new SecUpdateParams(db, uri, values, selection);
			return secContactsProvider3.update(appContext, params, providerInterface);
		}
		}
	}

	/**
	 * Appends a parenthesized subquery returning `raw_contact_id` values from `name_lookup`, so
	 * the caller must place it where a set of ids is expected.
	 */
	public void appendNameLookupSelection(StringBuilder where, String nameFilter, int match) {
		// The filter is normalized before being placed inside the LIKE literals below.
		String filter = NameNormalizer.normalize(nameFilter);

		where.append("(SELECT raw_contact_id FROM name_lookup WHERE ");
		switch (match) {
		// `%f%` matches the normalized filter anywhere, `f%` only as a prefix, and `f` without
		// wildcards only the whole value; for code 1012007 the result is `(SELECT raw_contact_id
		// FROM name_lookup WHERE normalized_name LIKE 'f%' AND name_type=8)`.
		case 1012006: {
			where.append("normalized_name LIKE '%").append(filter).append("%' AND name_type=7");
			break;
		}
		case 1012007: {
			where.append("normalized_name LIKE '").append(filter).append("%' AND name_type=8");
			break;
		}
		case 1012008: {
			where.append("normalized_name LIKE '").append(filter).append("' AND name_type IN (7,10)");
			break;
		}
		case 1012009: {
			where.append("normalized_name LIKE '").append(filter).append("%' AND name_type IN (7,10)");
			break;
		}
		default: {
			where.append("(normalized_name LIKE '%").append(filter).append("%' AND name_type=7)").append(" OR ")
					.append("(normalized_name LIKE '").append(filter).append("%' AND name_type=8)");
		}
		}
		where.append(")");
	}

	public void initProfileProvider(ProviderInfo info, ContentProvider provider) {
		// With null info, `saProfileProvider` and `saProfileDatabaseHelper` stay null, and the
		// `cacheProfile*` call methods cannot open their database.
		if (info != null) {
			saProfileProvider = new SAProfileProvider(contactsProvider);
			saProfileProvider.initialize(contactsProvider.dbHelper, "contacts", contactsProvider,
					contactsProvider);
			saProfileProvider.attachInfo(provider.getContext(), info);
			// The helper is read only after `initialize` and `attachInfo` have run on the new
			// provider.
			saProfileDatabaseHelper = saProfileProvider.getDatabaseHelper();
		}
	}
}
