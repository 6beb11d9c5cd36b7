/*
 * Provides raw contact operations: adding group memberships across the raw contacts of one
 * contact, building raw contact queries, restoring rows from trash and removing the raw contacts
 * of one account. Group membership reads the contact's raw contacts joined with their accounts and
 * inserts a membership data row for each eligible one, choosing the group by account type. Trash
 * restore hands provider callbacks and a SIM insert path to TrashUtils. It refreshes the trash
 * search index and the trash state notice only when rows were reset. All writes go through the
 * shared ContactsProvider2.
 */
package com.android.providers.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.providers.contacts.sec.queryhelper.dataHandler.GroupDataHandler;
import com.android.providers.contacts.sec.queryhelper.query.SecRawContactsQueryBuilder;
import com.android.providers.contacts.sec.trashbin.TrashStateNoticeManager;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.TrashUtils;

import java.util.Locale;

public class SecRawContactsUriHelper {
  public final ContactsProvider2 provider;
  public final TrashSearchIndexManager trashSearchIndexManager;

  public SecRawContactsUriHelper(ContactsProvider2 provider, TrashSearchIndexManager
      trashSearchIndexManager) {
    this.provider = provider;
    this.trashSearchIndexManager = trashSearchIndexManager;
  }

  /**
   * Static accessor through which the anonymous callback in deleteFromTrash reaches the outer
   * provider.
   */
  public static ContactsProvider2 getProvider(SecRawContactsUriHelper helper) {
    return helper.provider;
  }

  public static SecRawContactsUriHelper create(ContactsProvider2 provider, TrashSearchIndexManager
      trashSearchIndexManager) {
    return new SecRawContactsUriHelper(provider, trashSearchIndexManager);
  }

  /**
   * Builds a new SIM helper on each call and inserts the values as a SIM contact, returning its
   * id; this is the SIM insert callback handed to trash restore.
   */
  private long
  delegateToSim(Uri uri, ContentValues values, boolean callerIsSyncAdapter, long subscriptionId, int
      profileType, boolean useMultiSim) {
    SecSimUriHelper simUriHelper = SecSimUriHelper.create(provider);
    return simUriHelper.insertSimContact(values, callerIsSyncAdapter, subscriptionId, profileType, useMultiSim);
  }

  public SQLiteDatabase getReadableDb() {
    // The provider is switched to contact mode before its readable database is handed out, so
    // readers get contacts data rather than profile data.
    provider.switchToContactMode();
    return provider.getDatabaseHelper().getReadableDatabase();
  }

  public long insertGroupMembership(Context context, ContentValues contentValues) {
    ContentValues groupValues = new ContentValues();
    String accountName = contentValues.getAsString("account_name");
    String accountType = contentValues.getAsString("account_type");
    String mimetype = contentValues.getAsString("mimetype");
    String groupSystemId = contentValues.getAsString("title");
    // title carries the group system id used to find or create groups, while data1 is a group row
    // id used as given for sync accounts.
    Long groupDataId = contentValues.getAsLong("data1");

    if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
      throw new IllegalStateException(" Groups account name and account type shouldn't be null");
    }
    Long contactId = contentValues.getAsLong("contact_id");
    // The provider's shared selectionArgs1 array is overwritten and reused as the query argument;
    // without a contact_id nothing is inserted and 0 is returned.
    if (contactId != null) {
      provider.selectionArgs1[0] = String.valueOf(contactId);
    } else {
      return 0;
    }

    SQLiteDatabase writableDatabase = provider.getDatabaseHelper().getWritableDatabase();
    long result = 0;
    try (Cursor cursor = writableDatabase.query(
            "\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n    ",
            RawContactsIdQuery.projection,
            "contact_id = ?",
            provider.selectionArgs1,
            null,
            null,
            null)) {
      // Aggregate account: each raw contact gets a membership in a group of its own sync account,
      // or of the aggregate account when its account type supports uploading; all others are
      // skipped.
      if ("vnd.sec.contact.agg.account_type".equals(accountType)) {
        while (cursor.moveToNext()) {
          groupValues.clear();
          long rawContactId = cursor.getLong(0);
          String rawAccountName = cursor.getString(1);
          String rawAccountType = cursor.getString(2);
          String rawDataSet = cursor.getString(3);

          // Raw contacts with data set "plus" or in a SIM or Knox account type never get a
          // membership.
          if ("plus".equals(rawDataSet) || "vnd.sec.contact.sim".equals(rawAccountType)
              || "vnd.sec.contact.sim2".equals(rawAccountType)
              || "vnd.sec.contact.phone_knox".equals(rawAccountType)
              || "vnd.sec.contact.phone_knox2".equals(rawAccountType)
              || "vnd.sec.contact.phone_knox3".equals(rawAccountType)
              || "vnd.sec.contact.phone_knox_securefolder".equals(rawAccountType)) {
            continue;
          }

          long groupId = 0;
          if (SecContactsProvider2.SYNC3_ACCOUNT_TYPES.contains(rawAccountType)) {
            groupId = GroupDataHandler.getOrCreateGroupId(
                    context,
                    writableDatabase,
                    rawAccountName,
                    rawAccountType,
                    groupSystemId,
                    rawDataSet);
          } else if (ContactsProviderUtils.supportsUploading(writableDatabase, rawAccountType)) {
            groupId = GroupDataHandler.getOrCreateGroupId(
                    context,
                    writableDatabase,
                    "vnd.sec.contact.agg.account_name",
                    "vnd.sec.contact.agg.account_type",
                    groupSystemId,
                    rawDataSet);
          } else {
            continue;
          }
          groupValues.put("data1", groupId);
          groupValues.put("raw_contact_id", rawContactId);
          groupValues.put("mimetype", mimetype);

          // result holds the id of the last membership row inserted, or 0 when none was.
          result = provider.insertData(groupValues, false);
        }
      } else if (SecContactsProvider2.SYNC3_ACCOUNT_TYPES.contains(accountType)) {
        while (cursor.moveToNext()) {
          groupValues.clear();
          long rawContactId = cursor.getLong(0);
          String rawAccountName = cursor.getString(1);
          if (SecContactsProvider2.SYNC3_ACCOUNT_TYPES.contains(accountType)
              && accountName.equals(rawAccountName)) {
            groupValues.put("raw_contact_id", rawContactId);
            groupValues.put("mimetype", mimetype);
            groupValues.put("data1", groupDataId);
            result = provider.insertData(groupValues, false);
          }
        }
      } else {
        // Any other account type is rejected with an exception.
        throw new IllegalStateException(" Can't insert group membership because this account isn't allowed");
      }
    }
    return result;
  }

  public void buildRawContactsQuery(SQLiteQueryBuilder qb, Uri uri, String[] projection,
                             SecQueryLocalParams sqp) {
    String query = "";
    // With more than two path segments the last one is a search term, applied as a full matching
    // filter and also passed on to the table setup.
    if (uri.getPathSegments().size() > 2) {
      query = uri.getLastPathSegment();
      SecRawContactsQueryBuilder.applyFullMatchingFilter(query, sqp);
    }

    provider.setTablesAndProjectionMapForRawContacts(qb, uri, projection, query);

    String currentLanguage = Locale.KOREAN.getLanguage();
    String deviceLanguage = Locale.getDefault().getLanguage();
    // When the device language is Korean, any offset set on the query is removed.
    if (currentLanguage.equals(deviceLanguage)) {
      sqp.setOffset(null);
    }
  }

  public int deleteFromTrash(SQLiteDatabase db, String selection, String[] selectionArgs) {
    // resetRawContactsState uses these callbacks to update raw contacts, look up account ids and
    // insert SIM contacts while restoring, and returns how many rows it reset.
    int resetCount = TrashUtils.resetRawContactsState(db, new TrashUtils.ContactsProvider2Interface() {
      @Override
      public Context getContext() {
        return SecRawContactsUriHelper.getProvider(SecRawContactsUriHelper.this).getContext();
      }

      @Override
      public int updateRawContacts(ContentValues values, String selection, String[] selectionArgs,
                                   boolean callerIsSyncAdapter, boolean restoreFromTrash) {
        return SecRawContactsUriHelper.getProvider(SecRawContactsUriHelper.this).updateRawContacts(values,
            selection, selectionArgs, callerIsSyncAdapter, restoreFromTrash);
      }

      @Override
      public Long getOrCreateAccountId(String accountName, String accountType, String dataSet) {
        // Only looks up an existing account and returns null when the account has no row; nothing
        // is created here.
        return SecRawContactsUriHelper.getProvider(SecRawContactsUriHelper.this).getDatabaseHelper()
            .getAccountIdOrNull(new com.android.providers.contacts.seccommon.AccountWithDataSet(
                accountName, accountType, dataSet));
      }
    }, (uri, values, isSyncAdapter,  valuesId1, valuesId2, b) ->
        delegateToSim(uri, values, isSyncAdapter, valuesId1, valuesId2, b), selection, selectionArgs);

    // When nothing was reset, the index refresh and notice update are skipped.
    if (resetCount == 0) {
      return resetCount;
    }

    trashSearchIndexManager.updateIndex(db);

    // A supplier is passed instead of a database, so the notice update fetches the readable
    // database in contact mode when it runs.
    TrashStateNoticeManager.startTrashStateUpdate(this::getReadableDb);
    return resetCount;
  }

  public int deleteAccountContacts(SQLiteDatabase db, Uri uri) {
    String account_name = ContactsProvider2.getQueryParameter(uri, "account_name");
    String account_type = ContactsProvider2.getQueryParameter(uri, "account_type");

    // Missing account name or type returns 1 without deleting anything.
    if (TextUtils.isEmpty(account_name) || TextUtils.isEmpty(account_type)) {
      return 1;
    }
    // Accounts are verified before the account id lookup.
    provider.verifyAccounts();
    Long accountId = provider.getDatabaseHelper().
        getAccountIdOrNull(new com.android.providers.contacts.seccommon.AccountWithDataSet(
            account_name, account_type, null));
    if (accountId != null) {
      // The lookup uses a null data set, so only raw contacts of the account row without a data
      // set are deleted.
      db.execSQL("DELETE FROM raw_contacts WHERE account_id = ?",
          new String[]{String.valueOf(accountId)});
    }

    // Returns 1 however many rows were deleted.
    return 1;
  }

  /**
   * Column order sets the cursor indexes read in insertGroupMembership: 0 raw contact id, 1
   * account name, 2 account type, 3 data set.
   */
  public interface RawContactsIdQuery {
    public static final String[] projection = {
        "raw_contacts._id AS _id ",
        "accounts.account_name AS account_name",
        "accounts.account_type AS account_type",
        "accounts.data_set AS data_set"
    };
  }
}
