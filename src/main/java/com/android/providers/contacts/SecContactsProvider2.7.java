/*
 * Builds SQL fragments for contact full-text, name and phone searches, with a separate path for
 * Korean jamo input, and holds extension state and helpers for a ContactsProvider2 instance.
 * appendSearchClause is the entry point for search text: it either emits a choseong FTS match
 * narrowed by a display-name GLOB, or a normalized FTS match that appendSearchFilters then
 * rewrites, reusing appendNameLookupQuery and a LIKE fallback. The other methods insert
 * group-membership rows, connect a TrashSearchIndexManager to the provider's database helper,
 * unregister observers and a receiver held in fields, and move one account's dirty raw contacts
 * and groups to the phone account in a single transaction.
 */
package com.android.providers.contacts;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.KoreanPatternSearchHelper;
import com.android.providers.contacts.sec.SecContactsProvider3;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.queryhelper.dataHandler.GroupDataHandler;
import com.android.providers.contacts.seccommon.AccountWithDataSet;
import com.android.providers.contacts.util.NeededForTesting;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.ProviderAccessStats;
import com.android.providers.contacts.util.sec.UriMatcher;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import java.util.HashSet;
import java.util.List;

public class SecContactsProvider2 {
    public final ContactsProvider2 contactsProvider;
    public final ThreadLocal<Boolean> callerThreadLocal = new ThreadLocal<>();
    public TransactionContext transactionContext2;
    /**
     * Per-thread flag; each thread's first get() takes its value from returnFalse().
     */
    public final ThreadLocal<Boolean> threadLocalFlag = ThreadLocal.withInitial(() -> returnFalse());
    public boolean isAutoSyncOn;
    public SecContactsProvider3 secContactsProvider3 = new SecContactsProvider3();
    public TrashSearchIndexManager trashSearchIndexManager;
    public boolean aggregationEnabled;
    public final TransactionContext transactionContext = new TransactionContext(true);
    public final boolean enabled;
    public AndroidSettingDataSource.Observer settingObserver;
    public AndroidSettingDataSource.Observer koreaKeypadObserver;

    /**
     * Appends a search condition for str to sb. When str contains a compatibility jamo
     * (indexOfCompatJamo >= 0), the input is preprocessed and reduced to its choseong for the
     * normalizing FTS match, and that match is narrowed by a GLOB on the masked input against
     * raw_contacts.display_name. The GLOB pattern is wrapped in '*' on both sides, so it matches
     * anywhere in the name.
     */
    public void appendSearchClause(StringBuilder sb, String str, boolean isTrashBin) {
        if (KoreanPatternSearchHelper.indexOfCompatJamo(str) >= 0) {
            // Mixed jamo and syllables outside the trash bin: the FTS string is followed directly
            // by INTERSECT and a second SELECT, so the text already in sb decides what the
            // INTERSECT combines with. The GLOB on this path is compared without LOWER.
            if (KoreanPatternSearchHelper.hasMixedJamoAndSyllables(str) && !isTrashBin) {
                String preprocessKoreanInput = ContactsProvider2.preprocessKoreanInput(str);
                String choseong = KoreanPatternSearchHelper.extractChoseong(preprocessKoreanInput);
                DatabaseUtils.appendEscapedSQLString(sb, SearchIndexManager.getFtsMatchQuery(choseong, SearchIndexManager.FtsQueryBuilder.NORMALIZING));
                sb.append(" INTERSECT");
                sb.append(" SELECT ");
                sb.append("raw_contacts.contact_id");
                sb.append(" AS snippet_contact_id");
                sb.append(" FROM ");
                sb.append("raw_contacts");
                sb.append(" WHERE ");
                sb.append("raw_contacts.display_name");
                sb.append(" GLOB ");
                DatabaseUtils.appendEscapedSQLString(sb, "*" + KoreanPatternSearchHelper.maskCompatJamo(preprocessKoreanInput) + "*");
                // Returns so that the AND ... IN form below is not appended as well.
                return;
            }
            // Jamo-only input, or any jamo input in the trash bin: the GLOB becomes a contact_id
            // IN subquery joined with AND, and both sides pass through LOWER.
            String preprocessKoreanInput2 = ContactsProvider2.preprocessKoreanInput(str);
            String choseong2 = KoreanPatternSearchHelper.extractChoseong(preprocessKoreanInput2);
            DatabaseUtils.appendEscapedSQLString(sb, SearchIndexManager.getFtsMatchQuery(choseong2, SearchIndexManager.FtsQueryBuilder.NORMALIZING));
            sb.append(" AND ");
            sb.append("contact_id").append(" IN (");
            sb.append(" SELECT ");
            sb.append("raw_contacts.contact_id");
            sb.append(" AS snippet_contact_id");
            sb.append(" FROM ");
            sb.append("raw_contacts");
            sb.append(" WHERE LOWER(");
            sb.append("raw_contacts.display_name");
            sb.append(") GLOB LOWER(");
            DatabaseUtils.appendEscapedSQLString(sb, "*" + KoreanPatternSearchHelper.maskCompatJamo(preprocessKoreanInput2) + "*");
            // Closes both the LOWER( around the pattern and the IN ( opened above.
            sb.append("))");
            return;
        }
        // No jamo: the plain normalized FTS match is written, then appendSearchFilters closes a
        // parenthesis and adds the name-lookup and LIKE alternatives.
        DatabaseUtils.appendEscapedSQLString(sb, SearchIndexManager.getFtsMatchQuery(str, SearchIndexManager.FtsQueryBuilder.NORMALIZING));
        appendSearchFilters(sb, str, isTrashBin, false);
    }

    public void refreshSettings() {
        // Stores the value of isTrashBinOn() into aggregationEnabled before the observer is
        // registered.
        this.aggregationEnabled = AndroidSettingDataSource.instance.isTrashBinOn();
        registerTrashSettingObserver();
    }

    /**
     * ProjectionMap for raw-contact columns; display_name_reverse is served from the
     * display_name_alt expression, and every other column maps to itself.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder().add("_id").add("raw_contact_id").add("hash_id").add("contact_id").add("name_raw_contact_id").add("raw_contact_is_user_profile").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    public static final ProjectionMap customGroupProjection = ProjectionMap.builder().add("custom_ringtone").add("sec_custom_vibration").add("sec_custom_alert").add("sec_custom_dormant_group").add("creation_time").add("sec_call_background").build();
    /**
     * Ten account types whose groups insertGroup creates under the caller's own account; any other
     * type, matched by exact string equality, gets its group in the aggregated group account.
     */
    public static final List<String> SYNC3_ACCOUNT_TYPES = Lists.newArrayList(new String[]{"com.google", "vnd.sec.contact.phone", "com.android.nttdocomo", "com.osp.app.signin", "com.samsung.android.exchange", "com.skt.prod", "vnd.tmobileus.contact.phone", "com.kddi.ast.auoneid", "com.android.sharepoint", "com.google.android.gm.exchange"});
    public String[] columnNames;

    public boolean matchesKnoxUri(Uri uri, UriMatcher uriMatcher) {
        // True only when the matcher returns one of the two codes 1004002 or 1004003 for uri.
        int match = uriMatcher.match(uri);
        return match == 1004002 || match == 1004003;
    }

    public static Context appContext = null;

    /**
     * Appends a SELECT of contact ids whose name_lookup rows start with the sort key of str. The
     * snippet_contact_id alias is added only outside the trash bin. An empty sort key gives WHERE
     * 0, which returns no rows but keeps the SQL valid. Name type 2 is always included, then 6
     * when supported, otherwise 9, never both; with 6 supported the tail reads AND name_type IN
     * (2,6).
     */
    public final void appendNameLookupQuery(StringBuilder sb, String str, boolean isTrashBin) {
        sb.append(" SELECT raw_contacts.contact_id");
        if (!isTrashBin) {
            sb.append(" AS snippet_contact_id");
        }
        sb.append(" FROM name_lookup");
        sb.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
        String sortKey = NameNormalizer.toSortKey(str);
        if (!TextUtils.isEmpty(sortKey)) {
            sb.append(" WHERE normalized_name GLOB ");
            // The trailing '*' turns the GLOB into a prefix match on normalized_name.
            DatabaseUtils.appendEscapedSQLString(sb, sortKey + "*");
            sb.append(" AND name_type IN (2");
            if (LoadCscFeatureUtils.getInstance().isNameType6Supported()) {
                sb.append(",6");
            } else if (LoadCscFeatureUtils.getInstance().isNameType9Supported()) {
                sb.append(",9");
            }
            sb.append(")");
        } else {
            sb.append(" WHERE 0");
        }
    }

    public ContactsDatabaseHelper contactsDatabaseHelper;
    public NameSplitter nameSplitter;
    public SAProfileDatabaseHelper saProfileDatabaseHelper;

    public ProviderAccessStats providerAccessStats;

    public void initTrashSearchIndex() {
        // Each callback looks the provider up when it is invoked instead of holding it.
        // trashSearchIndexManager stays null until this method runs.
        this.trashSearchIndexManager = new TrashSearchIndexManager(new TrashSearchIndexManager.ContactsProviderInterfaces() {
            @Override
            public long lookupContactId(String str) {
                return getContactsProvider(SecContactsProvider2.this).contactsDatabaseHelper.getMimeTypeId(str);
            }

            @Override
            public void enableIndexing() {
                // enableIndexing and disableIndexing differ only in the state passed, 1 or 0, and
                // share the same reason text.
                getContactsProvider(SecContactsProvider2.this).setIndexingState(1, "initForDefaultLocale-rebuildIndex or deleteUnusedContacts");
            }

            @Override
            public void disableIndexing() {
                getContactsProvider(SecContactsProvider2.this).setIndexingState(0, "initForDefaultLocale-rebuildIndex or deleteUnusedContacts");
            }

            @Override
            public String resolveName(String str, String str2) {
                return getContactsProvider(SecContactsProvider2.this).contactsDatabaseHelper.resolveName(str, str2);
            }

            @Override
            public void updateName(String str, String str2) {
                getContactsProvider(SecContactsProvider2.this).contactsDatabaseHelper.updateName(str, str2);
            }

            @Override
            public DataRowHandler getDataRowHandler(String str) {
                return getContactsProvider(SecContactsProvider2.this).getDataRowHandler(str);
            }

            @Override
            public void setupDatabase(SQLiteDatabase database, boolean flag) {
                getContactsProvider(SecContactsProvider2.this).contactsDatabaseHelper.setupDatabase(database, flag);
            }

            @Override
            public SQLiteDatabase getWritableDatabase() {
                return getContactsProvider(SecContactsProvider2.this).contactsDatabaseHelper.getWritableDatabase();
            }
        });
    }

    public BroadcastReceiver broadcastReceiver;

    public void unregisterBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = this.broadcastReceiver;
        // Does nothing when no receiver is stored; a non-null receiver is unregistered through the
        // static appContext, which has to be set first. The field keeps its reference afterwards.
        if (broadcastReceiver != null) {
            appContext.unregisterReceiver(broadcastReceiver);
        }
    }

    @NeededForTesting
    public void setContactsDatabaseHelperForTest(ContactsDatabaseHelper contactsDatabaseHelper) {
        // Replaces the helper on the wrapped provider, not this object's own
        // contactsDatabaseHelper field.
        contactsProvider.contactsDatabaseHelper = contactsDatabaseHelper;
    }

    /**
     * Closes the caller's open parenthesis, then rebuilds sb as the existing text with markers
     * expanded, OR contact_id IN the name-lookup subquery (left out when isNameLookup), OR a LIKE
     * match of str against content or sec_name. sb is cleared and refilled, so any length or
     * offset taken from it before the call no longer applies.
     */
    public void appendSearchFilters(StringBuilder sb, String str, boolean isTrashBin, boolean isNameLookup) {
        sb.append(" )");
        StringBuilder sb2 = new StringBuilder();
        if (!isNameLookup) {
            appendNameLookupQuery(sb2, str, isTrashBin);
        }
        StringBuilder sb3 = new StringBuilder();

        // Each space-padded occurrence of the marker character becomes the start of a search_index
        // subquery; text without the marker passes through unchanged.
        String modifiedSql = sb.toString().replace(" \u33b5 ", "contact_id IN ( SELECT contact_id FROM search_index WHERE ");
        sb3.append(modifiedSql);

        if (!isNameLookup) {
            sb3.append(" OR contact_id IN ( " + sb2 + " )");
        }
        // When str holds % or _, each is prefixed with a backslash and ESCAPE '\' is added so they
        // match literally; otherwise no ESCAPE clause is written. Example: a_b gives the pattern
        // '%a\_b%' with ESCAPE '\'. The same key is used for both columns.
        boolean hasWildcard = str.contains("%") || str.contains("_");
        String likeKey = DatabaseUtils.sqlEscapeString("%" + str.replace("%", "\\%").replace("_", "\\_") + "%");
        sb3.append(" OR (content LIKE " + likeKey);
        if (hasWildcard) {
            sb3.append(" ESCAPE '\\'");
        }
        sb3.append(" OR sec_name LIKE " + likeKey);
        if (hasWildcard) {
            sb3.append(" ESCAPE '\\'");
        }
        sb3.append(")");
        sb.setLength(0);
        sb.append(sb3);
    }

    /**
     * Inserts a group-membership data row. Account name and type are required: an empty or null
     * value throws IllegalStateException before the database is opened. The group is found or
     * created by title, and its id goes into data1 together with raw_contact_id and mimetype. Only
     * those three values reach insertData, so any other entries in the input are dropped. Returns
     * the id from insertData.
     */
    public final long insertGroup(ContentValues contentValues2) {
        ContentValues contentValues = new ContentValues();
        String asString = contentValues2.getAsString("account_name");
        String asString2 = contentValues2.getAsString("account_type");
        String asString3 = contentValues2.getAsString("mimetype");
        String asString4 = contentValues2.getAsString("title");
        Long asLong = contentValues2.getAsLong("raw_contact_id");
        if (TextUtils.isEmpty(asString) || TextUtils.isEmpty(asString2)) {
            throw new IllegalStateException(" Groups account name and account type shouldn't be null");
        }
        SQLiteDatabase writableDatabase = contactsProvider.getDatabaseHelper().getWritableDatabase();
        long orCreateGroupId;
        // Accounts outside the known list share the aggregated group account
        if (SYNC3_ACCOUNT_TYPES.contains(asString2)) {
            orCreateGroupId = GroupDataHandler.getOrCreateGroupId(appContext, writableDatabase, asString, asString2, asString4, null);
        } else {
            orCreateGroupId = GroupDataHandler.getOrCreateGroupId(appContext, writableDatabase, "vnd.sec.contact.agg.account_name", "vnd.sec.contact.agg.account_type", asString4, null);
        }
        contentValues.put("data1", Long.valueOf(orCreateGroupId));
        contentValues.put("raw_contact_id", asLong);
        contentValues.put("mimetype", asString3);
        return contactsProvider.insertData(contentValues, false);
    }

    public void unregisterSecondarySettingObserver() {
        // Unregisters settingObserver when set; the field is left holding the observer.
        AndroidSettingDataSource.Observer observer = this.settingObserver;
        if (observer != null) {
            AndroidSettingDataSource.instance.unregisterObserver(observer);
        }
    }

    /**
     * Writes the same content/sec_name LIKE pair as the tail of appendSearchFilters, but with no
     * leading OR, so it can stand as a condition of its own. Example: x% gives content LIKE
     * '%x\%%' ESCAPE '\' OR sec_name LIKE '%x\%%' ESCAPE '\'.
     */
    public void appendLikeClause(StringBuilder sb, String aliasedQuery) {
        boolean hasWildcard = aliasedQuery.contains("%") || aliasedQuery.contains("_");
        String likeKey = DatabaseUtils.sqlEscapeString("%" + aliasedQuery.replace("%", "\\%").replace("_", "\\_") + "%");
        sb.append("  (content LIKE " + likeKey);
        if (hasWildcard) {
            sb.append(" ESCAPE '\\'");
        }
        sb.append(" OR sec_name LIKE " + likeKey);
        if (hasWildcard) {
            sb.append(" ESCAPE '\\'");
        }
        sb.append(")");
    }

    public Boolean cachedFlag;

    public final Boolean getCachedFlag() {
        // Returns cachedFlag once it is set; otherwise reads contactsProvider.callerFlag on each
        // call, without storing the result.
        Boolean bool = this.cachedFlag;
        if (bool != null) {
            return bool;
        }
        return (Boolean) contactsProvider.callerFlag.get();
    }

    public void unregisterPrimarySettingObserver() {
        // Unregisters koreaKeypadObserver when set; the field is left holding the observer.
        AndroidSettingDataSource.Observer observer = this.koreaKeypadObserver;
        if (observer != null) {
            AndroidSettingDataSource.instance.unregisterObserver(observer);
        }
    }

    /**
     * Selects contacts whose normalized_number contains str anywhere. isFTS adds the content,
     * tokens and name columns from search_index for snippets. The inner join to search_index drops
     * contacts that have no index row. An empty or null str gives WHERE 0.
     */
    public void appendPhoneLookupQuery(StringBuilder sb, String str, boolean isFTS) {
        if (isFTS) {
            sb.append(" SELECT raw_contacts.contact_id AS snippet_contact_id, content AS snippet,tokens,name");
        } else {
            sb.append(" SELECT raw_contacts.contact_id AS snippet_contact_id");
        }
        sb.append(" FROM phone_lookup");
        sb.append(" JOIN raw_contacts ON ( raw_contacts._id=phone_lookup.raw_contact_id)");
        sb.append(" JOIN search_index ON (raw_contacts.contact_id=search_index.contact_id) ");
        if (!TextUtils.isEmpty(str)) {
            sb.append(" WHERE normalized_number LIKE ");
            DatabaseUtils.appendEscapedSQLString(sb, "%" + str + "%");
        } else {
            sb.append(" WHERE 0");
        }
    }

    public boolean isKnoxCaller(String str) {
        // Returns true only when two checks both pass: isAutoSyncOn is set or str is one of four
        // container account types, and the package of the calling process, found through
        // Binder.getCallingPid(), is one of four container packages. The package lookup is skipped
        // when the first check fails.
        if (this.isAutoSyncOn || "vnd.sec.contact.phone_knox".equals(str) || "vnd.sec.contact.phone_knox2".equals(str) || "vnd.sec.contact.phone_knox3".equals(str) || "vnd.sec.contact.phone_knox_securefolder".equals(str)) {
            String name = SecFeatureHolder.getInstance().getCallerInfo(Binder.getCallingPid()).packageName;
            if ("com.sec.knox.containeragent".equals(name) || "com.samsung.knox.rcp.components".equals(name) || "com.samsung.android.knox.containeragent".equals(name) || "com.samsung.knox.securefolder".equals(name)) {
                return true;
            }
        }
        return false;
    }

    // Moves the dirty contacts and groups of the given account to the phone account
    public void reassignAccountContacts(AccountWithDataSet accountWithDataSet) {
        // All steps run in one non-exclusive transaction. Any exception is printed and rethrown as
        // a RuntimeException, and endTransaction then rolls back every step because the
        // transaction was never marked successful.
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        try {
            db.beginTransactionNonExclusive();
            // Membership rows store the group _id in data1; this mime type id is used to find and
            // repoint them.
            long mimeTypeId = getDatabaseHelper().getMimeTypeId("vnd.android.cursor.item/group_membership");
            // Both accounts are looked up with a null data set.
            AccountWithDataSet sourceAccount = new AccountWithDataSet(accountWithDataSet.getAccountName(), accountWithDataSet.getAccountType(), null);
            AccountWithDataSet destAccount = new AccountWithDataSet("vnd.sec.contact.phone", "vnd.sec.contact.phone", null);
            Long sourceAccountid = getDatabaseHelper().getAccountId(sourceAccount);
            Long destAccountid = getDatabaseHelper().getAccountId(destAccount);
            HashSet<Long> aggregateContactIdsSet = Sets.newHashSet();
            // Collected before the UPDATE below changes account_id, because afterwards these
            // contacts can no longer be found through the source account.
            try (Cursor aggregateContactIdsCursor = db.rawQuery("SELECT _id FROM contacts WHERE _id IN (  SELECT contact_id FROM raw_contacts WHERE account_id = ? AND deleted = 0)", new String[]{String.valueOf(sourceAccountid)})) {
                aggregateContactIdsCursor.moveToPosition(-1);
                while (aggregateContactIdsCursor.moveToNext()) {
                    aggregateContactIdsSet.add(aggregateContactIdsCursor.getLong(0));
                }
            }
            // Group ids referenced by membership rows of dirty, non-deleted raw contacts from any
            // account; the groups query below limits them to the source account.
            String rawContactIdRawQuery = "select data1 from view_data where mimetype_id=" + mimeTypeId + " and raw_contact_id in ( select _id from raw_contacts where dirty = 1 and deleted = 0 ) ";
            // Moves the source account's dirty, non-deleted raw contacts to the phone account,
            // clearing sourceid and sync1 to sync4 and setting creation_time to 0. Raw contacts
            // that have a profile_relation data row are left in place. The parameters are bound as
            // destination id, then source id.
            StringBuilder rawContactQuery = new StringBuilder("UPDATE ");
            rawContactQuery.append("raw_contacts").append(" SET ").append("account_id")
                    .append(" = ?,").append("sourceid")
                    .append(" = NULL ,").append("sync1")
                    .append(" = null,").append("sync2")
                    .append(" = null ,").append("sync3")
                    .append(" = null, ").append("sync4").append(" = null, ")
                    .append("creation_time").append(" = 0")
                    .append(" WHERE ").append("account_id")
                    .append(" = ?").append(" AND ").append("_id")
                    .append(" in (");
            rawContactQuery.append(" select _id from raw_contacts where dirty = 1 and deleted = 0 ");
            rawContactQuery.append(")");
            rawContactQuery.append(" AND _id not in(select raw_contact_id from view_data WHERE mimetype = 'vnd.android.cursor.item/profile_relation')");
            try (Cursor query = db.rawQuery("select _id,title from groups where account_id = ? and _id in ( " + rawContactIdRawQuery + " ) ", new String[]{String.valueOf(sourceAccountid)})) {
                while (query.moveToNext()) {
                    String title = query.getString(query.getColumnIndex("title"));
                    String groupId = query.getString(query.getColumnIndex("_id"));
                    // If several phone-account groups share the title, moveToFirst makes the first
                    // one returned the merge target.
                    try (Cursor query2 = db.rawQuery("select _id from groups where account_id = ? and title = ?", new String[]{String.valueOf(destAccountid), title})) {
                        query2.moveToFirst();
                        // Move the group when the phone account has none with this title, else merge into the existing one
                        if (query2.getCount() == 0) {
                            db.execSQL("UPDATE groups SET account_id = ?, creation_time = 0, sync1 = null, sync2 = null, sync3 = null,sync4 = null ,favorites = 0, group_visible = 1 WHERE _id = ? ", new String[]{String.valueOf(destAccountid), groupId});
                        } else {
                            // Merging: every membership row that points at the old group, not only
                            // rows of dirty raw contacts, is repointed to the phone group, and
                            // then the old group row is deleted.
                            db.execSQL("UPDATE data SET data1 = ? WHERE mimetype_id = ? AND data1 = ? ", new String[]{query2.getString(query2.getColumnIndex("_id")), String.valueOf(mimeTypeId), groupId});
                            db.execSQL("DELETE FROM groups WHERE _id = ?", new String[]{groupId});
                        }
                    }
                }
            }
            // Runs after the group pass, so the moved raw contacts land in an account whose groups
            // already hold their memberships.
            db.execSQL(rawContactQuery.toString(), new String[]{String.valueOf(destAccountid), String.valueOf(sourceAccountid)});
            StringBuilder keyBuilder = new StringBuilder();
            // Rebuild the lookup keys of the affected contacts
            try (SQLiteStatement lookupUpdate = db.compileStatement("UPDATE contacts SET lookup=? WHERE _id=?")) {
                // For each collected contact, the key is rebuilt from all of its raw contacts in
                // _id order and URL-encoded; a contact with no raw contacts left gets a NULL
                // lookup. The builder and the compiled statement are reused, so the builder is
                // reset and both parameters are rebound on every pass.
                for (long contactId : aggregateContactIdsSet) {
                    keyBuilder.setLength(0);
                    try (Cursor c = db.rawQuery("SELECT accounts.account_type, accounts.account_name, raw_contacts._id, sourceid, display_name FROM raw_contacts JOIN accounts ON (accounts._id = raw_contacts.account_id) WHERE contact_id=? ORDER BY raw_contacts._id", new String[]{String.valueOf(contactId)})) {
                        while (c.moveToNext()) {
                            ContactLookupKey.appendToLookupKey(keyBuilder, c.getString(0), c.getString(1), c.getLong(2), c.getString(3), c.getString(4));
                        }
                    }
                    if (keyBuilder.length() == 0) {
                        lookupUpdate.bindNull(1);
                    } else {
                        lookupUpdate.bindString(1, Uri.encode(keyBuilder.toString()));
                    }
                    lookupUpdate.bindLong(2, contactId);
                    lookupUpdate.execute();
                }
            }
            // Aggregate data is refreshed only after every lookup key is written, and
            // updateAllVisible then runs once for the whole batch.
            for (long contactId : aggregateContactIdsSet) {
                getContactAggregator().updateAggregateData(contactId);
            }
            getDatabaseHelper().updateAllVisible();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
        // Reached only after a successful commit, because a failure rethrows before this line.
        this.contactsProvider.notifyChange();
    }

}
