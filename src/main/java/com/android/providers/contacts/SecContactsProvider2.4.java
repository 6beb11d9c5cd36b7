/*
 * Query, trash and cross-profile helpers that sit beside ContactsProvider2. Most methods take the
 * caller's SQLiteDatabase, run raw SQL or ContentValues updates on raw_contacts and related views,
 * and hand writes or profile switching back to the wrapped contactsProvider. Whenever they mark
 * rows deleted or dirty, they set the provider's syncToNetwork flag. Four fields (stringBuilder,
 * contactsDatabaseHelper, nameSplitter, globalSearchSupport) act as overrides: each getter returns
 * the field when it is set and otherwise falls back to the matching object on contactsProvider.
 * Two ThreadLocals hold the provider in use and which profile database file to name, so these
 * choices are made per calling thread.
 */
package com.android.providers.contacts;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.aggregation.sec.LinkHelperWithRoman;
import com.android.providers.contacts.database.sec.SecContactsTableUtil;
import com.android.providers.contacts.enterprise.EnterpriseContactsCursorWrapper;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.SecMergeCursor;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.eventlog.EventLogUtil;
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.CursorIndexer;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.contactsprovider.wrapper.ContentProviderWrapper;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SecContactsProvider2 {
    /**
     * Exposes the display_name_alt column under the name display_name_reverse. It also passes
     * is_sim and creation_time through unchanged. alternateDisplayNameProjection below is built
     * with the same three entries.
     */
    public static final ProjectionMap displayNameProjection = ProjectionMap.builder().add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    /**
     * The same display-name entries as above, plus the raw-contact identity columns, so a
     * raw-contact query can return ids and the alternate name in one row.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder().add("_id").add("raw_contact_id").add("hash_id").add("contact_id").add("name_raw_contact_id").add("raw_contact_is_user_profile").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    public static final ProjectionMap alternateDisplayNameProjection = ProjectionMap.builder().add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    /**
     * Maps _id to MIN(_id), so the result is only meaningful in a grouped query, where it yields
     * the smallest _id of each group.
     */
    public static final ProjectionMap minIdProjection = ProjectionMap.builder().add("_id", "MIN(_id)").add("contact_id").add("raw_contact_is_user_profile").add("hash_id").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    public static final ProjectionMap customGroupProjection = ProjectionMap.builder().add("custom_ringtone").add("sec_custom_vibration").add("sec_custom_alert").add("sec_custom_dormant_group").add("creation_time").add("sec_call_background").build();
    public static final ProjectionMap restoredAccountProjection = ProjectionMap.builder().add("sec_restored_account_id").add("sec_supports_uploading").build();
    /**
     * Aggregates usage rows: times_used becomes the sum over sec_data_usage_stat and
     * last_time_used the latest timestamp. The query using it therefore has to group the usage
     * rows.
     */
    public static final ProjectionMap dataUsageProjection2 = ProjectionMap.builder().add("times_used", "SUM(sec_data_usage_stat.times_used)").add("last_time_used", "MAX(sec_data_usage_stat.last_time_used)").build();
    /**
     * Always yields the literal 0 for default_emergency instead of reading a column.
     */
    public static final ProjectionMap emergencyProjection = ProjectionMap.builder().add("default_emergency", "0").build();
    public static final List knownAccountTypes = Lists.newArrayList(new String[]{"com.google", "vnd.sec.contact.phone", "com.android.nttdocomo", "com.osp.app.signin", "com.samsung.android.exchange", "com.skt.prod", "vnd.tmobileus.contact.phone", "com.kddi.ast.auoneid", "com.android.sharepoint", "com.google.android.gm.exchange"});
    /**
     * Static, so every instance shares it. getDataRowHandler passes it to each new custom-mimetype
     * handler, so it must be assigned before that method first runs.
     */
    public static Context context = null;

    public StringBuilder stringBuilder;
    public ContactsDatabaseHelper contactsDatabaseHelper;
    public NameSplitter nameSplitter;
    public TrashSearchIndexManager trashSearchIndexManager;
    public AndroidSettingDataSource.Observer settingObserver;
    public ArrayMap accountMap;
    public boolean initialized;
    /**
     * Per-thread provider selected by switchToProfileMode. queryMergedCursor reads it right after
     * that switch.
     */
    public final ThreadLocal currentProvider = new ThreadLocal();
    // Whether the profile database of this thread is the SA one
    public final ThreadLocal useSaProfileDatabase = ThreadLocal.withInitial(() -> returnFalse());
    public ContactsProvider2SecHelper secHelper;
    public GlobalSearchSupport globalSearchSupport;
    public final ContactsProvider2 contactsProvider;

    /**
     * Returns contacts that look like duplicates by name, by one of three strategies. When the
     * LinkHelperWithRoman lists load, its sorted link computation is used. Otherwise the
     * extend_candidates query parameter picks between in-memory name normalization and a pure SQL
     * duplicate search.
     */
    public final Cursor queryDuplicateNameContacts(Uri uri, SQLiteDatabase database, String[] projectionColumns) {
        Cursor cursor;
        LinkHelperWithRoman helper = LinkHelperWithRoman.create(NameNormalizer::toSortKey);
        if (helper.loadLists(database)) {
            CpLog.i("SecContactsProvider2", "helper.queryLinkWithRoman");
            cursor = helper.computeSortedLinks(database);
        } else {
            // The Java path groups contacts by a normalized name key, so names that differ only in
            // characters the normalizer removes or in letter case can still be grouped.
            if (uri.getBooleanQueryParameter("extend_candidates", false)) {
                CpLog.i("SecContactsProvider2", "Get extend candidates");
                HashMap candidateMap = new HashMap();
                StringBuilder candidateQueryBuilder = new StringBuilder();
                candidateQueryBuilder.append("SELECT view_contacts._id, view_contacts.display_name FROM ");
                candidateQueryBuilder.append(this.getDatabaseHelper().getContactsView(this.secHelper.isRestrictedRequest(uri)));
                // Raw contacts with aggregation_mode 3 are left out. Contacts whose link_count has
                // reached the configured maximum are also left out, since they are not offered as
                // candidates.
                candidateQueryBuilder.append(" as view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id WHERE view_raw_contacts.aggregation_mode != 3 AND link_count < ");
                candidateQueryBuilder.append(LoadCscFeatureUtils.getInstance().getMaxLinkCount());
                candidateQueryBuilder.append(" AND view_contacts._id IN ");
                candidateQueryBuilder.append("default_directory");

                Cursor candidateCursor = database.rawQuery(candidateQueryBuilder.toString(), null);
                Throwable throwable = null;

                try {
                    String displayName;
                    // A null cursor just leaves the candidate map empty.
                    if (candidateCursor != null) {
                        while (candidateCursor.moveToNext()) {
                            Long contactId = candidateCursor.getLong(0);
                            displayName = candidateCursor.getString(1);
                            // The key is the stripped name in lower case. If stripping leaves
                            // nothing, the key is the raw display name with spaces removed. For
                            // example, two contacts whose names both reduce to "annlee" land in
                            // one list.
                            String normalizedName = NameNormalizer.stripNonAlphanumeric(displayName);
                            if (!TextUtils.isEmpty(normalizedName)) {
                                normalizedName = normalizedName.toLowerCase();
                            } else if (!TextUtils.isEmpty(displayName)) {
                                normalizedName = displayName.replace(" ", "");
                            }

                            ArrayList idList;
                            // Each entry maps one normalized key to the list of contact ids
                            // sharing it, so any key can collect many ids.
                            if (!candidateMap.containsKey(normalizedName)) {
                                idList = new ArrayList();
                            } else {
                                idList = (ArrayList) candidateMap.get(normalizedName);
                            }

                            idList.add(contactId);
                            candidateMap.put(normalizedName, idList);
                        }
                    }
                } catch (Throwable caught) {
                    throwable = caught;
                    throw caught;
                } finally {
                    if (candidateCursor != null) {
                        if (throwable != null) {
                            try {
                                candidateCursor.close();
                            } catch (Throwable closeError) {
                                throwable.addSuppressed(closeError);
                            }
                        } else {
                            candidateCursor.close();
                        }
                    }
                }

                // Only names shared by more than one contact are candidates
                HashSet candidateIds = Sets.newHashSet();
                Iterator iterator = candidateMap.values().iterator();

                while(iterator.hasNext()) {
                    ArrayList idList = (ArrayList)iterator.next();
                    // A key with a single id has no duplicate and is skipped. For keys
                    // {annlee:[4,9], bob:[7]} only 4 and 9 become candidates.
                    if (idList.size() > 1) {
                        candidateIds.addAll(idList);
                    }
                }

                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(this.getDatabaseHelper().getContactsView(this.secHelper.isRestrictedRequest(uri)));
                StringBuilder selectionBuilder = new StringBuilder();
                selectionBuilder.append("_id IN ");
                selectionBuilder.append(ContactsProviderUtils.formatSqlList(candidateIds));
                String selection = selectionBuilder.toString();
                // Groups by _id so a contact joined to several raw contacts appears once, then
                // sorts by display name with the localized collation.
                String query = queryBuilder.buildQuery(projectionColumns, selection, "_id", (String)null, "display_name COLLATE LOCALIZED ASC", (String)null);
                cursor = database.rawQuery(query, (String[])null);
            } else {
                CpLog.i("SecContactsProvider2", "query DB");
                StringBuilder sqlBuilder = new StringBuilder();
                sqlBuilder.append("SELECT view_contacts._id as _id, view_contacts.display_name AS display_name, view_contacts.display_name_alt AS display_name_alt, view_contacts.link_count AS link_count, view_contacts.photo_thumb_uri AS photo_thumb_uri FROM ");
                sqlBuilder.append(this.getDatabaseHelper().getContactsView(this.secHelper.isRestrictedRequest(uri)));
                // The inner subquery finds lower-cased display names held by more than one
                // contact, ignoring raw contacts with aggregation_mode 3. The outer query returns
                // every contact carrying such a name, once per contact, sorted by name.
                sqlBuilder.append(" as view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id WHERE view_raw_contacts.aggregation_mode != 3 AND (lower(view_contacts.display_name) IN    (SELECT lower(display_name)  FROM view_contacts   WHERE  _id IN ( SELECT contact_id   FROM view_raw_contacts  WHERE aggregation_mode !=3  GROUP BY contact_id) GROUP BY   lower(view_contacts.display_name) HAVING COUNT(*) > 1 )) GROUP BY view_contacts._id ORDER BY display_name COLLATE LOCALIZED ASC");
                String sql = sqlBuilder.toString();
                cursor = database.rawQuery(sql, (String[])null);
            }
        }

        return cursor;
    }

    /**
     * Writes an audit row and a log line for a bulk delete tied to one account. whereArgs must
     * bind the account _id. If no account row matches, nothing is logged.
     */
    public void logAccountDeletion(final SQLiteDatabase db, final String[] whereArgs, long deletedCount) {
        Cursor accountCursor = db.rawQuery("SELECT account_type FROM accounts WHERE _id=?", whereArgs);
        Throwable throwable = null;

        try {
            if (accountCursor != null && accountCursor.moveToFirst()) {
                // The deleted count is narrowed to int for insertLog, so counts beyond the int
                // range would wrap.
                SecContactsTableUtil.insertLog(db, "com.samsung.providers.delete", (int)deletedCount, accountCursor.getString(0), "3");
                String stringToLog = "delete com.samsung.providers.delete" + " / " + accountCursor.getString(0) + " count : " + deletedCount;
                CpLog.e("SecContactsProvider2", stringToLog);
                EventLogUtil.writeLog("SecContactsProvider2", stringToLog);
            }
        } catch (Throwable caught) {
            throwable = caught;
            throw caught;
        } finally {
            if (accountCursor != null) {
                if (throwable != null) {
                    try {
                        accountCursor.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                } else {
                    accountCursor.close();
                }
            }

        }

    }

    /**
     * Uses the override helper when one is set. Otherwise it reads the provider's current
     * dbHelper, whereas getOrCreateDatabaseHelper goes through getContactsDatabaseHelper.
     */
    public final ContactsDatabaseHelper getDatabaseHelper() {
        return this.contactsDatabaseHelper != null ? this.contactsDatabaseHelper : (ContactsDatabaseHelper)this.contactsProvider.dbHelper.get();
    }

    /**
     * Marks an already deleted raw contact as trashed. Only a row with deleted=1 and the given _id
     * qualifies; otherwise it returns 0 without writing.
     */
    public final int trashDeletedRawContact(SQLiteDatabase db, long rawContactId) {
        Cursor cursor = db.query("raw_contacts", new String[]{"deleted"}, "deleted=? AND _id=?", new String[]{"1", Long.toString(rawContactId)}, (String) null, (String) null, (String) null);
        boolean isDeleted = false;

        try {
            if (cursor != null && cursor.moveToNext()) {
                isDeleted = true;
            }
        } catch (Throwable caught) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    caught.addSuppressed(closeError);
                }
            }

            throw caught;
        }

        if (cursor != null) {
            cursor.close();
        }

        if (isDeleted) {
            // The row becomes dirty, so syncToNetwork is raised. sec_in_trash is set to 3 here, in
            // contrast to the 1 written by the move-to-trash methods.
            this.contactsProvider.syncToNetwork = true;
            ContentValues updateValues = new ContentValues();
            updateValues.put("sec_in_trash", 3);
            updateValues.put("dirty", 1);
            // Returns the number of rows that updateRawContact reports as changed.
            return this.contactsProvider.updateRawContact(db, rawContactId, updateValues, false, true);
        } else {
            return 0;
        }
    }

    public final ContactsDatabaseHelper getOrCreateDatabaseHelper() {
        return this.contactsDatabaseHelper != null ? this.contactsDatabaseHelper : this.contactsProvider.getContactsDatabaseHelper();
    }

    /**
     * Puts one raw contact in the trash. It records the start of today as the trash timestamp,
     * along with the caller package. It also detaches the row from its contact: contact_id is
     * cleared, aggregation_mode is set to 3 and aggregation_needed to 1.
     */
    public final int moveRawContactToTrash(SQLiteDatabase db, long rawContactId, String callerPackage, boolean rawContactExists) {
        ContentValues updateValues = new ContentValues();
        // When rawContactExists is false the row is also flagged deleted and dirty, and sync to
        // network is requested. When it is true, only the trash columns change.
        if (!rawContactExists) {
            this.contactsProvider.syncToNetwork = true;
            updateValues.put("deleted", 1);
            updateValues.put("dirty", 1);
        }

        updateValues.put("sec_in_trash", 1);
        updateValues.put("sec_trash_timestamp", TrashUtils.getStartOfTodayMillis());
        updateValues.put("sec_trash_caller_package", callerPackage);
        updateValues.put("aggregation_mode", 3);
        updateValues.put("aggregation_needed", 1);
        updateValues.putNull("contact_id");
        // rawContactExists is passed through as updateRawContact's fourth argument, so the same
        // flag also steers that call.
        return this.contactsProvider.updateRawContact(db, rawContactId, updateValues, rawContactExists, true);
    }

    /**
     * Returns the cached handler for a mimetype, or creates a DataRowHandlerForCustomMimetype,
     * caches it in the given map, and returns it. Later calls with the same mimetype reuse that
     * instance. The map is modified, so the caller owns it.
     */
    public DataRowHandler getDataRowHandler(String mimeType, Map map, SAProfileDatabaseHelper database, AbstractContactAggregator aggregator) {
        DataRowHandler rowHandler = (DataRowHandler)map.get(mimeType);
        if (rowHandler == null) {
            rowHandler = new DataRowHandlerForCustomMimetype(context, database, aggregator, mimeType);
            map.put(mimeType, rowHandler);
        }

        return rowHandler;
    }

    /**
     * Bulk form of moveRawContactToTrash with the same columns, keyed by the triggered flag. It
     * writes with db.update directly instead of updateRawContact.
     */
    public final int moveRawContactsToTrash(SQLiteDatabase db, String rawContactIds, String callerPackage, boolean triggered) {
        ContentValues updateValues = new ContentValues();
        if (!triggered) {
            this.contactsProvider.syncToNetwork = true;
            updateValues.put("deleted", 1);
            updateValues.put("dirty", 1);
        }

        updateValues.put("sec_in_trash", 1);
        updateValues.put("sec_trash_timestamp", TrashUtils.getStartOfTodayMillis());
        updateValues.put("sec_trash_caller_package", callerPackage);
        updateValues.put("aggregation_mode", 3);
        updateValues.put("aggregation_needed", 1);
        updateValues.putNull("contact_id");
        // rawContactIds is appended to the SQL as is, so it must already be a parenthesized id
        // list such as "(3,5,8)". The return value is the number of rows updated.
        return db.update("raw_contacts", updateValues, "_id IN " + rawContactIds, (String[])null);
    }

    /**
     * Logs how many raw contacts the removed account owns. It then adds to contactIds every
     * contact that has a raw contact in that account and a link_count above 1. selectionArgs must
     * bind the account id for both queries.
     */
    public void collectContactsOnAccountRemoval(SQLiteDatabase database, boolean hasProfileAccount, HashSet contactIds, Long accountId, String[] selectionArgs) {
        StringBuilder accountWhere = (new StringBuilder()).append(DatabaseUtils.longForQuery(database, "SELECT count(*) FROM raw_contacts WHERE account_id=?", selectionArgs)).append(" rawcontacts will be deleted because account (").append(accountId).append(") is removed : profile mode ? ").append(hasProfileAccount);
        CpLog.i("SecContactsProvider2", accountWhere.toString());
        Cursor rawCursor = database.rawQuery("SELECT _id FROM contacts WHERE _id IN ( SELECT contact_id FROM raw_contacts WHERE account_id=?) AND link_count>1", selectionArgs);
        Throwable throwable = null;

        try {
            // Results are added to the caller's set, so contacts that are already present are not
            // duplicated.
            while(rawCursor.moveToNext()) {
                contactIds.add(rawCursor.getLong(0));
            }
        } catch (Throwable caught) {
            throwable = caught;
            throw caught;
        } finally {
            if (rawCursor != null) {
                if (throwable != null) {
                    try {
                        rawCursor.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                } else {
                    rawCursor.close();
                }
            }

        }

    }

    /**
     * Keeps decimal digits and a leading plus sign and drops everything else. A '+' at any later
     * position is dropped. For example, "+1 (555) 01" gives "+155501".
     */
    public String extractDigits(String text) {
        StringBuilder digits = new StringBuilder();
        int length = text.length();

        for(int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            // Character.digit also accepts non-ASCII decimal digits. Their numeric value is
            // appended, so such digits come out as ASCII.
            int digit = Character.digit(ch, 10);
            if (digit != -1) {
                digits.append(digit);
            } else if (i == 0 && ch == '+') {
                digits.append(ch);
            } else if (PhoneNumberUtils.isISODigit(ch)) {
                digits.append(ch);
            }
        }

        return digits.toString();
    }

    /**
     * Builds a one-row cursor with the given columns. The first column holds "-1" when re_nonre is
     * 0 and "-2" for any other value, and every other column is null. The projection needs at
     * least one column for index 0 to exist.
     */
    public MatrixCursor createPlaceholderCursor(String[] cursorKeys, int re_nonre) {
        String providerText;

        if (cursorKeys == null) {
            throw new IllegalArgumentException("projection is null");
        } else {
            if(re_nonre == 0) {
                providerText = "-1";
            } else {
                providerText = "-2";
            }
            MatrixCursor cur = new MatrixCursor(cursorKeys);
            Object[] objects = new Object[cursorKeys.length];
            objects[0] = providerText;
            for(int i = 0; i < cursorKeys.length; ++i) {
                if (i == 0) {
                    objects[0] = providerText;
                }else {
                    objects[i] = null;
                }
            }
            cur.addRow(objects);
            return cur;
        }
    }

    /**
     * Keeps a leading '+', ISO digits, '#' and '*', and silently drops other symbols: "+1 (555)
     * 12#" gives "+155512#". When an ASCII letter is found, it instead converts the whole original
     * text from keypad letters to digits and normalizes it. For example, "1800FLOWERS" gives
     * "18003569377".
     */
    public String normalizePhoneNumber(String text) {
        StringBuilder sb = new StringBuilder();
        int len = text.length();

        for(int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            if (!(i == 0 && ch == '+') && !PhoneNumberUtils.isISODigit(ch) && ch != '#' && ch != '*') {
                if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z') {
                    return PhoneNumberUtils.normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(text));
                }
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    public final GlobalSearchSupport getGlobalSearchSupport() {
        return this.globalSearchSupport != null ? this.globalSearchSupport : this.contactsProvider.globalSearchSupport;
    }

    /**
     * Runs the query for another user's profile through the content resolver and wraps the result
     * for enterprise use. If SemPersonaManager does not accept userId, an empty cursor with the
     * requested columns is returned.
     */
    public Cursor queryKnoxPersona(Uri uri, String[] selectedColumns, String selection, String[] selectionArgs, String groupBy, String[] neededColumns, Long profileMask, CancellationSignal cancellationSignal, int userId, ContentProvider contentProvider) {
        // Adds the neededColumns that the caller's projection lacks. extraColumnsNeeded records
        // whether anything was added, so those columns can be hidden from the returned column
        // names.
        String[] projectionWithIds = ContactsProvider2.addProjectionColumns(selectedColumns, neededColumns);
        boolean extraColumnsNeeded = projectionWithIds != null && projectionWithIds.length != selectedColumns.length;
        if (!SemPersonaManager.isKnoxId(userId)) {
            return ContactsProvider2.createEmptyCursor(uri, selectedColumns);
        } else if (!"com.android.contacts".equals(uri.getAuthority())) {
            CpLog.warn("SecContactsProvider2", "Invalid authority: " + uri.getAuthority());
            throw new IllegalArgumentException("Authority " + uri.getAuthority() + " is not a valid CP2 authority.");
        } else {
            // Adds userId to the URI so the resolver targets that user's provider.
            Uri knoxUri = ContentProviderWrapper.maybeAddUserId(uri, userId);
            Cursor query = contentProvider.getContext().getContentResolver().query(knoxUri, projectionWithIds, selection, selectionArgs, groupBy, cancellationSignal);
            if (query == null) {
                return ContactsProvider2.createEmptyCursor(uri, selectedColumns);
            } else {
                int[] neededColumnsIndex = ContactsProvider2.getColumnIndexes(query, neededColumns);
                // The wrapper needs the needed-column indexes. A result cursor that lacks them is
                // treated as an error rather than returned.
                if (neededColumnsIndex.length == 0) {
                    throw new IllegalStateException("column id is missing in the returned cursor.");
                } else {
                    String[] columnNames = extraColumnsNeeded ? ContactsProvider2.stripExtraColumns(query.getColumnNames()) : query.getColumnNames();
                    return new EnterpriseContactsCursorWrapper(query, columnNames, neededColumnsIndex, profileMask, userId, ContactsProvider2.enterpriseCursorOption);
                }
            }
        }
    }

    /**
     * Retries a phone lookup on the non-enterprise path by replacing the path token in the URI
     * string. It returns the cursor only when it has rows. An empty cursor is closed and null is
     * returned, so callers must handle null.
     */
    public final Cursor queryPhoneLookupFallback(Uri uri, String[] selectedColumns, String selection, String[] selectionArgs, String groupBy, long profileMask, KnoxUtils knoxUtils) {
        String url = uri.toString().replace("phone_lookup_n_enterprise", "phone_lookup_n");
        Uri newPhoneLoolupUri = Uri.parse(Uri.parse(url).toString());
        Cursor cursor = this.contactsProvider.queryPhoneLookup(newPhoneLoolupUri, selectedColumns, selection, selectionArgs, groupBy, (CancellationSignal)null, profileMask, knoxUtils);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                return cursor;
            }

            cursor.close();
        }

        return null;
    }

    public final NameSplitter getNameSplitter() {
        return this.nameSplitter != null ? this.nameSplitter : this.contactsProvider.nameSplitter;
    }

    /**
     * Queries the profile side and then the local contacts, and merges the two with local rows
     * first. The order matters: switchToProfileMode must run before currentProvider is read, and
     * switchToContactMode must run before queryLocal.
     */
    public Cursor queryMergedCursor(Uri uri, String[] selectedColumns, String selection, String[] selectionArgs, String groupBy, CancellationSignal cancellationSignal, long profileMask, KnoxUtils knoxUtils) {
        this.contactsProvider.switchToProfileMode(uri);
        Cursor providerCursor = ((AbstractContactsProvider)this.currentProvider.get()).query(uri, selectedColumns, selection, selectionArgs, groupBy, cancellationSignal);
        this.contactsProvider.switchToContactMode();
        Cursor primaryCursor = this.contactsProvider.queryLocal(uri, selectedColumns, selection, selectionArgs, groupBy, -1L, cancellationSignal, knoxUtils);
        Cursor mergedCursor;
        // With feature 230 enabled, an empty merge triggers the phone-lookup fallback, but only
        // when the calling user is not one that SemPersonaManager recognizes. If the fallback
        // returns rows, the empty merged cursor is closed and the fallback cursor is returned
        // instead.
        if (knoxUtils.isFeatureEnabled(230)) {
            mergedCursor = new SecMergeCursor(new Cursor[]{primaryCursor, providerCursor});
            if (mergedCursor.getCount() > 0) {
                return mergedCursor;
            }

            if (!SemPersonaManager.isKnoxId(UserHandleWrapper.getMyUserId())) {
                Cursor cursor = this.queryPhoneLookupFallback(uri, selectedColumns, selection, selectionArgs, groupBy, profileMask, knoxUtils);
                if (cursor != null) {
                    mergedCursor.close();
                    return cursor;
                }
            }
        } else {
            mergedCursor = new SecMergeCursor(new Cursor[]{primaryCursor, providerCursor});
        }

        return mergedCursor;
    }

    /**
     * Adapts appendPinyinNameClause to the callback that TrashSearchIndexManager expects.
     */
    public TrashSearchIndexManager.PinyinNameBuilderInterface getPinyinNameBuilder() {
        return (stringBuilder, name) -> {
            appendPinyinNameClause(stringBuilder, name);
        };
    }

    /**
     * Finds phone data rows whose name lookup entries match the last path segment's sort key. The
     * key is matched three ways: exactly, as a substring, and as a prefix. For key "abc" these are
     * "abc", "*abc*" and "abc*".
     */
    public final Cursor queryPhoneNameMatches(SQLiteDatabase database, Uri uri) {
        String sortKey = NameNormalizer.toSortKey(uri.getLastPathSegment());
        String exactPattern = sortKey;
        String containsPattern = "*" + sortKey + "*";
        String prefixPattern = sortKey + "*";
        // The eleven arguments follow the placeholders in order: four for the inner name_lookup
        // filter, four repeated for the outer WHERE, and three for the ORDER BY ranking.
        String[] args = new String[]{
                exactPattern, containsPattern, containsPattern, prefixPattern,
                exactPattern, containsPattern, containsPattern, prefixPattern,
                exactPattern, prefixPattern, containsPattern};
        StringBuilder sql = (new StringBuilder())
                .append("SELECT contact_id AS _id, _id AS data_id, display_name, photo_id, data1, data2, data3, account_type, sort_key, lookup ")
                .append("FROM (")
                .append("  SELECT contact_id, _id, display_name, photo_id, data1, data2, data3, account_type, sort_key, raw_contact_id, starred, is_super_primary, lookup")
                .append(" FROM view_data WHERE has_phone_number=1 AND mimetype='vnd.android.cursor.item/phone_v2' ")
                .append(") data ")
                .append("LEFT OUTER JOIN ")
                .append("(SELECT raw_contact_id, normalized_name, name_type FROM name_lookup ")
                .append("WHERE name_type IN (7,8,10) AND ")
                .append(" ((normalized_name GLOB ? AND name_type IN (7,10)) ")
                .append("OR (normalized_name GLOB ? AND name_type IN (7,10)) ")
                .append("OR ((normalized_name GLOB ? AND name_type=7) ")
                .append("OR (normalized_name GLOB ? AND name_type=8)))) name_lookup ")
                .append("ON (data.raw_contact_id = name_lookup.raw_contact_id) ")
                .append("WHERE name_type IN (7,8,10) AND ")
                .append(" ((normalized_name GLOB ? AND name_type IN (7,10)) ")
                .append("OR (normalized_name GLOB ? AND name_type IN (7,10)) ")
                .append("OR ((normalized_name GLOB ? AND name_type=7) ")
                .append("OR (normalized_name GLOB ? AND name_type=8))) ")
                .append("GROUP BY _id ")
                .append("ORDER BY starred DESC, (CASE WHEN normalized_name GLOB ?")
                .append(" AND name_type IN (7,10) THEN 0 ")
                .append("WHEN normalized_name GLOB ?")
                .append(" AND name_type IN (7,10) THEN 1 ")
                .append("WHEN normalized_name GLOB ?")
                .append(" AND name_type IN (7,8,10) THEN 2 ")
                .append("ELSE 3 END), sort_key LIMIT 1000;");
        return database.rawQuery(sql.toString(), args);
    }

    /**
     * Returns null unless getCachedFlag is true. Otherwise the current thread's
     * useSaProfileDatabase value picks between the two file names.
     */
    public String getProfileDatabaseName() {
        if (this.getCachedFlag()) {
            return (Boolean)this.useSaProfileDatabase.get() ? "profile_sa.db" : "profile.db";
        } else {
            return null;
        }
    }

    /**
     * Builds a name filter from the last path segment, queries the view chosen by the restricted
     * and trash state of the URI, and wraps the result in a CursorIndexer. The combined selection
     * is stored back into parameters, so the caller's object is changed.
     */
    public final CursorIndexer queryCursorIndexer(SQLiteDatabase database, Uri uri, String[] projection, CancellationSignal cancellationSignal, SecQueryLocalParams parameters) {
        String filterValue = uri.getLastPathSegment();
        if (filterValue != null) {
            // When guessFullNameStyle returns 5, the GLOB pattern drops the first two characters
            // of the key and is anchored on neither side. Otherwise it is a prefix pattern such as
            // "abc*".
            boolean JapneseDel = this.getNameSplitter().guessFullNameStyle(filterValue) == 5;
            StringBuilder where = new StringBuilder(parameters.getSelection() != null ? parameters.getSelection() + " AND " : "");
            // A filter whose sort key is empty becomes the condition 0, so the query returns no
            // rows instead of matching everything.
            if (NameNormalizer.toSortKeyNoPunctuation(filterValue).length() == 0) {
                where.append(" 0 ");
            } else {
                where.append("raw_contact_id IN (SELECT DISTINCT( raw_contact_id) FROM name_lookup WHERE normalized_name GLOB ");
                // appendEscapedSQLString quotes the pattern, so quotes in the filter text cannot
                // break the SQL.
                DatabaseUtils.appendEscapedSQLString(where, (JapneseDel ? "*" + NameNormalizer.toSortKeyNoPunctuation(filterValue).substring(2) : NameNormalizer.toSortKeyNoPunctuation(filterValue)) + "*");
                where.append(" AND ").append("name_type").append(" IN (").append(2).append(", ").append(3).append(") ) AND (").append("mimetype").append("= '").append("vnd.android.cursor.item/name").append("' OR ").append("mimetype").append("= '").append("vnd.android.cursor.item/phone_v2").append("' OR ").append("mimetype").append("= '").append("vnd.android.cursor.item/email_v2").append("') ");
            }
            // Any existing selection is kept and joined with AND. A null filter segment leaves the
            // selection as it was.
            parameters.setSelection(where.toString());
        }
        boolean isKoreanLocale = Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage());
        int tableIndex = this.getDatabaseHelper().getViewIndex(this.secHelper.isRestrictedRequest(uri), this.secHelper.isInTrash(uri));
        // Under a Korean default locale, the SQL query runs without a LIMIT. The limit is then
        // applied only through the indexer below.
        Cursor cursor = database.query(false, this.getDatabaseHelper().getViewName(tableIndex), projection, parameters.getSelection(), parameters.getSelectionArgs(), (String)null, (String)null, parameters.getSortOrder(), isKoreanLocale ? null : parameters.getLimit(), cancellationSignal);
        CursorIndexer indexer = new CursorIndexer(cursor, uri.getLastPathSegment());
        if (parameters.getLimit() != null) {
            // The limit string is parsed as an int, so a non-numeric value throws
            // NumberFormatException.
            indexer.setLimit(Integer.parseInt(parameters.getLimit()));
        }

        return indexer;
    }

    public final StringBuilder getSharedBuilder() {
        return this.stringBuilder != null ? this.stringBuilder : this.contactsProvider.stringBuilder;
    }
}
