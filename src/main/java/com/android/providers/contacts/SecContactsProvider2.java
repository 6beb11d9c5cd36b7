/*
 * Adds extra contact provider features on top of a ContactsProvider2 instance: extra column
 * projection maps, extra content URI match codes, reading SIM accounts from the accounts table,
 * and grouping trashed contacts by trash timestamp. The constructor keeps the wrapped provider and
 * builds a ContactsProvider2Interface adapter. Each adapter method reads that provider or a
 * database helper when it is called, so a call always sees the current state. The static
 * initializer builds every projection map once, when the class loads, and registers two groups of
 * match codes with DualAppContactsFilter. Callers must pass their matcher to addSecUriMatches
 * before these paths can be matched.
 */
package com.android.providers.contacts;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.SemSystemProperties;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.enterprise.sec.DualAppContactsFilter;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.SecContactsProvider3;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.eventlog.EventLogUtil;
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.ProviderAccessStats;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.android.providers.contacts.util.sec.UriMatcher;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

// Samsung-specific extensions to ContactsProvider2: extra projections, URI matches,
// SIM account lookup and trash index queries.
public class SecContactsProvider2 {
  /**
   * Shared by all instances; the static initializer sets it to null, and getAppContext returns it
   * as it stands.
   */
  public static Context appContext;
  public static final List SEC_ACCOUNT_TYPES;
  public ContactsDatabaseHelper contactsDatabaseHelper;
  public static final boolean DEBUGGABLE;
  public static final List SUPPORTED_ACCOUNT_TYPES;
  public static final ProjectionMap SEC_OTHER_NAME_COLUMNS;
  public static final ProjectionMap SEC_CONTACTS_COLUMNS;
  public static final ProjectionMap SEC_ACCOUNT_COLUMNS;
  public static final ProjectionMap SEC_CONTACTS_VIEW_PREFERRED_COLUMNS;
  public static final ProjectionMap SEC_RAW_CONTACTS_COLUMNS;
  public static final ProjectionMap SEC_GROUPED_NAME_COLUMNS;
  public static final ProjectionMap SEC_NAME_COLUMNS;
  public static final ProjectionMap SEC_DATA_GROUP_COLUMNS;
  /**
   * Each thread starts with its own value of false, supplied by returnFalse, so a value set on one
   * thread does not affect another.
   */
  public final ThreadLocal threadLocalFlag = ThreadLocal.withInitial(() -> returnFalse());
  public static final ProjectionMap SEC_CONTACTS_VIEW_COLUMNS;
  /**
   * Final and set to true in the constructor, so its value is fixed for the life of the instance.
   */
  public final boolean enabled;
  public static final ProjectionMap SEC_GROUPS_COLUMNS;
  public static final ProjectionMap AGGREGATED_DATA_USAGE_STAT_COLUMNS;
  public SecContactsProvider3 secContactsProvider3 = new SecContactsProvider3();
  public static final ProjectionMap DEFAULT_EMERGENCY_COLUMNS;
  public static final ProjectionMap SEC_CUSTOM_ALERT_COLUMNS;
  public static final ProjectionMap SEC_CONTACTS_WITH_GROUP_COLUMNS;
  public static final ProjectionMap SEC_NAME_WITH_IDS_COLUMNS;
  public static final ProjectionMap PHOTO_COLUMNS;
  public static final ProjectionMap DATA_USAGE_STAT_COLUMNS;
  /**
   * Built once per instance with the argument true.
   */
  public final TransactionContext transactionContext = new TransactionContext(true);
  public static final ProjectionMap SEC_UNGROUPED_COUNT_COLUMNS;
  public final ContactsProvider2 contactsProvider;
  public ArrayMap accountMap;
  /**
   * Starts as null; getInstance and getContactsProviderInstance both return this field as it
   * stands.
   */
  public static ContactsProvider2 INSTANCE = null;
  public String[] columnNames;
  public AbstractContactAggregator contactAggregator;
  public ContactsProvider2Interface providerInterface;
  public TrashSearchIndexManager trashSearchIndexManager;
  public Boolean cachedFlag;
  public TransactionContext transactionContext2;
  public ProviderAccessStats providerAccessStats;
  public ContactsProvider2SecHelper secHelper;
  public NameSplitter nameSplitter;
  public GlobalSearchSupport globalSearchSupport;
  /**
   * No initial value is supplied, so get() returns null on any thread that has not yet called
   * set().
   */
  public final ThreadLocal callerThreadLocal = new ThreadLocal<>();
  public boolean isKeypadEnabled;
  public boolean initialized;
  public boolean contactsModified;
  public boolean isUpdating;
  public boolean isTrashBinOn;
  public AndroidSettingDataSource.Observer keypadSettingObserver;
  public BroadcastReceiver broadcastReceiver;
  public AndroidSettingDataSource.Observer trashSettingObserver;
  public StringBuilder stringBuilder;
  public SAProfileDatabaseHelper saProfileDatabaseHelper;
  public SAProfileProvider saProfileProvider;

  /**
   * The adapter is built before contactsProvider is assigned. This is harmless because its methods
   * look up the provider and helpers through the outer instance each time they run, not while the
   * object is being built.
   */
  public SecContactsProvider2(ContactsProvider2 contactsProvider) {
    this.enabled = true;
    this.isKeypadEnabled = false;
    this.initialized = false;
    this.contactsModified = false;
    this.isUpdating = false;
    this.isTrashBinOn = false;
    this.keypadSettingObserver = null;
    this.broadcastReceiver = null;
    this.trashSettingObserver = null;
    // Every method forwards to one target: the wrapped provider, a static member of
    // ContactsProvider2, or the helper from getDatabaseHelper or getOrCreateDatabaseHelper. The
    // interface's method names differ from the target calls, so the forwarding below is what
    // actually runs.
    this.providerInterface = new ContactsProvider2Interface() {
      @Override
      public long getContactIdOf(long id) {
        return getOrCreateDatabaseHelperOf(SecContactsProvider2.this).getContactIdOf(id);
      }

      @Override
      public boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        // Forwards to a static method on ContactsProvider2, so no provider instance is involved in
        // this call.
        return ContactsProvider2.isUpdateAllowed(uri, key, defaultValue);
      }

      @Override
      public String getQueryParameter(Uri uri, String key) {
        return ContactsProvider2.resolveSelection(uri, key);
      }

      @Override
      public long getEmailMimeTypeId() {
        return getOrCreateDatabaseHelperOf(SecContactsProvider2.this).getCurrentVersion();
      }

      @Override
      public boolean isPhoneNumber(String accountType) {
        return getContactsProvider(SecContactsProvider2.this).isSupportedAccountType(accountType);
      }

      @Override
      public void applyContactsTables(SQLiteQueryBuilder builder, Uri uri, String[] projection, boolean flag) {
        getContactsProvider(SecContactsProvider2.this).applyProjection(builder, uri, projection, flag);
      }

      @Override
      public String getGroupsViewName() {
        return getDatabaseHelperOf(SecContactsProvider2.this).getViewName();
      }

      @Override
      public String[] prependSelectionArg(String[] projection, String column) {
        return getContactsProvider(SecContactsProvider2.this).appendSortColumns(projection, column);
      }

      @Override
      public String getAuthority() {
        return getDatabaseHelperOf(SecContactsProvider2.this).getAuthority();
      }

      @Override
      public String getGroupMembershipMimeTypeId() {
        return String.valueOf(getDatabaseHelperOf(SecContactsProvider2.this).getDatabaseName());
      }

      @Override
      public void appendAccountFilter(SQLiteQueryBuilder builder, long id, Uri uri) {
        getContactsProvider(SecContactsProvider2.this).appendAccountFilter(builder, id, uri);
      }

      @Override
      public String getContactView(boolean flag) {
        return getDatabaseHelperOf(SecContactsProvider2.this).buildAccountSelection(flag);
      }

      // Seven of the eight arguments are passed on to applyQueryFilters, in the order builder,
      // uri, projection, flag, id, thirdFlag, fourthFlag.
      @Override
      public void setContactsTables(SQLiteQueryBuilder builder, Uri uri, String[] projection, boolean flag, long id,
          boolean secondFlag, boolean thirdFlag, boolean fourthFlag) {
        getContactsProvider(SecContactsProvider2.this).applyQueryFilters(builder, uri, projection, flag, id, thirdFlag,
            fourthFlag);
      }

      @Override
      public void appendSearchIndexClause(StringBuilder builder, String filter) {
        SecContactsProvider2.this.appendSearchSnippet(builder, filter);
      }

      @Override
      public long getPhoneMimeTypeId() {
        return getOrCreateDatabaseHelperOf(SecContactsProvider2.this).getLastSyncTime();
      }

      // Writes a static field on ContactsProvider2, so the change reaches every provider instance,
      // not just the wrapped one.
      @Override
      public void setDirty(boolean dirty) {
        ContactsProvider2.dirty = dirty;
      }

      @Override
      public Long getAccountId(Account account) {
        return getOrCreateDatabaseHelperOf(SecContactsProvider2.this).getAccountId(account);
      }
    };
    this.nameSplitter = null;
    this.contactsProvider = contactsProvider;
  }

  /**
   * Opens a readable database through the contacts helper that the wrapped provider holds.
   */
  private SQLiteDatabase getContactsReadableDatabase() {
    return contactsProvider.contactsHelper.getReadableDatabase();
  }

  /**
   * Turns a name into a full-text OR term. Each token of type 2 is converted to a sort key, and
   * the keys are joined with no separator. If no such token exists, or the keys come out empty,
   * full_sql is left unchanged. full_sql must already end in a clause that " OR name:" can extend.
   */
  public static void appendPinyinNameClause(StringBuilder full_sql, String name) {
    ArrayList tokens = HanziToPinyin.getInstance().getTokens(name);
    if (tokens != null && tokens.size() > 0) {
      StringBuilder pinyinClause = new StringBuilder();

      for (Object o : tokens) {
        HanziToPinyin.Token token = (HanziToPinyin.Token) o;
        // Tokens of any other type are skipped, so a name with no type-2 tokens adds nothing.
        if (2 == token.type) {
          pinyinClause.append(NameNormalizer.toSortKey(token.target));
        }
      }

      if (!TextUtils.isEmpty(pinyinClause.toString())) {
        full_sql.append(" OR name:");
        full_sql.append(pinyinClause);
      }
    }

  }

  private String getContactsDatabaseKey() {
    return contactsProvider.contactsHelper.getDatabaseKey();
  }

  /**
   * Stores the matcher in the event log under the key "matcher" and returns null as the Unit
   * result.
   */
  public static Unit logUriMatcher(UriMatcher uriMatcher) {
    EventLogUtil.putValue("matcher", uriMatcher);
    return null;
  }

  private SQLiteDatabase getContactsReadableDatabaseAlt() {
    return contactsProvider.contactsHelper.getReadableDatabase();
  }

  /**
   * Opens the profile database through the wrapped provider's profile helper, which is separate
   * from the contacts helper.
   */
  private SQLiteDatabase getProfileReadableDatabase() {
    return contactsProvider.profileHelper.getReadableDatabase();
  }

  /**
   * The constructor does not assign saProfileDatabaseHelper, so it must be set before this method
   * is called.
   */
  private SQLiteDatabase getSaProfileReadableDatabase() {
    return saProfileDatabaseHelper.getReadableDatabase();
  }

  /**
   * Gets the call log database from the helper's shared instance for this context, not from the
   * contacts helper.
   */
  public static SQLiteDatabase getCallLogDatabase(Context context) {
    return CallLogDatabaseHelper.getInstance(context).getDatabase();
  }

  /**
   * Builds one SimAccount for each account row that has a slot index and a file type, in the order
   * the cursor returns them. Rows are filtered as follows: a row with slot 0 and file type 1
   * becomes SimAccount(name, type, 0, 1); a row with slot -1, or with a null slot or null type, is
   * skipped. The method never returns null, but on failure the list may be empty or partial.
   */
  public static List getSimAccounts(SQLiteDatabase database) {
    List simAccounts = new ArrayList<>();

    // Try-with-resources closes the cursor even when building an account throws.
    try (Cursor cursor = database.rawQuery(
        "SELECT DISTINCT _id,account_name,account_type,sim_slot_index,sim_ef_type FROM accounts", null)) {
      // A null constructor means the platform is older than S. In that case the loop is skipped
      // and the list comes back empty.
      Constructor constructor = getSimAccountConstructor();
      if (constructor != null) {
        while (cursor.moveToNext()) {
          // Columns 3 and 4 are sim_slot_index and sim_ef_type, as listed in the query string.
          if (!cursor.isNull(3) && !cursor.isNull(4)) {
            int slotIndex = cursor.getInt(3);
            int fileType = cursor.getInt(4);
            if (slotIndex < 0) {
              continue;
            }

            // The constructor is invoked by reflection, so the argument order must match the
            // (String, String, int, int) signature looked up in getSimAccountConstructor.
            ContactsContract.SimAccount simAccount = (ContactsContract.SimAccount) constructor.newInstance(
                cursor.getString(1), cursor.getString(2), slotIndex, fileType);
            simAccounts.add(simAccount);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return simAccounts;
  }

  public static Boolean returnFalse() {
    return false;
  }

  public static ContactsProvider2 getInstance() {
    return INSTANCE;
  }

  /**
   * Sets the keypad mode before running the task, so the runnable sees the mode that was just read
   * from settings.
   */
  public static void runWithKoreaKeypadSetting(Runnable runnable, boolean flag) {
    int koreaKeypadType = SecContactsProvider2.getKoreaKeypadType();
    DialerKeypadNumberUtils.setMode(koreaKeypadType);
    CpLog.log("SecContactsProvider2", "mKoreaKeypadSettingObserver :: KoreaKeypadType = " + koreaKeypadType, null);
    runnable.run();
  }

  /**
   * Re-reads the trash setting into isTrashBinOn. When trash is now off, it first notifies the
   * provider and then deletes every raw contact held in trash, using the writable contacts
   * database.
   */
  private void onTrashSettingChanged(boolean flag) {
    isTrashBinOn = AndroidSettingDataSource.INSTANCE.isTrashBinOn();
    CpLog.log("SecContactsProvider2", "mTrashSettingObserver :: mIsTrashBinOn = " + isTrashBinOn, null);
    if (!isTrashBinOn) {
      contactsProvider.onTrashBinTurnedOff();
      TrashUtils.deleteAllRawContactsInTrash(getDatabaseHelper().getWritableDatabase());
    }
  }

  /**
   * Reads the value fresh from settings on every call; nothing is cached here.
   */
  public static int getKoreaKeypadType() {
    return AndroidSettingDataSource.INSTANCE.getKoreanKeypadType();
  }

  /**
   * Returns null on platforms older than S, or if the lookup throws. getSimAccounts treats null as
   * "no SIM accounts".
   */
  public static Constructor getSimAccountConstructor() {
    try {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContactsContract.SimAccount.class.getConstructor(String.class, String.class, int.class, int.class) : null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns one entry per distinct sec_trash_timestamp, ordered by sortOrder. For example, trashed
   * rows stamped A, A and B give titles [A, B] and counts [2, 1]. No rows gives two zero-length
   * arrays.
   */
  public static Bundle queryTrashIndex(SQLiteDatabase database, SQLiteQueryBuilder queryBuilder, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
    String[] projection = new String[]{"sec_trash_timestamp", "count"};
    HashMap trashIndex = Maps.newHashMap();
    trashIndex.put("sec_trash_timestamp", "sec_trash_timestamp");
    // COUNT(*) only counts per timestamp because the query below groups by sec_trash_timestamp.
    trashIndex.put("count", "COUNT(*) AS count");
    // Replaces the caller's projection map on this builder, so afterwards only these two columns
    // can be resolved through it.
    queryBuilder.setProjectionMap(trashIndex);

    Bundle cursorBundle;
    // Arguments in order: no HAVING clause, no limit. The cancellation signal can abort the query.
    try (Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, "sec_trash_timestamp", null, sortOrder, null, cancellationSignal)) {
      int count = cursor.getCount();
      String[] titles = new String[count];
      int[] counts = new int[count];

      // Loops exactly getCount() times, so every moveToNext call lands on a valid row.
      for (int i = 0; i < count; ++i) {
        cursor.moveToNext();
        titles[i] = cursor.getString(cursor.getColumnIndex("sec_trash_timestamp"));
        counts[i] = cursor.getInt(cursor.getColumnIndex("count"));
      }

      cursorBundle = new Bundle();
      cursorBundle.putStringArray("com.samsung.provider.extra.TRASH_INDEX_TITLES", titles);
      cursorBundle.putIntArray("com.samsung.provider.extra.TRASH_INDEX_COUNTS", counts);
    }

    return cursorBundle;
  }

  /**
   * Registers paths under the contacts authority. In each pattern, # stands for a numeric segment
   * and * for any single segment. The matcher must already exist; SecContactsProvider3.init() runs
   * after all paths are added.
   */
  public static void addSecUriMatches(UriMatcher uriMatcher) {
    uriMatcher.addURI("com.android.contacts", "contacts/speeddial", 1102000);
    uriMatcher.addURI("com.android.contacts", "contacts/speeddial/#", 1102001);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/#/display_namecard", 1002003);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn", 1002004);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn/#", 1002005);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn/emails", 1002006);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn/subId/#", 1002008);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn/subId/#/#", 1002009);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/adn/emails/subId/#", 1002010);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/wipe_out", 1002007);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/filter/*", 1002001);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/restore_from_trash", 1002011);
    uriMatcher.addURI("com.android.contacts", "data_groupby", 1003000);
    uriMatcher.addURI("com.android.contacts", "data_simple_groupby", 1003100);
    uriMatcher.addURI("com.android.contacts", "data_groupby/contacts_filter/*", 1003001);
    uriMatcher.addURI("com.android.contacts", "data/group_membership", 1010013);
    uriMatcher.addURI("com.android.contacts", "data/phone_emails", 1003006);
    uriMatcher.addURI("com.android.contacts", "data/phone_emails/#", 1003007);
    // Shares code 1003008 with the path above, so the filter path matches the same way with or
    // without a trailing segment.
    uriMatcher.addURI("com.android.contacts", "data/phone_emails/filter", 1003008);
    uriMatcher.addURI("com.android.contacts", "data/phone_emails/filter/*", 1003008);
    uriMatcher.addURI("com.android.contacts", "data/group_membership_only_raw_contact_id", 1010030);
    uriMatcher.addURI("com.android.contacts", "data/usagefeedback_delete/*", 1020000);
    uriMatcher.addURI("com.android.contacts", "phone_lookup_with_profile/*", 1004002);
    uriMatcher.addURI("com.android.contacts", "phone_lookup_n/#/*", 1004000);
    uriMatcher.addURI("com.android.contacts", "phone_lookup_n_with_profile/#/*", 1004003);
    uriMatcher.addURI("com.android.contacts", "phone_lookup_n_enterprise/#/*", 1004001);
    uriMatcher.addURI("com.android.contacts", "link_contacts/*", 1006000);
    uriMatcher.addURI("com.android.contacts", "unlink_contacts/*", 1006001);
    uriMatcher.addURI("com.android.contacts", "unlink_contacts", 1006002);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup/*", 1012005);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup_first_pinyin/*", 1012006);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup_full_pinyin/*", 1012007);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup_full/*", 1012008);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup_from_first/*", 1012009);
    uriMatcher.addURI("com.android.contacts", "digit_name_lookup_chn/*", 1110000);
    uriMatcher.addURI("com.android.contacts", "profile/delete_photo/#", 1019001);
    uriMatcher.addURI("com.android.contacts", "wipe_out", 1104001);
    uriMatcher.addURI("com.android.contacts", "data/phone_emails_ime/filter/*", 1003016);
    uriMatcher.addURI("com.android.contacts", "emergency", 1101000);
    uriMatcher.addURI("com.android.contacts", "emergency/service", 1101001);
    uriMatcher.addURI("com.android.contacts", "emergency/personal", 1101002);
    uriMatcher.addURI("com.android.contacts", "emergency/message", 1101003);
    uriMatcher.addURI("com.android.contacts", "emergency/#", 1101004);
    uriMatcher.addURI("com.android.contacts", "emergency/primary_phones", 1101005);
    uriMatcher.addURI("com.android.contacts", "kids", 1107000);
    uriMatcher.addURI("com.android.contacts", "kids/#", 1107001);
    uriMatcher.addURI("com.android.contacts", "kids/import", 1107002);
    uriMatcher.addURI("com.android.contacts", "kids/#/display_photo", 1107003);
    uriMatcher.addURI("com.android.contacts", "name_lookup/*", 1109001);
    uriMatcher.addURI("com.android.contacts", "candidate_join", 1008000);
    uriMatcher.addURI("com.android.contacts", "process/#", 1112000);
    // Registered for both two-segment and one-segment forms under one code, so code that handles
    // 1001009 must cope with either form.
    uriMatcher.addURI("com.android.contacts", "raw_contacts/dormant/*/*", 1001009);
    uriMatcher.addURI("com.android.contacts", "raw_contacts/dormant/*", 1001009);
    uriMatcher.addURI("com.android.contacts", "sec_test", 1114001);
    SecContactsProvider3.init();
  }

  /**
   * A static bridge, so the anonymous adapter can reach the wrapped provider through an explicit
   * outer reference.
   */
  public static ContactsProvider2 getContactsProvider(SecContactsProvider2 secContactsProvider2) {
    return secContactsProvider2.contactsProvider;
  }

  /**
   * Returns the instance's existing helper, through getDatabaseHelper.
   */
  public static ContactsDatabaseHelper getDatabaseHelperOf(SecContactsProvider2 secContactsProvider2) {
    return secContactsProvider2.getDatabaseHelper();
  }

  /**
   * Goes through getOrCreateDatabaseHelper, whereas getDatabaseHelperOf uses getDatabaseHelper.
   */
  public static ContactsDatabaseHelper getOrCreateDatabaseHelperOf(SecContactsProvider2 secContactsProvider2) {
    return secContactsProvider2.getOrCreateDatabaseHelper();
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static ContactsProvider2 getContactsProviderInstance() {
    return INSTANCE;
  }

  static {
    // True only when the property reads exactly 1; if the property is unset it reads as 0, which
    // gives false.
    DEBUGGABLE = SemSystemProperties.getInt("ro.debuggable", 0) == 1;
    SEC_ACCOUNT_TYPES = Lists.newArrayList(new String[]{"vnd.sec.contact.phone", "vnd.sec.contact.phone_personal", "vnd.sec.contact.phone_knox", "vnd.sec.contact.phone_knox2", "vnd.sec.contact.phone_knox3", "vnd.sec.contact.phone_knox_securefolder", "vnd.sec.contact.agg.account_type", "vnd.sec.contact.sim", "vnd.sec.contact.sim2", "com.android.nttdocomo", "com.sec.orca.easysignup"});
    SEC_CONTACTS_COLUMNS = ProjectionMap.builder().add("is_private").add("sec_call_background").add("sec_preferred_phone_account_name").add("sec_preferred_phone_account_id").add("sec_preferred_video_call_account_name").add("sec_preferred_video_call_account_id").build();
    // add(alias, expression) exposes the alias while selecting the expression. Here the names
    // times_used and last_time_used are read from sec_data_usage_stat.
    DATA_USAGE_STAT_COLUMNS = ProjectionMap.builder().add("times_used", "sec_data_usage_stat.times_used").add("last_time_used", "sec_data_usage_stat.last_time_used").build();
    // A one-argument add maps a column to itself; display_name_reverse is served from
    // display_name_alt.
    SEC_RAW_CONTACTS_COLUMNS = ProjectionMap.builder().add("display_name_reverse", "display_name_alt").add("creation_time").add("sec_custom_vibration").add("sec_custom_alert").add("sec_recently").add("sec_led").add("sec_preferred_sim").add("sec_in_trash").add("sec_trash_timestamp").add("sec_trash_caller_package").build();
    SEC_CONTACTS_WITH_GROUP_COLUMNS = ProjectionMap.builder().add("custom_ringtone").add("display_name").add("display_name_reverse", "display_name_alt").add("creation_time").add("sec_custom_vibration").add("sec_custom_alert").add("sec_recently").add("sec_led").add("sec_preferred_sim").add("title", "title").add("group_ringtone").add("group_vibration").add("group_alert").add("group_dormant").add("sec_restored_account_id").add("sec_starred_order").build();
    PHOTO_COLUMNS = ProjectionMap.builder().add("photo_id").add("photo_file_id").build();
    SEC_GROUPS_COLUMNS = ProjectionMap.builder().add("is_restricted").add("title", "title").add("group_ringtone").add("group_vibration").add("group_alert").add("group_dormant").add("link_accounts").add("link_count").build();
    SEC_DATA_GROUP_COLUMNS = ProjectionMap.builder().add("_id").add("contact_id").add("raw_contact_id").add("data_id").add("name_raw_contact_id").add("deleted").add("is_user_profile").add("is_restricted").add("title", "title").add("group_ringtone").add("group_vibration").add("group_alert").add("group_dormant").add("link_accounts").add("link_count").build();
    SEC_NAME_COLUMNS = ProjectionMap.builder().add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    SEC_NAME_WITH_IDS_COLUMNS = ProjectionMap.builder().add("_id").add("raw_contact_id").add("hash_id").add("contact_id").add("name_raw_contact_id").add("raw_contact_is_user_profile").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    SEC_OTHER_NAME_COLUMNS = ProjectionMap.builder().add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    // MIN(_id) is an aggregate, so this map only fits queries that GROUP BY the other columns.
    SEC_GROUPED_NAME_COLUMNS = ProjectionMap.builder().add("_id", "MIN(_id)").add("contact_id").add("raw_contact_is_user_profile").add("hash_id").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    SEC_CONTACTS_VIEW_COLUMNS = ProjectionMap.builder().add("display_name_reverse", "contacts_view.display_name_alt").add("sec_custom_vibration", "contacts_view.sec_custom_vibration").add("sec_custom_alert", "contacts_view.sec_custom_alert").add("is_sim").add("sec_led", "contacts_view.sec_led").add("data_id", "data._id").add("display_name_source", "contacts_view.display_name_source").build();
    SEC_CONTACTS_VIEW_PREFERRED_COLUMNS = ProjectionMap.builder().add("sec_preferred_sim", "contacts_view.sec_preferred_sim").add("sec_call_background", "contacts_view.sec_call_background").add("sec_preferred_phone_account_name", "contacts_view.sec_preferred_phone_account_name").add("sec_preferred_phone_account_id", "contacts_view.sec_preferred_phone_account_id").add("sec_preferred_video_call_account_name", "contacts_view.sec_preferred_video_call_account_name").add("sec_preferred_video_call_account_id", "contacts_view.sec_preferred_video_call_account_id").build();
    SEC_CUSTOM_ALERT_COLUMNS = ProjectionMap.builder().add("custom_ringtone").add("sec_custom_vibration").add("sec_custom_alert").add("sec_custom_dormant_group").add("creation_time").add("sec_call_background").build();
    // Always yields the constant 0 for sec_ungrouped_count, whatever the row holds.
    SEC_UNGROUPED_COUNT_COLUMNS = ProjectionMap.builder().add("sec_ungrouped_count", "0").build();
    SEC_ACCOUNT_COLUMNS = ProjectionMap.builder().add("sec_restored_account_id").add("sec_supports_uploading").build();
    // Uses SUM and MAX so that usage rows for one grouped result fold into one total and one
    // latest time. The caller's query must group.
    AGGREGATED_DATA_USAGE_STAT_COLUMNS = ProjectionMap.builder().add("times_used", "SUM(sec_data_usage_stat.times_used)").add("last_time_used", "MAX(sec_data_usage_stat.last_time_used)").build();
    DEFAULT_EMERGENCY_COLUMNS = ProjectionMap.builder().add("default_emergency", "0").build();
    SUPPORTED_ACCOUNT_TYPES = Lists.newArrayList(new String[]{"com.google", "vnd.sec.contact.phone", "com.android.nttdocomo", "com.osp.app.signin", "com.samsung.android.exchange", "com.skt.prod", "vnd.tmobileus.contact.phone", "com.kddi.ast.auoneid", "com.android.sharepoint", "com.google.android.gm.exchange"});
    // Stays null until something assigns it; getAppContext returns null until then.
    appContext = null;

    // Registers one list of match codes with the flag true and a second list with false. Some
    // codes, such as 1102000 and 1003006, are also registered as paths in addSecUriMatches.
    DualAppContactsFilter.addMatchCodes(true,
        new Integer[]{1008000, 1001008, 1001002, 1001018, 1102000, 1003006, 1003008, 1003007, 1003016, 1003000,
        1003001, 1012005, 1110000, 1012006, 1012009, 1012008, 1012007, 1010037, 1010042, 1010035, 1107000,
        1107001, 1109001, 1004000, 1004001, 1004003, 1004002, 1112000, 1019000, 1001009, 1002001});
    DualAppContactsFilter.addMatchCodes(false,
        new Integer[]{1001000, 1001019, 1001007, 1001020, 1010024, 1010021, 1010022, 1010005, 1010006});
  }
}
