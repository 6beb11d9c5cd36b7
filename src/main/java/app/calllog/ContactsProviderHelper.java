package app.calllog;

import com.android.providers.contacts.NameNormalizer;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.SemSystemProperties;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import aggregation.ContactAggregator;
import app.analytics2.AnalyticsUtils;
import com.android.providers.contacts.sec.queryhelper.common.base.PrevDbMemoryInfo;
import app.calllog.log.AppLog;
import app.calllog.memo.ProviderHelper;
import app.calllog.settings.ProviderUtils;
import app.trash.TrashStateFlow;
import codes.ErrorCodeRegistry;
import com.android.providers.contacts.util.sec.CompatUtils;
import emergency.CacheUpdater;
import emergency.ContactsQueryHelper;
import emergency.DocomoPrefixHelper;
import emergency.EmergencyDataModel;
import emergency.FrequentContactManager;
import emergency.HangulUtils;
import android.database.MergeCursor;
import link.CandidateInfo;
import link.CandidateOrder;
import link.LinkCandidates;
import com.android.providers.contacts.sec.ProjectionMap;
import remote.ColumnMappedCursor;
import R.SimContactUris;
import util.StringUtils;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.PhoneLookupWithStarPrefix;
import com.android.providers.contacts.util.sec.ContactsPolicySupplier;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.PathUriMatcher;
import com.android.providers.contacts.util.sec.RoamingChecker;
import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.TrashUtils;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;
import com.samsung.contactsprovider.wrapper.ContentProviderWrapper;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Apart from the static helpers, an instance is tied to one ContactsProvider and reads all
 * database, aggregator and indexer state through it at call time.
 */
public final class ContactsProviderHelper {
    /**
     * Set once in the static initializer from the ro.debuggable system property.
     */
    public static final boolean DEBUGGABLE;
    /**
     * Fixed list of phone, personal, container, aggregate and SIM account type strings plus two
     * further types; it is built once when the class loads.
     */
    public static final ArrayList PHONE_ACCOUNT_TYPES = AnalyticsUtils.newArrayList(new String[]{"vnd.sec.contact.phone", "vnd.sec.contact.phone_personal", "vnd.sec.contact.phone_knox", "vnd.sec.contact.phone_knox2", "vnd.sec.contact.phone_knox3", "vnd.sec.contact.phone_knox_securefolder", "vnd.sec.contact.agg.account_type", "vnd.sec.contact.sim", "vnd.sec.contact.sim2", "com.android.nttdocomo", "com.sec.orca.easysignup"});
    public static final ProjectionMap PRIVATE_DATA_PROJECTION;
    public static final ProjectionMap DATA_USAGE_PROJECTION;
    public static final ProjectionMap TRASH_RAW_CONTACT_PROJECTION;
    public static final ProjectionMap CONTACTS_PROJECTION;
    public static final ProjectionMap PHOTO_PROJECTION;
    public static final ProjectionMap GROUP_PROJECTION;
    public static final ProjectionMap DATA_PROJECTION;
    public static final ProjectionMap SIM_CONTACTS_PROJECTION;
    public static final ProjectionMap RAW_CONTACTS_PROJECTION;
    public static final ProjectionMap CONTACTS_LIST_PROJECTION;
    public static final ProjectionMap MIN_ID_PROJECTION;
    public static final ProjectionMap SEARCH_PROJECTION;
    public static final ProjectionMap PREFERRED_ACCOUNT_PROJECTION;
    public static final ProjectionMap GROUP_DETAIL_PROJECTION;
    public static final ProjectionMap UNGROUPED_COUNT_PROJECTION;
    public static final ProjectionMap ACCOUNT_PROJECTION;
    public static final ProjectionMap USAGE_SUM_PROJECTION;
    public static final ProjectionMap EMERGENCY_PROJECTION;
    public static final ArrayList SYNC_ACCOUNT_TYPES;
    /**
     * Static provider slot; the static initializer resets it to null.
     */
    public static ContactsProvider sProviderInstance;
    /**
     * Receives invalidateKeys and markKeysTrashed with the same '(id,...)' strings that the trash
     * paths put into SQL, right after those writes succeed.
     */
    public CacheUpdater mCacheUpdater = new CacheUpdater(this);
    /**
     * Starts null and is handed to SimContactsHelper, SecAccountPolicy, TrashUtils, KnoxUtils and
     * FrequentContactManager by the SIM, account, profile and usage paths.
     */
    public Context mContext = null;
    /**
     * Used by queryLinkCandidates to decide, through isRestrictedRequest, which contacts view is
     * queried. It starts unset.
     */
    public ContactsQueryHelper mQueryHelper;
    public final ContactsProvider mProvider;
    /**
     * Per-thread ContentOperations that queryWithProfile and queryMergedCursor cast and query; a
     * thread that never stored one gets null from get.
     */
    public final ThreadLocal mThreadLocalDb = new ThreadLocal<Object>();
    public boolean mHasPendingWrite = false;
    public boolean mHasPendingUpdate = false;
    /**
     * Set to true by the delete and trash paths when linked or remaining raw contacts change.
     * Nothing here clears it.
     */
    public boolean mNeedsSearchRefresh = false;
    /**
     * Written by initializeKnox; it adds one slot and the personal phone account in
     * addSystemAccounts and widens the check in isKnoxCaller.
     */
    public boolean mIsKnox2 = false;
    public boolean mIsTrashBinOn = false;
    public ProviderHelper mKeypadTypeObserver = null;
    public CallLogWorker mDateTimeReceiver = null;
    public ProviderHelper mTrashSettingObserver = null;
    public final BatchNotifier mBatchNotifier = new BatchNotifier(this);

    /**
     * Keeps a leading '+', the ISO digits and the '*' and '#' keys, and drops every separator.
     * Example: "+1 (650) 555-1234" gives "+16505551234", and a '+' after the first position is
     * dropped. As soon as an ASCII letter appears, the whole original string goes through the
     * platform letter-to-digit conversion and normalizeNumber, so "1-800-FLOWERS" becomes
     * "18003569377". An empty input returns an empty string. queryWithProfile uses it to prepare
     * the number for queryByNumberLookup.
     */
    public static String normalizeDialableNumber(String phoneNumber) {
        StringBuilder normalizedNumber = new StringBuilder();
        int nLen = phoneNumber.length();
        for (int i = 0; i < nLen; i++) {
            char c = phoneNumber.charAt(i);
            if (i == 0 && c == '+') {
                normalizedNumber.append(c);
            } else if (PhoneNumberUtils.isISODigit(c) || c == '#' || c == '*') {
                normalizedNumber.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // Returning here throws away what was already built, so a letter anywhere, even
                // after many digits, switches the result to the platform conversion of the full
                // input.
                return PhoneNumberUtils.normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
            }
        }
        return normalizedNumber.toString();
    }

    /**
     * Sends a query either to the local provider or, when isKnoxId accepts userId, through the
     * ContentResolver to the same URI with that user id added. The remote cursor is wrapped in
     * ColumnMappedCursor together with the positions of idColumns, the user id and the shared
     * uriMatcher. A null remote cursor falls back to queryLocal. For an isKnoxId user, an
     * authority other than ContactsContract.AUTHORITY is logged and rejected with
     * IllegalArgumentException.
     */
    public static Cursor queryForUser(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String[] idColumns, CancellationSignal cancellationSignal, int userId, ContactsProvider contactsProvider) {
        String[] columns = ContactsProvider.filterProjection(projection, idColumns);
        // True when filterProjection returned a different number of columns than were requested;
        // the remote column names are then passed through remapColumns before wrapping. A null
        // filtered projection counts as not remapped.
        boolean isRemapped = columns != null && columns.length != projection.length;
        if (SemPersonaManager.isKnoxId(userId)) {
            if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                Uri userUri = ContentProviderWrapper.maybeAddUserId(uri, userId);
                Cursor remoteCursor = contactsProvider.getContext().getContentResolver().query(userUri, columns, selection, selectionArgs, sortOrder, cancellationSignal);
                if (remoteCursor == null) {
                    return ContactsProvider.queryLocal(uri, projection);
                }
                int[] idIndices = ContactsProvider.getColumnIndices(remoteCursor, idColumns);
                // A remote cursor that has none of the id columns cannot be wrapped, so the query
                // fails with IllegalStateException rather than returning rows without ids.
                if (idIndices.length == 0) {
                    throw new IllegalStateException("column id is missing in the returned cursor.");
                }
                String[] columnNames = isRemapped ? ContactsProvider.remapColumns(remoteCursor.getColumnNames()) : remoteCursor.getColumnNames();
                return new ColumnMappedCursor(remoteCursor, columnNames, idIndices, userId, ContactsProvider.uriMatcher);
            }
            AppLog.secureWarn("SecContactsProvider2", "Invalid authority: " + uri.getAuthority());
            throw new IllegalArgumentException("Authority " + uri.getAuthority() + " is not a valid CP2 authority.");
        }
        return ContactsProvider.queryLocal(uri, projection);
    }

    public static void restoreCacheSettings(SQLiteDatabase db, PrevDbMemoryInfo cacheSettings) {
        db.beginTransaction();
        try {
            if (cacheSettings.getCount() == 1) {
                AppLog.secureDebug("SecContactsProvider2", "Set to Default CacheSize = " + cacheSettings.getUsedMemory());
                db.execSQL("PRAGMA cache_size = " + cacheSettings.getUsedMemory() + ";");
                try {
                    try (SQLiteStatement statement = db.compileStatement("PRAGMA soft_heap_limit = " + cacheSettings.getMaxMemory() + ";")) {
                        statement.simpleQueryForLong();
                        AppLog.secureDebug("SecContactsProvider2", "Set to Default HeapLimit = " + cacheSettings.getMaxMemory());
                    }
                } catch (SQLiteDoneException e) {
                    AppLog.secureError("SecContactsProvider2", "### SQLiteDoneException HeapLimit is not supported!");
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static boolean isPhoneLookupUri(Uri uri, PathUriMatcher uriMatcher) {
        int i = uriMatcher.match(uri);
        return i == 1004002 || i == 1004003;
    }

    /**
     * Raises SQLite's page cache and soft heap limit for a database when the Java heap has room,
     * and returns the earlier settings for restoreCacheSettings. Free heap in KB is maxMemory
     * minus (totalMemory minus freeMemory). The result starts as usedMemory -1, maxMemory -1,
     * count 0. It is then filled with the current cache_size and soft_heap_limit, and count
     * becomes 1 only when new values are applied.
     */
    public static PrevDbMemoryInfo adjustCacheSettings(SQLiteDatabase db) {
        PrevDbMemoryInfo cacheSettings = new PrevDbMemoryInfo();
        cacheSettings.setMaxMemory(-1L);
        cacheSettings.setUsedMemory(-1L);
        cacheSettings.setCount(0);
        long usedMemory = (Runtime.getRuntime().totalMemory() / 1024L) - (Runtime.getRuntime().freeMemory() / 1024L);
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024L;
        AppLog.secureDebug("SecContactsProvider2", "maxMemory  = " + maxMemory + " KB");
        AppLog.secureDebug("SecContactsProvider2", "usedMemory = " + usedMemory + " KB");
        long leftMemory = maxMemory - usedMemory;
        AppLog.secureDebug("SecContactsProvider2", "leftMemory = " + leftMemory + " KB");
        db.beginTransaction();
        try {
            long pageCount;
            try (Cursor pageCountCursor = db.rawQuery("PRAGMA page_count;", null)) {
                if (pageCountCursor.moveToFirst()) {
                    pageCount = pageCountCursor.getInt(0);
                    AppLog.secureInfo("SecContactsProvider2", "page_count = " + pageCount);
                } else {
                    pageCount = -1L;
                }
            }
            try (Cursor cacheSizeCursor = db.rawQuery("PRAGMA cache_size;", null)) {
                if (cacheSizeCursor.moveToFirst()) {
                    // Stores the current cache_size. A negative value, which SQLite reads as
                    // kibibytes, is below any positive candidate page count in the later
                    // comparison.
                    cacheSettings.setUsedMemory(cacheSizeCursor.getInt(0));
                    AppLog.secureInfo("SecContactsProvider2", "cache_size = " + cacheSettings.getUsedMemory());
                }
            }
            long pageSize;
            try (Cursor pageSizeCursor = db.rawQuery("PRAGMA page_size;", null)) {
                if (pageSizeCursor.moveToFirst()) {
                    pageSize = pageSizeCursor.getInt(0);
                    AppLog.secureInfo("SecContactsProvider2", "page_size = " + pageSize);
                } else {
                    pageSize = 0L;
                }
            }
            // A page_size of 0, or no row at all, falls back to 4096 bytes, so the divisions below
            // never divide by zero.
            if (pageSize == 0L) {
                pageSize = 4096L;
            }
            try {
                try (SQLiteStatement statement = db.compileStatement("PRAGMA soft_heap_limit;")) {
                    cacheSettings.setMaxMemory(statement.simpleQueryForLong());
                    AppLog.secureDebug("SecContactsProvider2", "soft_heap_limit = " + cacheSettings.getMaxMemory());
                }
            } catch (SQLiteDoneException e) {
                AppLog.secureError("SecContactsProvider2", "### SQLiteDoneException preHeapLimit is not supported!");
            }
            // Worked example: 262144 KB max and 65536 KB used leave 196608 KB, so maxHeapLimit is
            // 201326592 bytes. With 2345 pages of 4096 bytes and a current limit of 8388608, the
            // candidates are 3300 pages and 18432000 bytes. Both are below their caps, so they
            // become the new values.
            if (pageCount > 0L && cacheSettings.getMaxMemory() >= 0L) {
                long maxHeapLimit = leftMemory * 1024L;
                if (maxHeapLimit > cacheSettings.getMaxMemory()) {
                    // Rounds the page count up to the next multiple of 1000 and adds a full 1000
                    // when it is already a multiple: 2345 gives 3000, and 3000 gives 4000.
                    long roundedPageCount = pageCount + 1000L - pageCount % 1000L;
                    // The cache gets 10% headroom over the rounded count (3000 gives 3300 pages),
                    // and the heap limit gets 50% in bytes (3000 gives 4500 pages × 4096 =
                    // 18432000).
                    long cacheSizeCandidate = (long) (roundedPageCount * 1.1);
                    long heapLimitCandidate = (long) (roundedPageCount * 1.5) * pageSize;
                    // leftMemory KB × 1024 × 10 / 13 is about 77% of free heap in bytes, turned
                    // into pages by dividing by page size: 196608 KB with 4096-byte pages gives
                    // 37809 pages.
                    long maxCacheSize = leftMemory * 10240L / 13L / pageSize;
                    long newCacheSize = Math.min(cacheSizeCandidate, maxCacheSize);
                    long newHeapLimit = Math.min(heapLimitCandidate, maxHeapLimit);
                    AppLog.secureInfo("SecContactsProvider2", "newCacheSize = " + newCacheSize);
                    AppLog.secureInfo("SecContactsProvider2", "newHeapLimit = " + newHeapLimit);
                    AppLog.secureDebug("SecContactsProvider2", "maxCacheSize = " + maxCacheSize);
                    AppLog.secureDebug("SecContactsProvider2", "maxHeapLimit = " + maxHeapLimit);
                    if (newCacheSize > cacheSettings.getUsedMemory() && newHeapLimit > cacheSettings.getMaxMemory()) {
                        AppLog.secureInfo("SecContactsProvider2", "Need to reset cache size & heap limit.");
                        cacheSettings.setCount(1);
                        AppLog.secureDebug("SecContactsProvider2", "Set to Default CacheSize = " + newCacheSize);
                        db.execSQL("PRAGMA cache_size = " + newCacheSize + ";");
                        try {
                            try (SQLiteStatement statement = db.compileStatement("PRAGMA soft_heap_limit = " + newHeapLimit + ";")) {
                                statement.simpleQueryForLong();
                                AppLog.secureDebug("SecContactsProvider2", "Set to Default HeapLimit = " + newHeapLimit);
                            }
                        } catch (SQLiteDoneException e) {
                            AppLog.secureError("SecContactsProvider2", "### SQLiteDoneException HeapLimit is not supported!");
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cacheSettings;
    }

    /**
     * Appends the operand that follows 'search_index MATCH' for queries appendSearchIndexClause
     * sends here, in one of three forms. If the query mixes compatibility jamo with syllables and
     * isLookup is false, it uses tokenized jamo INTERSECT a case-sensitive GLOB on display_name.
     * Jamo alone, or any lookup, uses tokenized jamo AND contact_id IN a lower-cased GLOB. With no
     * jamo, the query is tokenized as is and appendNameLookupClause adds the name_lookup and LIKE
     * alternatives.
     */
    public static void appendHangulSearchClause(StringBuilder sb, String str, boolean isLookup) {
        // Position of the first Hangul compatibility jamo, or -1 if there is none.
        int jamoIndex = 0;
        // Scans by char index with codePointAt and stops at the first character in the range; a
        // query that starts with a compatibility jamo gives jamoIndex 0.
        while (true) {
            if (jamoIndex >= str.length()) {
                jamoIndex = -1;
                break;
            }
            int codePointAt = str.codePointAt(jamoIndex);
            if (codePointAt > 12592 && codePointAt <= 12622) {
                break;
            }
            jamoIndex++;
        }
        SearchQueryAppender searchQueryAppender = QueryClauseBuilder.DEFAULT_MODE;
        if (jamoIndex >= 0) {
            // The INTERSECT form keeps only contacts that both match the tokenized jamo and whose
            // display_name contains the query after replaceCompatJamo. Nothing here calls
            // appendNameLookupClause, so the marker stays in place until appendSearchIndexClause
            // removes it.
            if (HangulUtils.hasJamoAndSyllable(str) && !isLookup) {
                String normalizeQuery = ContactsProvider.normalizeQuery(str);
                DatabaseUtils.appendEscapedSQLString(sb, NameTokenizer.tokenize(HangulUtils.toJamo(normalizeQuery), searchQueryAppender));
                sb.append(" INTERSECT");
                sb.append(" SELECT ");
                StringUtils.appendAll(sb, "raw_contacts.contact_id", " AS snippet_contact_id", " FROM ", "raw_contacts");
                sb.append(" WHERE ");
                sb.append("raw_contacts.display_name");
                sb.append(" GLOB ");
                DatabaseUtils.appendEscapedSQLString(sb, "*" + HangulUtils.replaceCompatJamo(normalizeQuery) + "*");
            } else {
                String normalizeQuery = ContactsProvider.normalizeQuery(str);
                DatabaseUtils.appendEscapedSQLString(sb, NameTokenizer.tokenize(HangulUtils.toJamo(normalizeQuery), searchQueryAppender));
                sb.append(" AND ");
                sb.append("contact_id");
                // This form adds a second condition to the MATCH with AND and lower-cases both
                // sides of GLOB, so letter case in display names does not affect the substring
                // test.
                StringUtils.appendAll(sb, " IN (", " SELECT ", "raw_contacts.contact_id", " AS snippet_contact_id");
                StringUtils.appendAll(sb, " FROM ", "raw_contacts", " WHERE LOWER(", "raw_contacts.display_name");
                sb.append(") GLOB LOWER(");
                DatabaseUtils.appendEscapedSQLString(sb, "*" + HangulUtils.replaceCompatJamo(normalizeQuery) + "*");
                sb.append("))");
            }
        } else {
            // Without any compatibility jamo the query is tokenized unchanged, and isLookup only
            // decides whether the name_lookup subquery aliases its column as snippet_contact_id.
            DatabaseUtils.appendEscapedSQLString(sb, NameTokenizer.tokenize(str, searchQueryAppender));
            appendNameLookupClause(sb, str, isLookup, false);
        }
    }

    public static void appendNameLookupClause(StringBuilder sb, String filter, boolean isLookup, boolean isSearchProfile) {
        sb.append(" )");
        StringBuilder sb2 = new StringBuilder();
        if (!isSearchProfile) {
            sb2.append(" SELECT ");
            sb2.append("raw_contacts.contact_id");
            if (!isLookup) {
                sb2.append(" AS snippet_contact_id");
            }
            sb2.append(" FROM name_lookup");
            sb2.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
            // An empty sort key gives ' WHERE 0', a subquery that returns nothing, rather than a
            // GLOB '*' that would match every name.
            String normalizeSearchName = NameNormalizer.toSortKey(filter);
            if (!TextUtils.isEmpty(normalizeSearchName)) {
                sb2.append(" WHERE ");
                sb2.append("normalized_name");
                sb2.append(" GLOB ");
                DatabaseUtils.appendEscapedSQLString(sb2, normalizeSearchName + "*");
                sb2.append(" AND ");
                // name_type 2 is always searched. The multi-pinyin flag adds 6; otherwise the
                // stroke/BPMF flag adds 9, so with both flags on only 6 is added.
                sb2.append("name_type IN (");
                sb2.append("2");
                if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                    sb2.append(",6");
                } else if (LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
                    sb2.append(",9");
                }
                sb2.append(")");
            } else {
                sb2.append(" WHERE 0");
            }
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(sb.toString().replace(" \u33b5 ", "contact_id IN ( SELECT contact_id FROM search_index WHERE "));
        if (!isSearchProfile) {
            sb3.append(" OR contact_id IN ( " + sb2 + " )");
        }
        // '%' and '_' are LIKE wildcards, so each is backslash-escaped and an ESCAPE clause
        // follows only when the filter contains one. For example, '50%_off' becomes the pattern
        // '%50\%\_off%' with ESCAPE '\'. Without either character no ESCAPE is written, and a
        // backslash in the filter matches as an ordinary character.
        boolean contains = filter.contains("%") || filter.contains("_");
        String sqlEscapeString = DatabaseUtils.sqlEscapeString("%" + filter.replace("%", "\\%").replace("_", "\\_") + "%");
        sb3.append(" OR (content LIKE " + sqlEscapeString);
        if (contains) {
            sb3.append(" ESCAPE '\\'");
        }
        sb3.append(" OR sec_name LIKE " + sqlEscapeString);
        if (contains) {
            sb3.append(" ESCAPE '\\'");
        }
        sb3.append(")");
        sb.setLength(0);
        sb.append(sb3);
    }

    /**
     * Appends only the substring LIKE test on content and sec_name, escaped the same way as in
     * appendNameLookupClause. appendSearchIndexClause uses it by itself for email-like queries,
     * where no MATCH operand comes before it.
     */
    public static void appendLikeClause(StringBuilder sb, String filter) {
        boolean contains = filter.contains("%") || filter.contains("_");
        String sqlEscapeString = DatabaseUtils.sqlEscapeString("%" + filter.replace("%", "\\%").replace("_", "\\_") + "%");
        sb.append("  (content LIKE " + sqlEscapeString);
        if (contains) {
            sb.append(" ESCAPE '\\'");
        }
        sb.append(" OR sec_name LIKE " + sqlEscapeString);
        if (contains) {
            sb.append(" ESCAPE '\\'");
        }
        sb.append(")");
    }

    /**
     * Appends a SELECT of contact ids whose phone_lookup normalized_number contains number
     * anywhere. It joins raw_contacts and search_index, so only contacts that have a search_index
     * row are returned. With withSnippet the select list also carries content as snippet, tokens
     * and name. appendSearchIndexClause passes false so that the column count matches the
     * single-column MATCH side of its UNION.
     */
    public static void appendPhoneLookupClause(StringBuilder sb, String number, boolean withSnippet) {
        if (withSnippet) {
            sb.append(" SELECT ");
            sb.append("raw_contacts.contact_id");
            sb.append(" AS snippet_contact_id");
            sb.append(", ");
            sb.append("content");
            sb.append(" AS snippet");
            sb.append(",");
            sb.append("tokens");
            sb.append(",");
            sb.append("name");
        } else {
            sb.append(" SELECT ");
            sb.append("raw_contacts.contact_id");
            sb.append(" AS snippet_contact_id");
        }
        sb.append(" FROM ");
        sb.append("phone_lookup");
        sb.append(" JOIN raw_contacts");
        sb.append(" ON ( raw_contacts._id=phone_lookup.raw_contact_id)");
        sb.append(" JOIN search_index");
        sb.append(" ON (raw_contacts.contact_id=search_index.contact_id) ");
        // An empty or null number gives ' WHERE 0', valid SQL that returns no rows. Otherwise
        // '01012' becomes LIKE '%01012%', which also matches longer stored numbers that contain
        // those digits.
        if (TextUtils.isEmpty(number)) {
            sb.append(" WHERE 0");
        } else {
            sb.append(" WHERE normalized_number LIKE ");
            DatabaseUtils.appendEscapedSQLString(sb, "%" + number + "%");
        }
    }

    /**
     * Builds ContactsContract.SimAccount objects from distinct accounts rows, using reflection to
     * reach the constructor that takes name, type, slot index and EF type. If the constructor
     * cannot be found, the empty list is returned. Any later exception, during the query or while
     * creating an object, is printed and ends the scan, and the accounts collected so far are
     * returned.
     */
    public static ArrayList loadSimAccounts(SQLiteDatabase db) {
        ArrayList arrayList = new ArrayList();
        try {
            Constructor<ContactsContract.SimAccount> constructor = null;
            try (Cursor rawQuery = db.rawQuery("SELECT DISTINCT _id,account_name,account_type,sim_slot_index,sim_ef_type FROM accounts", null)) {
                try {
                    constructor = ContactsContract.SimAccount.class.getConstructor(String.class, String.class, Integer.TYPE, Integer.TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (constructor == null) {
                    return arrayList;
                }
                while (rawQuery.moveToNext()) {
                    // When isCallLogEnabled is false, the two primary SIM name/type pairs are
                    // added with slot and EF type -1, even when those columns are null. Any other
                    // row, and every row when it is true, needs both columns non-null and a slot
                    // of 0 or more; negative slots are skipped.
                    if (!SecCallLogUtils.isCallLogEnabled()) {
                        String accountName = rawQuery.getString(1);
                        String accountType = rawQuery.getString(2);
                        if ((TextUtils.equals("primary.sim.account_name", accountName) && TextUtils.equals("vnd.sec.contact.sim", accountType)) || (TextUtils.equals("primary.sim2.account_name", accountName) && TextUtils.equals("vnd.sec.contact.sim2", accountType))) {
                            arrayList.add(constructor.newInstance(rawQuery.getString(1), rawQuery.getString(2), Integer.valueOf(-1), Integer.valueOf(-1)));
                            continue;
                        }
                    }
                    if (!rawQuery.isNull(3) && !rawQuery.isNull(4)) {
                        int slotIndex = rawQuery.getInt(3);
                        int efType = rawQuery.getInt(4);
                        if (slotIndex < 0) {
                            continue;
                        }
                        arrayList.add(constructor.newInstance(rawQuery.getString(1), rawQuery.getString(2), Integer.valueOf(slotIndex), Integer.valueOf(efType)));
                    }
                }
            }
            return arrayList;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns a MatrixCursor with the given columns and exactly one row. The row's first value is
     * the string '-1' for mode 0 and '-2' for any other mode; every other value is null. Example:
     * projection {_id, name} with mode 1 gives the row ('-2', null). A null projection throws
     * IllegalArgumentException.
     */
    public static MatrixCursor createSingleRowCursor(String[] projection, int mode) {
        if (projection != null) {
            String coalescedValue = mode == 0 ? "-1" : "-2";
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            values[0] = coalescedValue;
            for (int i = 0; i < projection.length; i++) {
                if (i == 0) {
                    values[0] = coalescedValue;
                } else {
                    values[i] = null;
                }
            }
            cursor.addRow(values);
            return cursor;
        }
        throw new IllegalArgumentException("projection is null");
    }

    /**
     * With a null first cursor the second is returned unchanged, null or not; otherwise the two
     * are chained with the first cursor's rows coming first.
     */
    public static Cursor mergeCursors(Cursor cursor_a, Cursor cursor_b) {
        if (cursor_a == null) {
            return cursor_b;
        }
        return new MergeCursor(new Cursor[]{cursor_a, cursor_b});
    }

    /**
     * Registers the extra paths on the com.android.contacts authority. The integer on each pattern
     * is what match returns, and it is what isPhoneLookupUri, isEnterprisePhoneLookup, isTrashUri
     * and the static ErrorCodeRegistry lists test. Codes are not unique per path:
     * data/phone_emails/filter with or without a trailing segment both give 1003008, and both
     * dormant raw_contacts forms give 1001009, so a match code alone does not tell those forms
     * apart.
     */
    public static void addUriMatches(PathUriMatcher matcher) {
        matcher.addURI("com.android.contacts", "contacts/speeddial", 1102000);
        matcher.addURI("com.android.contacts", "contacts/speeddial/#", 1102001);
        matcher.addURI("com.android.contacts", "raw_contacts/adn", 1002004);
        matcher.addURI("com.android.contacts", "raw_contacts/adn/#", 1002005);
        matcher.addURI("com.android.contacts", "raw_contacts/adn/emails", 1002006);
        matcher.addURI("com.android.contacts", "raw_contacts/adn/subId/#", 1002008);
        matcher.addURI("com.android.contacts", "raw_contacts/adn/subId/#/#", 1002009);
        matcher.addURI("com.android.contacts", "raw_contacts/adn/emails/subId/#", 1002010);
        matcher.addURI("com.android.contacts", "raw_contacts/filter/*", 1002001);
        matcher.addURI("com.android.contacts", "raw_contacts/restore_from_trash", 1002011);
        matcher.addURI("com.android.contacts", "data_groupby", 1003000);
        matcher.addURI("com.android.contacts", "data_simple_groupby", 1003100);
        matcher.addURI("com.android.contacts", "data_groupby/contacts_filter/*", 1003001);
        matcher.addURI("com.android.contacts", "data/group_membership", 1010013);
        matcher.addURI("com.android.contacts", "data/phone_emails", 1003006);
        matcher.addURI("com.android.contacts", "data/phone_emails/#", 1003007);
        matcher.addURI("com.android.contacts", "data/phone_emails/filter", 1003008);
        matcher.addURI("com.android.contacts", "data/phone_emails/filter/*", 1003008);
        matcher.addURI("com.android.contacts", "data/group_membership_only_raw_contact_id", 1010030);
        matcher.addURI("com.android.contacts", "data/usagefeedback_delete/*", 1020000);
        matcher.addURI("com.android.contacts", "phone_lookup_with_profile/*", 1004002);
        matcher.addURI("com.android.contacts", "phone_lookup_n_enterprise/#/*", 1004001);
        matcher.addURI("com.android.contacts", "link_contacts/*", 1006000);
        matcher.addURI("com.android.contacts", "unlink_contacts/*", 1006001);
        matcher.addURI("com.android.contacts", "unlink_contacts", 1006002);
        matcher.addURI("com.android.contacts", "digit_name_lookup/*", 1012005);
        matcher.addURI("com.android.contacts", "digit_name_lookup_first_pinyin/*", 1012006);
        matcher.addURI("com.android.contacts", "digit_name_lookup_full_pinyin/*", 1012007);
        matcher.addURI("com.android.contacts", "digit_name_lookup_full/*", 1012008);
        matcher.addURI("com.android.contacts", "digit_name_lookup_from_first/*", 1012009);
        matcher.addURI("com.android.contacts", "digit_name_lookup_chn/*", 1110000);
        matcher.addURI("com.android.contacts", "profile/delete_photo/#", 1019001);
        matcher.addURI("com.android.contacts", "wipe_out", 1104001);
        matcher.addURI("com.android.contacts", "data/phone_emails_ime/filter/*", 1003016);
        matcher.addURI("com.android.contacts", "emergency", 1101000);
        matcher.addURI("com.android.contacts", "emergency/service", 1101001);
        matcher.addURI("com.android.contacts", "emergency/personal", 1101002);
        matcher.addURI("com.android.contacts", "emergency/message", 1101003);
        matcher.addURI("com.android.contacts", "emergency/#", 1101004);
        matcher.addURI("com.android.contacts", "emergency/primary_phones", 1101005);
        matcher.addURI("com.android.contacts", "name_lookup/*", 1109001);
        matcher.addURI("com.android.contacts", "candidate_join", 1008000);
        matcher.addURI("com.android.contacts", "process/#", 1112000);
        matcher.addURI("com.android.contacts", "raw_contacts/dormant/*/*", 1001009);
        matcher.addURI("com.android.contacts", "raw_contacts/dormant/*", 1001009);
        matcher.addURI("com.android.contacts", "sec_test", 1114001);
        matcher.addURI("com.android.contacts", "groups_list/assigned", 1010002);
        matcher.addURI("com.android.contacts", "groups_list/not_assigned", 1010003);
        matcher.addURI("com.android.contacts", "groups/#/contacts", 1010005);
        matcher.addURI("com.android.contacts", "groups/#/contacts_filter/*", 1010006);
        matcher.addURI("com.android.contacts", "groups/title/*/contacts", 1010021);
        matcher.addURI("com.android.contacts", "groups/title/*/contacts_filter/*", 1010022);
        matcher.addURI("com.android.contacts", "groups_list/aggregated", 1010015);
        matcher.addURI("com.android.contacts", "groups/not_assigned/contacts", 1010023);
        matcher.addURI("com.android.contacts", "groups/not_assigned/contacts_filter/*", 1010024);
        matcher.addURI("com.android.contacts", "groups/#/primary_emails", 1010035);
        matcher.addURI("com.android.contacts", "groups/title/*/primary_emails", 1010037);
        matcher.addURI("com.android.contacts", "groups/title/*/primary_phones", 1010042);
        matcher.addURI("com.android.contacts", "contacts/rcse_bb", 1001019);
        matcher.addURI("com.android.contacts", "contacts/rcs", 1001021);
        matcher.addURI("com.android.contacts", "contacts_list/filter/*", 1001007);
        matcher.addURI("com.android.contacts", "contacts_list/rcse_bb/filter/*", 1001020);
        matcher.addURI("com.android.contacts", "contacts_list/rcs/filter/*", 1001022);
        matcher.addURI("com.android.contacts", "contacts/account", 1001005);
        matcher.addURI("com.android.contacts", "contacts/account_filter/*", 1001006);
        matcher.addURI("com.android.contacts", "contacts/entities", 1001002);
        matcher.addURI("com.android.contacts", "contacts/#/raw_contacts2", 1001004);
        matcher.addURI("com.android.contacts", "contacts/dialer_keypad/filter/*", 1001008);
        matcher.addURI("com.android.contacts", "contacts/#/group", 1001024);
        matcher.addURI("com.android.contacts", "contacts/recent_share_contacts", 1001018);
        matcher.addURI("com.android.contacts", "profile/contacts/recent_share_contacts", 1019000);
    }

    public static boolean isEnterprisePhoneLookup(Uri uri) {
        int i = ContactsProvider.uriMatcher.match(uri);
        return i == 1004001 || i == 4001 || i == 1004000 || i == 4000;
    }

    /**
     * Batch form of moveToTrash. It marks every raw contact in rawContactIds, an SQL list such as
     * '(4,7,9)' built by getSetString, with sec_in_trash 1, today's start time and the caller
     * package. It nulls contact_id and sets aggregation_needed. With deletePhone false it also
     * sets deleted=1 and dirty=1 and the provider's pendingChanges flag; with true only the trash
     * columns change. Unlike moveToTrash it writes with db.update directly rather than through
     * updateRawContact, and it returns the number of rows updated.
     */
    public final int moveRawContactsToTrash(SQLiteDatabase db, String rawContactIds, String packageName, boolean deletePhone) {
        ContentValues values = new ContentValues();
        if (!deletePhone) {
            this.mProvider.pendingChanges = true;
            values.put("deleted", 1);
            values.put("dirty", 1);
        }
        values.put("sec_in_trash", 1);
        values.put("sec_trash_timestamp", Long.valueOf(TrashUtils.getTodayStartMillis()));
        values.put("sec_trash_caller_package", packageName);
        values.put("aggregation_mode", 3);
        values.put("aggregation_needed", 1);
        values.putNull("contact_id");
        return db.update("raw_contacts", values, "_id IN " + rawContactIds, null);
    }

    /**
     * Retries an enterprise lookup as the plain form by replacing the 'phone_lookup_n_enterprise'
     * text in the URI with 'phone_lookup_n', then runs queryProfileLookup with the caller's uid.
     * Only a non-empty cursor is returned. An empty one is closed and null is returned, so the
     * caller keeps its own result.
     */
    public final Cursor queryPhoneLookupFallback(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, long callingUid, KnoxUtils profileLookup) {
        Uri phoneLookupUri = Uri.parse(uri.toString().replace("phone_lookup_n_enterprise", "phone_lookup_n"));
        uri = Uri.parse(phoneLookupUri.toString());
        Cursor queryProfileLookup = this.mProvider.queryProfileLookup(callingUid, uri, null, profileLookup, selection, sortOrder, projection, selectionArgs);
        if (queryProfileLookup != null) {
            if (queryProfileLookup.getCount() > 0) {
                return queryProfileLookup;
            }
            queryProfileLookup.close();
        }
        return null;
    }

    /**
     * Runs a phone lookup against the contacts database and the local profile and combines the
     * two. The database mode for the URI is chosen before the thread-local ContentOperations runs
     * the query, and flushPending follows it. The profile query is made separately with id -1.
     * Under the getEnableDocomoAccountAsDefault flag, profile rows from queryByNumberLookup can
     * replace the whole result. In every merge here the profile cursor comes before the contacts
     * cursor.
     */
    public final Cursor queryWithProfile(long callingUid, Uri uri, CancellationSignal cancellationSignal, KnoxUtils profileLookup, String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        ContactsProvider contactsProvider = this.mProvider;
        SamsungContactsProvider2 samsungProvider = (SamsungContactsProvider2) contactsProvider;
        samsungProvider.switchDatabaseMode(samsungProvider.getDatabaseModeForUri(uri));
        Cursor query = ((ContentOperations) this.mThreadLocalDb.get()).query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        contactsProvider.flushPending();
        Cursor queryProfileCursor = this.mProvider.queryProfileCursor(-1L, uri, cancellationSignal, profileLookup, selection, sortOrder, projection, selectionArgs);
        if (LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault()) {
            // Docomo: the profile's rows alone when the number's look-up in the profile includes it, else the contacts' rows.
            String number = uri.getLastPathSegment();
            Cursor[] profileRows = samsungProvider.queryByNumberLookup(new AtomicReference(), new AtomicReference(Boolean.FALSE), contactsProvider.localProfileDatabaseHelper.getReadableDatabase(),
                    uri, number, normalizeDialableNumber(number), queryProfileCursor, projection, sortOrder, null, cancellationSignal);
            // A non-empty array means the number lookup produced profile rows; the contacts cursor
            // is closed and the array's first cursor is returned alone.
            if (profileRows.length > 0) {
                query.close();
                return profileRows[0];
            }
            // With no profile rows the profile cursor is closed and its variable cleared, leaving
            // the contacts cursor as the only real source for the merge below.
            queryProfileCursor.close();
            queryProfileCursor = null;
        }
        // When KnoxUtils reports profile support, an empty merge gets one more try through
        // queryPhoneLookupFallback. Without that support the merge is returned even when it is
        // empty.
        if (KnoxUtils.isProfileSupported(this.mContext)) {
            MergeCursor mergedCursor = new MergeCursor(new Cursor[]{queryProfileCursor, query});
            if (mergedCursor.getCount() > 0) {
                return mergedCursor;
            }
            // For an isKnoxId user an empty merge is returned as is, and the enterprise fallback
            // is not tried.
            if (SemPersonaManager.isKnoxId(UserHandleWrapper.getMyUserId())) {
                return mergedCursor;
            }
            Cursor fallbackCursor = queryPhoneLookupFallback(uri, projection, selection, selectionArgs, sortOrder, callingUid, profileLookup);
            if (fallbackCursor != null) {
                mergedCursor.close();
                return fallbackCursor;
            }
            return mergedCursor;
        }
        return new MergeCursor(new Cursor[]{queryProfileCursor, query});
    }

    /**
     * Keeps only the rows whose 'number' column matches the looked-up number. Kept rows are copied
     * into a new MatrixCursor and the original is closed. Filtering is skipped, and orig returned
     * untouched, when doEnhancedCompare and the strict-comparison test switch are both true, or
     * while RoamingChecker reports any roaming. A null cursor gives null.
     */
    public final Cursor removeNoMatchPhoneNumbers(Cursor orig, String number, boolean doEnhancedCompare) {
        if (orig == null) {
            return null;
        }
        if (!doEnhancedCompare || !getDatabaseHelper().getUseStrictPhoneNumberComparisonForTest()) {
            String countryIso = getDatabaseHelper().regionProvider.getDefaultRegion();
            if (RoamingChecker.isAnyRoaming()) {
                AtomicLong lastLogTime = LogThrottle.lastLogTime;
                long now = System.currentTimeMillis();
                AtomicLong throttle = LogThrottle.lastLogTime;
                // Logging about the roaming skip is throttled through the shared
                // LogThrottle.lastLogTime: at most one message per 8000 ms across all calls, and a
                // call within that window skips without logging.
                if (now - throttle.get() >= 8000L) {
                    throttle.set(now);
                    AppLog.logInfoRecorded("PhoneLookupWSP", "removeNoMatchPhoneNumber is skipped isNull? : nonnull isNetworkRoaming : " + RoamingChecker.isAnyRoaming());
                }
            } else {
                boolean isDOCOMO = LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault();
                MatrixCursor newlyCreatedCursor = new MatrixCursor(orig.getColumnNames());
                try {
                    orig.moveToPosition(-1);
                    while (orig.moveToNext()) {
                        String strNumber = orig.getString(orig.getColumnIndex("number"));
                        // Under the getEnableDocomoAccountAsDefault flag a leading '*2020' is cut
                        // off and stripPrefix is applied before comparing. For example,
                        // '*20200312345678' is compared as '0312345678' when stripPrefix leaves
                        // that unchanged.
                        if (isDOCOMO) {
                            String[] prefixes = DocomoPrefixHelper.DOCOMO_CODES;
                            if (strNumber.startsWith("*2020")) {
                                strNumber = strNumber.substring(5);
                            }
                            strNumber = DocomoPrefixHelper.stripPrefix(strNumber);
                        }
                        // A row is kept when the normalized numbers are equal, when either number
                        // contains '*' or '#', or when areSamePhoneNumber matches them for the
                        // default region and isValidPhoneNumber accepts both. Example: a query of
                        // '010-1234-5678' keeps a stored '01012345678' on the first test, and a
                        // stored '*123' is kept whatever the query.
                        boolean isEqual = PhoneNumberUtils.normalizeNumber(number).equals(PhoneNumberUtils.normalizeNumber(strNumber));
                        if (!isEqual && !(number.contains("*") || number.contains("#"))
                                && !(strNumber.contains("*") || strNumber.contains("#"))
                                && (!PhoneNumberUtils.areSamePhoneNumber(number, strNumber, countryIso) || !PhoneLookupWithStarPrefix.isValidPhoneNumber(number, countryIso) || !PhoneLookupWithStarPrefix.isValidPhoneNumber(strNumber, countryIso))) {
                            continue;
                        }
                        MatrixCursor.RowBuilder newRow = newlyCreatedCursor.newRow();
                        for (int column = 0; column < orig.getColumnCount(); column++) {
                            // Values are copied column by column through getCursorValue, so the
                            // new cursor keeps the original column names and order.
                            newRow.add(orig.getColumnName(column), PhoneLookupWithStarPrefix.getCursorValue(orig, column));
                        }
                    }
                } finally {
                    AnalyticsUtils.closeCursor(orig);
                }
                orig = newlyCreatedCursor;
            }
        }
        return orig;
    }

    /**
     * Same database and profile queries and merge as queryWithProfile, but without the
     * number-lookup branch or the profile-support check. An empty merge outside an isKnoxId user
     * always tries queryPhoneLookupFallback, and a non-null fallback cursor replaces the closed
     * merge.
     */
    public final Cursor queryMergedCursor(long callingUid, Uri uri, CancellationSignal cancellationSignal, KnoxUtils profileLookup, String selection, String sortOrder, String[] projection, String[] selectionArgs) {
        ContactsProvider contactsProvider = this.mProvider;
        SamsungContactsProvider2 samsungProvider = (SamsungContactsProvider2) contactsProvider;
        samsungProvider.switchDatabaseMode(samsungProvider.getDatabaseModeForUri(uri));
        Cursor query = ((ContentOperations) this.mThreadLocalDb.get()).query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        contactsProvider.flushPending();
        Cursor queryProfileCursor = this.mProvider.queryProfileCursor(-1L, uri, cancellationSignal, profileLookup, selection, sortOrder, projection, selectionArgs);
        MergeCursor mergedCursor = new MergeCursor(new Cursor[]{queryProfileCursor, query});
        if (mergedCursor.getCount() > 0) {
            return mergedCursor;
        }
        if (SemPersonaManager.isKnoxId(UserHandleWrapper.getMyUserId())) {
            return mergedCursor;
        }
        Cursor fallbackCursor = queryPhoneLookupFallback(uri, projection, selection, selectionArgs, sortOrder, callingUid, profileLookup);
        if (fallbackCursor != null) {
            mergedCursor.close();
            return fallbackCursor;
        }
        return mergedCursor;
    }

    /**
     * Appends one subquery '(SELECT contact_id AS snippet_contact_id FROM search_index WHERE ... )
     * ' chosen by the kind of query. A query with '@' (character code 64) that normalizeEmail
     * accepts uses only the LIKE test. A phone-like query combines a tokenized MATCH, a
     * phone_lookup UNION and the name lookup. Any other query uses either the tokenized MATCH plus
     * name lookup or appendHangulSearchClause, depending on guessFullNameStyle. The helpers
     * rebuild sb's whole text, so a marker anywhere in sb would be replaced too.
     */
    public final void appendSearchIndexClause(StringBuilder sb, String query) {
        boolean searchAsEmail;
        boolean isPhoneNumber;
        String str = null;
        int index = query.indexOf(64);
        ContactsProvider contactsProvider = this.mProvider;
        if (index != -1) {
            getDatabaseHelper();
            // A query whose '@' normalizeEmail rejects takes the general name path, not the phone
            // path, because isPhoneNumber stays false.
            searchAsEmail = !TextUtils.isEmpty(ContactsDatabaseHelper.normalizeEmail(query));
            isPhoneNumber = false;
        } else {
            isPhoneNumber = ContactsProvider.isPhoneNumber(query);
            if (isPhoneNumber) {
                str = PhoneNumberUtils.normalizeNumber(query);
            }
            searchAsEmail = false;
        }
        sb.append(" (SELECT ");
        sb.append("contact_id");
        sb.append(" AS snippet_contact_id");
        sb.append(" FROM ");
        sb.append("search_index");
        sb.append(" WHERE ");
        if (!searchAsEmail) {
            // The marker lets appendNameLookupClause turn this spot into 'contact_id IN ( SELECT
            // contact_id FROM search_index WHERE '. Where that call does not happen, the final
            // replace deletes the marker and leaves a plain 'search_index MATCH'.
            sb.append(" \u33b5 ");
            sb.append("search_index");
            sb.append(" MATCH ");
        }
        if (searchAsEmail) {
            appendLikeClause(sb, query);
        } else if (isPhoneNumber) {
            // A phone-like query is tokenized with a SearchMode built from an empty string rather
            // than DEFAULT_MODE. The UNION then adds contacts whose stored number contains the
            // digits from normalizeNumber; for example '(010) 12' is searched as '01012'.
            DatabaseUtils.appendEscapedSQLString(sb, NameTokenizer.tokenize(query, new SearchMode("")));
            sb.append(" UNION ");
            appendPhoneLookupClause(sb, str, false);
            appendNameLookupClause(sb, query, false, false);
        } else {
            // Only queries whose guessed full-name style is not 5 take the token-and-name-lookup
            // path; style 5 goes to appendHangulSearchClause.
            if (SecNameSplitter.guessFullNameStyle(query) != 5) {
                DatabaseUtils.appendEscapedSQLString(sb, NameTokenizer.tokenize(query, QueryClauseBuilder.DEFAULT_MODE));
                // Name lookup is skipped only for fuzzy search on queries with CJK ideographs.
                boolean hasCjk = false;
                if (LoadCscFeatureUtils.getInstance().getEnableSupportFuzzySearch()) {
                    for (int i = 0; i < query.length(); i++) {
                        int codePoint = query.codePointAt(i);
                        if (codePoint >= 19968 && codePoint <= 40869) {
                            hasCjk = true;
                            break;
                        }
                    }
                }
                // Passing hasCjk as the profile flag leaves out the name_lookup subquery, but the
                // LIKE alternatives on content and sec_name are still appended.
                appendNameLookupClause(sb, query, false, hasCjk);
            } else {
                appendHangulSearchClause(sb, query, false);
            }
        }
        sb.append(" ) ");
        // Strips any marker still in place, for example after the Hangul INTERSECT form, which
        // never calls appendNameLookupClause, so the final SQL contains no marker.
        String stringBuilder = sb.toString().replace(" \u33b5 ", "");
        sb.setLength(0);
        sb.append(stringBuilder);
    }

    /**
     * Attaches a per-day index of trashed rows to the cursor's extras. A grouped query over the
     * caller's tables, selection and sort order returns one row per sec_trash_timestamp with
     * COUNT(*), and both arrays go into a Bundle. Because moveToTrash stores the start of the day,
     * three contacts trashed one day and one the next give two titles with counts 3 and 1, ordered
     * by sortOrder. The caller's query builder gets its projection map replaced, and the elapsed
     * time is added to the provider's indexTimeTotal.
     */
    public final void bundleTrashIndexExtras(Cursor cursor, SQLiteDatabase db, SQLiteQueryBuilder qb, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        // Only AbstractCursor offers setExtras here; any other cursor gets no extras, and a
        // warning is logged.
        if (cursor instanceof AbstractCursor) {
            long now = System.currentTimeMillis();
            String[] projection = new String[]{"sec_trash_timestamp", "count"};
            HashMap<String, String> projectionMap = new HashMap<>();
            projectionMap.put("sec_trash_timestamp", "sec_trash_timestamp");
            projectionMap.put("count", "COUNT(*) AS count");
            qb.setProjectionMap(projectionMap);
            Bundle bundle;
            try (Cursor trashIndexCursor = qb.query(db, projection, selection, selectionArgs, "sec_trash_timestamp", null, sortOrder, null, cancellationSignal)) {
                int len = trashIndexCursor.getCount();
                String[] titles = new String[len];
                int[] counts = new int[len];
                // Both arrays are sized from getCount and filled with one moveToNext per slot, so
                // titles[i] and counts[i] describe the same group.
                for (int i = 0; i < len; i++) {
                    trashIndexCursor.moveToNext();
                    titles[i] = trashIndexCursor.getString(trashIndexCursor.getColumnIndex("sec_trash_timestamp"));
                    counts[i] = trashIndexCursor.getInt(trashIndexCursor.getColumnIndex("count"));
                }
                bundle = new Bundle();
                bundle.putStringArray("com.samsung.provider.extra.TRASH_INDEX_TITLES", titles);
                bundle.putIntArray("com.samsung.provider.extra.TRASH_INDEX_COUNTS", counts);
            }
            int elapsed = (int) (System.currentTimeMillis() - now);
            this.mProvider.indexTimeTotal += elapsed;
            if (ContentOperations.timingEnabled) {
                AppLog.secureVerbose("SecContactsProvider2", "getTrashIndexExtras took " + elapsed + "ms");
            }
            ((AbstractCursor) cursor).setExtras(bundle);
            return;
        }
        AppLog.secureWarn("SecContactsProvider2", "Unable to bundle extras.  Cursor is not AbstractCursor.");
    }

    /**
     * Deletes each raw contact of one aggregate contact through deleteRawContact, then the
     * contacts row itself. keepContact goes into deleteRawContact's simWasDeleted argument, so
     * with it true each raw contact takes the branches deleteRawContact uses for SIM and
     * vnd.sec.contact.phone rows. Negative results, such as a failed SIM delete, are left out of
     * the sum. The contact id is bound through the provider's shared selectionArgs1 array, which
     * is overwritten.
     */
    public final int deleteContactData(long contactId, boolean keepContact, String packageName) {
        SQLiteDatabase writableDatabase = getDatabaseHelper().getWritableDatabase();
        ContactsProvider contactsProvider = this.mProvider;
        contactsProvider.selectionArgs1[0] = Long.toString(contactId);
        int deleteCount = 0;
        try (Cursor query = writableDatabase.query("\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n    ", new String[]{"raw_contacts._id as _id", "accounts.account_type"}, "contact_id=?", contactsProvider.selectionArgs1, null, null, null)) {
            while (query.moveToNext()) {
                int rawDeleteCount = deleteRawContact(query.getLong(0), contactId, keepContact, false, packageName);
                if (rawDeleteCount > 0) {
                    deleteCount += rawDeleteCount;
                }
            }
        }
        contactsProvider.pendingWrite = true;
        // With keepContact true and no raw contact deleted, the method returns 0 and the contacts
        // row and its notification are left alone.
        if (keepContact && deleteCount == 0) {
            return 0;
        }
        // The raw-contact total is returned when it is positive, otherwise the result of deleting
        // the contacts row; two trashed raw contacts report 2 even though only one contacts row
        // went.
        int contactDeleteCount = ProviderUtils.deleteContact(writableDatabase, contactId);
        contactsProvider.notifyUpdate(11, null);
        if (deleteCount > 0) {
            return deleteCount;
        }
        return contactDeleteCount;
    }

    /**
     * Deletes a batch of raw contacts, choosing for each row between deleting it now and a later
     * soft delete, and deletes contacts left without raw contacts. Both collections change in
     * place. Ids chosen for immediate deletion leave rawContactIds, and each contact's count drops
     * by one for each of its listed raw contacts found. contactIdsWithCount must already hold a
     * count for every contact id met, or the unboxing fails. Ids still in the set after the loop
     * are soft-delete candidates. The returned count is built from set sizes.
     */
    public final int deleteRawContacts(HashSet rawContactIds, HashMap contactIdsWithCount, boolean simWasDeleted, boolean acceptFake, String packageName) {
        getContactAggregator().cacheValid = false;
        ContactsProvider contactsProvider = this.mProvider;
        contactsProvider.pendingWrite = true;
        SQLiteDatabase writableDatabase = getDatabaseHelper().getWritableDatabase();
        HashSet rawContactsToDelete = new HashSet<>();
        String strRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
        writableDatabase.delete("stream_items", "raw_contact_id IN " + strRawContactIds, null);
        int callingProcID = Binder.getCallingPid();
        SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
        String callerPackage = SecCallLogUtils.getCallerRegistry().getCallerInfo(callingProcID).packageName;
        String pkgName = "null".equals(callerPackage) ? null : callerPackage;
        // The inner joins with accounts and contacts skip raw contacts that have no account or
        // contacts row; they stay in rawContactIds for the steps after the loop.
        Cursor c = writableDatabase.query("\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n     JOIN contacts ON (raw_contacts.contact_id = contacts._id) ", RawContactSimColumns.PROJECTION, StringUtils.concat("raw_contacts._id IN ", strRawContactIds), null, null, null, null);
        HashMap<String, Integer> parentContactAccountJson = new HashMap<>();
        HashMap<String, Integer> childContactAccountJson = new HashMap<>();
        try {
            SimContactsHelper simHelper = new SimContactsHelper(contactsProvider, this.mContext);
            while (c.moveToNext()) {
                long rawContactId = c.getLong(0);
                long contactId = c.getLong(1);
                String accountType = c.getString(2);
                // Example: a contact that came in with 2 and has one of its raw contacts listed
                // ends at 1 and is kept; with both listed it reaches 0 and its contacts row is
                // deleted.
                contactIdsWithCount.put(contactId, (Long) contactIdsWithCount.get(contactId) - 1L);
                if (TextUtils.equals("vnd.sec.contact.sim", accountType)) {
                    int simRet;
                    // With acceptFake the SIM call is skipped and the fixed result 488 is used, so
                    // the row counts as removed from the SIM.
                    if (acceptFake) {
                        simRet = 488;
                    } else {
                        simRet = simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 0)), rawContactId);
                    }
                    AppLog.secureInfo("SecContactsProvider2", "SIM ret = " + simRet);
                    // Only a non-negative deleteAdn result moves the row to immediate deletion; on
                    // failure it stays in rawContactIds. simWasDeleted is set either way, and
                    // because it carries over to later rows it changes how vnd.sec.contact.phone
                    // rows later in the batch are sorted.
                    if (simRet >= 0) {
                        rawContactIds.remove(rawContactId);
                        rawContactsToDelete.add(rawContactId);
                        if (parentContactAccountJson.containsKey(accountType)) {
                            parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                        } else {
                            parentContactAccountJson.put(accountType, 1);
                        }
                    }
                    simWasDeleted = true;
                    continue;
                }
                if (SecAccountPolicy.isMultiSimDevice(this.mContext) && TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                    int simRet;
                    if (acceptFake) {
                        simRet = 488;
                    } else {
                        simRet = simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 1)), rawContactId);
                    }
                    AppLog.secureInfo("SecContactsProvider2", "SIM ret = " + simRet);
                    if (simRet >= 0) {
                        rawContactIds.remove(rawContactId);
                        rawContactsToDelete.add(rawContactId);
                        if (parentContactAccountJson.containsKey(accountType)) {
                            parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                        } else {
                            parentContactAccountJson.put(accountType, 1);
                        }
                    }
                    simWasDeleted = true;
                } else if (!"com.sec.knox.containeragent".equals(pkgName) && !"com.samsung.knox.rcp.components".equals(pkgName) && !"com.samsung.android.knox.containeragent".equals(pkgName) && !"com.samsung.knox.securefolder".equals(pkgName)) {
                    if (!TextUtils.isEmpty(accountType) && (simWasDeleted || !TextUtils.equals("vnd.sec.contact.phone", accountType)) && !contactsProvider.isReadOnlyRawContact(rawContactId)) {
                        if (childContactAccountJson.containsKey(accountType)) {
                            childContactAccountJson.put(accountType, childContactAccountJson.get(accountType) + 1);
                        } else {
                            childContactAccountJson.put(accountType, 1);
                        }
                    } else {
                        rawContactIds.remove(rawContactId);
                        rawContactsToDelete.add(rawContactId);
                        if (accountType == null) {
                            accountType = "null";
                        }
                        if (parentContactAccountJson.containsKey(accountType)) {
                            parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                        } else {
                            parentContactAccountJson.put(accountType, 1);
                        }
                    }
                } else if (!"com.google".equals(accountType) && !"com.osp.app.signin".equals(accountType) && !"com.samsung.android.exchange".equals(accountType)) {
                    rawContactIds.remove(rawContactId);
                    rawContactsToDelete.add(rawContactId);
                    if (parentContactAccountJson.containsKey(accountType)) {
                        parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                    } else {
                        parentContactAccountJson.put(accountType, 1);
                    }
                }
            }
        } finally {
            c.close();
        }
        HashSet contactsToDelete = new HashSet<>();
        HashSet contactsToKeep = new HashSet<>();
        boolean docomo = LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault();
        // A contact whose count reached 0 is deleted. Under the getEnableDocomoAccountAsDefault
        // flag a negative count, meaning more rows were decremented than the stored value, deletes
        // it too. All other contacts are kept and notified at the end.
        for (Map.Entry entry : (Set<Map.Entry>) contactIdsWithCount.entrySet()) {
            Long contactId = (Long) entry.getKey();
            long remaining = (Long) entry.getValue();
            if (remaining == 0L) {
                contactsToDelete.add(contactId);
            } else if (docomo && remaining < 0L) {
                contactsToDelete.add(contactId);
            } else {
                contactsToKeep.add(contactId);
            }
        }
        String strRawContactsToDelete = SecAccountPolicy.getSetString(rawContactsToDelete);
        String strRemainingRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
        writableDatabase.delete("contacts", "_id IN " + SecAccountPolicy.getSetString(contactsToDelete), null);
        writableDatabase.delete("presence", "presence_raw_contact_id IN " + strRawContactsToDelete, null);
        int deleteCount;
        // deleteCount is the size of rawContactsToDelete once at least one row was deleted, not
        // the number delete reports; for example, a set of 3 in which 2 rows still exist counts 3.
        if (writableDatabase.delete("raw_contacts", "_id IN " + strRawContactsToDelete, null) > 0) {
            deleteCount = rawContactsToDelete.size();
        } else {
            deleteCount = 0;
        }
        // Per-account counts of rows deleted now are recorded through upsertDebugCounts for the
        // calling process's package and the packageName argument.
        AnalyticsUtils.upsertDebugCounts(writableDatabase, pkgName, parentContactAccountJson, packageName);
        getContactIndexer().invalidateRows(rawContactsToDelete);
        if (rawContactIds.size() > 0) {
            mNeedsSearchRefresh = true;
            // After a SIM row, or when simWasDeleted was passed in as true, the remaining rows are
            // deleted outright too. Otherwise vnd.sec.contact.phone, SIM and read-only rows among
            // them are deleted, and the rest are soft-deleted with deleted=1, dirty=1, contact_id
            // null and sec_in_trash 3, then re-aggregated through markRow and refreshRow.
            if (simWasDeleted) {
                deleteCount += writableDatabase.delete("raw_contacts", "_id IN " + strRemainingRawContactIds, null) > 0 ? rawContactIds.size() : 0;
                AnalyticsUtils.upsertDebugCounts(writableDatabase, pkgName, childContactAccountJson, packageName);
            } else {
                HashSet trashRawContactIds = new HashSet<>();
                try (Cursor query = writableDatabase.query("view_raw_contacts_with_trash", new String[]{"_id", "account_type"}, StringUtils.concat("_id IN ", strRemainingRawContactIds), null, null, null, null)) {
                    while (query.moveToNext()) {
                        long rawContactId = query.getLong(query.getColumnIndex("_id"));
                        String accountType = query.getString(query.getColumnIndex("account_type"));
                        if (TextUtils.equals("vnd.sec.contact.phone", accountType) || contactsProvider.isReadOnlyRawContact(rawContactId) || TextUtils.equals("vnd.sec.contact.sim", accountType) || TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                            trashRawContactIds.add(rawContactId);
                            rawContactIds.remove(rawContactId);
                        }
                    }
                }
                int countAfterDelete = deleteCount + (writableDatabase.delete("raw_contacts", "_id IN " + SecAccountPolicy.getSetString(trashRawContactIds), null) > 0 ? trashRawContactIds.size() : 0);
                // Locking the rows in the indexer comes before the soft-delete update, and
                // invalidateRows after it runs only when the returned count is positive.
                getContactIndexer().lockRows(rawContactIds);
                contactsProvider.pendingChanges = true;
                ContentValues values = new ContentValues();
                values.put("deleted", 1);
                values.put("aggregation_mode", 3);
                values.put("aggregation_needed", 1);
                values.putNull("contact_id");
                values.put("dirty", 1);
                values.put("sec_in_trash", 3);
                // strRemainingRawContactIds was built before the split above, so this update also
                // names the ids just deleted; they no longer exist and are not changed, while the
                // amount added is the set's current size.
                deleteCount = countAfterDelete + (writableDatabase.update("raw_contacts", values, StringUtils.concat("_id IN ", strRemainingRawContactIds), null) > 0 ? rawContactIds.size() : 0);
                AnalyticsUtils.upsertDebugCounts(writableDatabase, pkgName, childContactAccountJson, packageName);
                for (Long rawContactId : (HashSet<Long>) rawContactIds) {
                    getContactAggregator().markRow(rawContactId, 3);
                    ContactAggregator.refreshRow(writableDatabase, rawContactId);
                }
            }
            if (deleteCount > 0) {
                getContactIndexer().invalidateRows(rawContactIds);
            }
        }
        // Contacts that still have raw contacts are notified one by one, whichever way their rows
        // were removed.
        for (Long contactId : (HashSet<Long>) contactsToKeep) {
            getContactAggregator().notifyRowChanged(getContactIndexer(), contactId);
        }
        return deleteCount;
    }

    /**
     * Deletes or trashes one raw contact and returns a count of affected rows, or a negative
     * deleteAdn result when a SIM delete fails and isCallLogEnabled is false. With trashOnly it
     * acts only on a row already marked deleted=1, moving it to sec_in_trash 3. Otherwise it reads
     * the account type, link_count and sec_in_trash, removes SIM copies, and ends in one of five
     * outcomes. Those are: permanent delete, moveToTrash with deleted/dirty set, immediate delete,
     * clearing deleted for sec_in_trash 1, or moveToTrash of the trash columns only.
     */
    public final int deleteRawContact(long rawContactId, long contactId, boolean simWasDeleted, boolean trashOnly, String packageName) {
        getContactAggregator().cacheValid = false;
        ContactsProvider contactsProvider = this.mProvider;
        contactsProvider.pendingWrite = true;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        // Stream items are removed first, one by one through deleteStreamItem, on every path
        // including trashOnly.
        try (Cursor c = db.query("stream_items", new String[]{"_id"}, "raw_contact_id=?", new String[]{String.valueOf(rawContactId)}, null, null, null)) {
            while (c.moveToNext()) {
                contactsProvider.deleteStreamItem(db, c.getLong(0));
            }
        }
        if (trashOnly) {
            boolean exists = false;
            try (Cursor query = db.query("raw_contacts", new String[]{"deleted"}, "deleted=? AND _id=?", new String[]{"1", Long.toString(rawContactId)}, null, null, null)) {
                if (query != null) {
                    exists = query.moveToNext();
                }
            }
            int count;
            if (exists) {
                contactsProvider.pendingChanges = true;
                ContentValues values = new ContentValues();
                values.put("sec_in_trash", 3);
                values.put("dirty", 1);
                count = this.mProvider.updateRawContact(db, rawContactId, values, false, true, true);
            } else {
                count = 0;
            }
            // A negative updateRawContact result leads to deleting the presence and raw_contacts
            // rows outright and removing the row from the indexer. A row not marked deleted gives
            // 0, which is returned without launching a trash update.
            if (count < 0) {
                db.delete("presence", StringUtils.withPrefix(rawContactId, "presence_raw_contact_id="), null);
                count = db.delete("raw_contacts", "_id=" + rawContactId, null);
                if (count > 0) {
                    getContactIndexer().removeRow(rawContactId);
                }
            }
            if (count != 0) {
                // Any non-zero count, including a negative one, launches a TrashUpdateTask through
                // TrashStateFlow.
                TrashStateFlow.launchTrashUpdate(new TrashUpdateTask(this, 0));
            }
            return count;
        }
        // The provider's shared selectionArgs1 array is overwritten here to bind the raw contact
        // id.
        contactsProvider.selectionArgs1[0] = String.valueOf(rawContactId);
        String accountType;
        long linkCount;
        int inTrash;
        // The LEFT OUTER JOIN keeps raw contacts with no contacts row; link_count is then null and
        // reads as 0. A raw contact that is missing entirely gives account type '' and zeros,
        // which skips both SIM branches.
        try (Cursor query2 = db.query("\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n     LEFT OUTER JOIN contacts ON (raw_contacts.contact_id = contacts._id) ", new String[]{"account_type", "link_count", "sec_in_trash"}, "raw_contacts._id=?", contactsProvider.selectionArgs1, null, null, null)) {
            if (query2 != null && query2.getCount() > 0 && query2.moveToNext()) {
                accountType = query2.getString(0);
                linkCount = query2.getLong(1);
                inTrash = query2.getInt(2);
            } else {
                accountType = "";
                inTrash = 0;
                linkCount = 0L;
            }
        }
        SimContactsHelper simHelper = new SimContactsHelper(contactsProvider, this.mContext);
        if ("vnd.sec.contact.sim".equals(accountType)) {
            int simRet = simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 0)), rawContactId);
            // A failed SIM delete stops the method only when isCallLogEnabled is false; otherwise
            // the raw contact is still processed and its SIM serial stored.
            if (!SecCallLogUtils.isCallLogEnabled() && simRet < 0) {
                return simRet;
            }
            TrashUtils.storeSimSerial(this.mContext, db, 0, rawContactId);
            simWasDeleted = true;
        }
        if (SecAccountPolicy.isMultiSimDevice(this.mContext) && "vnd.sec.contact.sim2".equals(accountType)) {
            int simRet = simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 1)), rawContactId);
            if (!SecCallLogUtils.isCallLogEnabled() && simRet < 0) {
                return simRet;
            }
            TrashUtils.storeSimSerial(this.mContext, db, 1, rawContactId);
            simWasDeleted = true;
        }
        SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
        String pkgName = SecCallLogUtils.getCallerRegistry().getCallerInfo(Binder.getCallingPid()).packageName;
        if ("null".equals(pkgName)) {
            pkgName = null;
        }
        // Any of the four listed caller packages, or an account that supportsUploading rejects,
        // makes the delete permanent. The vnd.sec.contact.phone type is marked like a SIM row, so
        // it never takes the trash branch that sets deleted.
        boolean deletePermanently = "com.sec.knox.containeragent".equals(pkgName) || "com.samsung.knox.rcp.components".equals(pkgName) || "com.samsung.android.knox.containeragent".equals(pkgName) || "com.samsung.knox.securefolder".equals(pkgName);
        if (!simWasDeleted && "vnd.sec.contact.phone".equals(accountType)) {
            simWasDeleted = true;
        }
        if (!SecAccountPolicy.supportsUploading(db, accountType)) {
            deletePermanently = true;
        }
        // sec_in_trash 4 on a SIM or vnd.sec.contact.phone row returns 0 before any further write.
        if (inTrash == 4 && simWasDeleted) {
            return 0;
        }
        // deleteContactIfSingleRawContact runs before the raw row is touched; a result of 1 later
        // skips the notifyRowChanged and refreshRow pair at the end.
        boolean contactDeleted = ProviderUtils.deleteContactIfSingleRawContact(db, rawContactId) == 1;
        int delete;
        if (deletePermanently) {
            db.delete("presence", StringUtils.withPrefix(rawContactId, "presence_raw_contact_id="), null);
            delete = db.delete("raw_contacts", "_id=" + rawContactId, null);
            AnalyticsUtils.upsertDebugCount(db, pkgName, delete, accountType, packageName);
            if (delete > 0) {
                if (linkCount > 1L) {
                    mNeedsSearchRefresh = true;
                }
                getContactIndexer().removeRow(rawContactId);
                getContactAggregator().notifyRowChanged(getContactIndexer(), contactId);
            }
        } else if (!simWasDeleted && !contactsProvider.isReadOnlyRawContact(rawContactId)) {
            delete = moveToTrash(db, rawContactId, pkgName, false);
            AnalyticsUtils.upsertDebugCount(db, pkgName, delete, accountType, packageName);
            if (delete > 0) {
                if (linkCount > 1L) {
                    mNeedsSearchRefresh = true;
                }
                getContactIndexer().removeRow(rawContactId);
                getContactAggregator().notifyRowChanged(getContactIndexer(), contactId);
            }
        } else if (inTrash == 3) {
            db.delete("presence", StringUtils.withPrefix(rawContactId, "presence_raw_contact_id="), null);
            delete = db.delete("raw_contacts", "_id=" + rawContactId, null);
        } else if (inTrash == 1) {
            ContentValues values = new ContentValues();
            values.put("dirty", 0);
            values.put("deleted", 0);
            delete = db.update("raw_contacts", values, StringUtils.withPrefix(rawContactId, "_id="), null);
        } else {
            db.delete("presence", StringUtils.withPrefix(rawContactId, "presence_raw_contact_id="), null);
            delete = moveToTrash(db, rawContactId, pkgName, simWasDeleted);
            AnalyticsUtils.upsertDebugCount(db, pkgName, delete, accountType, packageName);
            if (delete > 0) {
                if (linkCount > 1L) {
                    mNeedsSearchRefresh = true;
                }
                getContactIndexer().removeRow(rawContactId);
                getContactAggregator().notifyRowChanged(getContactIndexer(), contactId);
            }
        }
        // When the row was part of a contact with more than one linked raw contact, the search
        // refresh flag is set and the row is marked changed in the indexer.
        if (delete > 0 && contactId > 0L && linkCount > 1L) {
            mNeedsSearchRefresh = true;
            getContactIndexer().markRowChanged(rawContactId);
        }
        // removeRow is called on every path that reaches this point, whatever delete holds.
        getContactIndexer().removeRow(rawContactId);
        // The remaining aggregate is notified and refreshed only when a linked row was removed and
        // deleteContactIfSingleRawContact did not return 1.
        if (!contactDeleted && delete > 0 && contactId > 0L && linkCount > 1L) {
            getContactAggregator().notifyRowChanged(getContactIndexer(), contactId);
            ContactAggregator.refreshRow(db, rawContactId);
        }
        if (delete != 0) {
            TrashStateFlow.launchTrashUpdate(new TrashUpdateTask(this, 0));
        }
        // updateRowIndex is called with the given contactId on every path that reaches the end.
        getContactAggregator().updateRowIndex(db, contactId);
        return delete;
    }

    /**
     * Batch form of deleteRawContact with two modes. With isDeleteOnTrash it empties the trash for
     * the given ids: rows already marked deleted become sec_in_trash 3; non-SIM rows out of the
     * trash whose account supportsUploading accepts are marked deleted with sec_in_trash 3;
     * everything else is deleted outright. Without it, each row is sorted into hard-delete,
     * restore or soft-delete sets, or left in rawContactIds, and the sets are applied after the
     * loop. Both collections change in place, as in deleteRawContacts.
     */
    public final int deleteRawContactsAndTrash(HashSet rawContactIds, HashMap contactIdsWithCount, boolean simWasDeleted, boolean acceptFake, boolean isDeleteOnTrash, String packageName) {
        getContactAggregator().cacheValid = false;
        ContactsProvider contactsProvider = this.mProvider;
        contactsProvider.pendingWrite = true;
        SQLiteDatabase writableDatabase = getDatabaseHelper().getWritableDatabase();
        HashSet hardDeleteRawContactIds = new HashSet<>();
        HashSet restoreRawContactIds = new HashSet<>();
        HashSet softDeleteRawContactIds = new HashSet<>();
        String strRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
        writableDatabase.delete("stream_items", "raw_contact_id IN " + strRawContactIds, null);
        int callingProcID = Binder.getCallingPid();
        SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
        String callerPackage = SecCallLogUtils.getCallerRegistry().getCallerInfo(callingProcID).packageName;
        String pkgName = "null".equals(callerPackage) ? null : callerPackage;
        HashMap<String, Integer> parentContactAccountJson = new HashMap<>();
        HashMap<String, Integer> childContactAccountJson = new HashMap<>();
        HashSet deletedContactIds = new HashSet<>();
        HashSet notifiedContactIds = new HashSet<>();
        if (isDeleteOnTrash) {
            HashSet deletedRawContactIds = new HashSet<>();
            HashSet trashRawContactIds = new HashSet<>();
            try (Cursor c = writableDatabase.query("view_raw_contacts_with_trash", new String[]{"_id", "deleted", "account_type", "contact_id", "sec_in_trash"}, StringUtils.concat("_id IN ", strRawContactIds), null, null, null, null)) {
                SimContactsHelper simHelper = new SimContactsHelper(contactsProvider, this.mContext);
                while (c.moveToNext()) {
                    long rawContactId = c.getLong(0);
                    String accountType = c.getString(2);
                    Long contactId = c.getLong(3);
                    // A row already marked deleted leaves rawContactIds so it is kept and only
                    // re-marked. A SIM row not yet in the trash loses its SIM copy but stays in
                    // the set, and is deleted outright below.
                    if (c.getInt(c.getColumnIndex("deleted")) == 1) {
                        rawContactIds.remove(rawContactId);
                        deletedRawContactIds.add(rawContactId);
                    } else if (c.getInt(c.getColumnIndex("sec_in_trash")) == 0 && accountType != null) {
                        if (TextUtils.equals("vnd.sec.contact.sim", accountType)) {
                            if (!acceptFake) {
                                AppLog.secureInfo("SecContactsProvider2", "SIM1 deleted count = " + simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 0)), rawContactId));
                            }
                        } else if (SecAccountPolicy.isMultiSimDevice(this.mContext) && TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                            if (!acceptFake) {
                                AppLog.secureInfo("SecContactsProvider2", "SIM2 deleted count = " + simHelper.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 1)), rawContactId));
                            }
                        } else if (accountType.equals("vnd.sec.contact.phone") ? false : SecAccountPolicy.supportsUploading(writableDatabase, accountType)) {
                            rawContactIds.remove(rawContactId);
                            trashRawContactIds.add(rawContactId);
                        }
                    }
                    // In this mode the count drops for every row read, whichever set the row ends
                    // in.
                    contactIdsWithCount.put(contactId, (Long) contactIdsWithCount.get(contactId) - 1L);
                }
            }
            int countReturnedByUpdate;
            if (deletedRawContactIds.size() > 0) {
                String strDeletedRawContactIds = SecAccountPolicy.getSetString(deletedRawContactIds);
                getContactIndexer().lockRows(deletedRawContactIds);
                contactsProvider.pendingChanges = true;
                ContentValues values = new ContentValues();
                values.put("sec_in_trash", 3);
                values.put("dirty", 1);
                // countReturnedByUpdate adds up the rows changed by the three writes; for example,
                // 2 re-marked, 1 deleted and 1 trashed returns 4.
                countReturnedByUpdate = writableDatabase.update("raw_contacts", values, StringUtils.concat("_id IN ", strDeletedRawContactIds), null);
                if (countReturnedByUpdate > 0) {
                    this.mCacheUpdater.invalidateKeys(strDeletedRawContactIds);
                    getContactIndexer().invalidateRows(deletedRawContactIds);
                } else {
                    countReturnedByUpdate = 0;
                }
            } else {
                countReturnedByUpdate = 0;
            }
            if (rawContactIds.size() > 0) {
                String strRemainingRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
                getContactIndexer().lockRows(rawContactIds);
                int deleteCount = writableDatabase.delete("raw_contacts", "_id IN " + strRemainingRawContactIds, null);
                if (deleteCount > 0) {
                    countReturnedByUpdate += deleteCount;
                    this.mCacheUpdater.invalidateKeys(strRemainingRawContactIds);
                }
            }
            if (trashRawContactIds.size() > 0) {
                String strTrashRawContactIds = SecAccountPolicy.getSetString(trashRawContactIds);
                getContactIndexer().lockRows(trashRawContactIds);
                contactsProvider.pendingChanges = true;
                ContentValues values2 = new ContentValues();
                values2.put("sec_in_trash", 3);
                values2.put("dirty", 1);
                values2.put("deleted", 1);
                values2.putNull("contact_id");
                values2.put("aggregation_mode", 3);
                int trashUpdateCount = writableDatabase.update("raw_contacts", values2, "_id IN " + strTrashRawContactIds, null);
                if (trashUpdateCount > 0) {
                    countReturnedByUpdate += trashUpdateCount;
                    getContactIndexer().invalidateRows(trashRawContactIds);
                }
                for (Long curRawContactId : (HashSet<Long>) trashRawContactIds) {
                    getContactAggregator().markRow(curRawContactId, 3);
                    ContactAggregator.refreshRow(writableDatabase, curRawContactId);
                }
            }
            // This mode has no getEnableDocomoAccountAsDefault rule: only a count of exactly 0
            // deletes the contact.
            for (Map.Entry entry : (Set<Map.Entry>) contactIdsWithCount.entrySet()) {
                Long contactId = (Long) entry.getKey();
                if (((Long) entry.getValue()).longValue() == 0L) {
                    deletedContactIds.add(contactId);
                } else {
                    notifiedContactIds.add(contactId);
                }
            }
            writableDatabase.delete("contacts", "_id IN " + SecAccountPolicy.getSetString(deletedContactIds), null);
            for (Long targetContactId : (HashSet<Long>) notifiedContactIds) {
                getContactAggregator().notifyRowChanged(getContactIndexer(), targetContactId);
                getContactAggregator().updateRowIndex(writableDatabase, targetContactId);
            }
            if (countReturnedByUpdate != 0) {
                TrashStateFlow.launchTrashUpdate(new TrashUpdateTask(this, 0));
            }
            return countReturnedByUpdate;
        }
        // Set when a raw contact without a trash-capable account is moved to trash.
        boolean forceTrash = false;
        // The inner join with accounts skips raw contacts without an account row; those stay in
        // rawContactIds and are trashed after the loop.
        try (Cursor c2 = writableDatabase.query("\n        raw_contacts\n            JOIN accounts\n            ON (accounts._id =\n                raw_contacts.account_id)\n    ", new String[]{"raw_contacts._id", "contact_id", "account_type", "sec_in_trash"}, StringUtils.concat("raw_contacts._id IN ", strRawContactIds), null, null, null, null)) {
            if (c2.getCount() > 0) {
                SimContactsHelper simHelper2 = new SimContactsHelper(contactsProvider, this.mContext);
                while (c2.moveToNext()) {
                    long rawContactId2 = c2.getLong(0);
                    Long contactId3 = c2.getLong(1);
                    String accountType = c2.getString(2);
                    int secInTrash = c2.getInt(3);
                    // Each row read lowers its contact's count; a failed SIM delete adds the one
                    // back, so the failed row still counts toward keeping its contact.
                    contactIdsWithCount.put(contactId3, (Long) contactIdsWithCount.get(contactId3) - 1L);
                    if (TextUtils.equals("vnd.sec.contact.sim", accountType)) {
                        if (acceptFake) {
                            hardDeleteRawContactIds.add(rawContactId2);
                            if (parentContactAccountJson.containsKey(accountType)) {
                                parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                            } else {
                                parentContactAccountJson.put(accountType, 1);
                            }
                        } else {
                            int simRet = simHelper2.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 0)), rawContactId2);
                            AppLog.secureInfo("SecContactsProvider2", "SIM ret = " + simRet);
                            if (simRet >= 0) {
                                TrashUtils.storeSimSerial(this.mContext, writableDatabase, 0, rawContactId2);
                                softDeleteRawContactIds.add(rawContactId2);
                                if (parentContactAccountJson.containsKey(accountType)) {
                                    parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                                } else {
                                    parentContactAccountJson.put(accountType, 1);
                                }
                                simWasDeleted = true;
                            } else {
                                contactIdsWithCount.put(contactId3, (Long) contactIdsWithCount.get(contactId3) + 1L);
                            }
                        }
                        // SIM rows leave rawContactIds whatever the outcome, so a row whose SIM
                        // delete failed is neither deleted nor trashed in this call.
                        rawContactIds.remove(rawContactId2);
                        continue;
                    }
                    if (SecAccountPolicy.isMultiSimDevice(this.mContext) && TextUtils.equals("vnd.sec.contact.sim2", accountType)) {
                        if (acceptFake) {
                            hardDeleteRawContactIds.add(rawContactId2);
                            if (parentContactAccountJson.containsKey(accountType)) {
                                parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                            } else {
                                parentContactAccountJson.put(accountType, 1);
                            }
                        } else {
                            int simRet = simHelper2.deleteAdn(ContentUris.withAppendedId(SimContactUris.ADN_FROM_CONTACTS_URI, SecAccountPolicy.getSubscriptionId(this.mContext, 1)), rawContactId2);
                            AppLog.secureInfo("SecContactsProvider2", "SIM2 ret = " + simRet);
                            if (simRet >= 0) {
                                TrashUtils.storeSimSerial(this.mContext, writableDatabase, 1, rawContactId2);
                                softDeleteRawContactIds.add(rawContactId2);
                                if (parentContactAccountJson.containsKey(accountType)) {
                                    parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                                } else {
                                    parentContactAccountJson.put(accountType, 1);
                                }
                                simWasDeleted = true;
                            } else {
                                contactIdsWithCount.put(contactId3, (Long) contactIdsWithCount.get(contactId3) + 1L);
                            }
                        }
                        rawContactIds.remove(rawContactId2);
                        continue;
                    }
                    if (!"com.sec.knox.containeragent".equals(pkgName) && !"com.samsung.knox.rcp.components".equals(pkgName) && !"com.samsung.android.knox.containeragent".equals(pkgName) && !"com.samsung.knox.securefolder".equals(pkgName)) {
                        // For callers outside the four listed packages, a non-empty type other
                        // than vnd.sec.contact.phone (or any type once a SIM row succeeded) is
                        // hard-deleted when supportsUploading rejects its account. Otherwise,
                        // before any SIM success, the row stays in rawContactIds. After one, it is
                        // sorted by sec_in_trash: 1 restores, 3 hard-deletes, 4 ends the call with
                        // 0, and anything else soft-deletes.
                        if (!TextUtils.isEmpty(accountType) && (simWasDeleted || !TextUtils.equals("vnd.sec.contact.phone", accountType))) {
                            if (!SecAccountPolicy.supportsUploading(writableDatabase, accountType)) {
                                rawContactIds.remove(rawContactId2);
                                hardDeleteRawContactIds.add(rawContactId2);
                                if (parentContactAccountJson.containsKey(accountType)) {
                                    parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                                } else {
                                    parentContactAccountJson.put(accountType, 1);
                                }
                            } else {
                                if (!simWasDeleted) {
                                    if (childContactAccountJson.containsKey(accountType)) {
                                        childContactAccountJson.put(accountType, childContactAccountJson.get(accountType) + 1);
                                    } else {
                                        childContactAccountJson.put(accountType, 1);
                                    }
                                    continue;
                                }
                                rawContactIds.remove(rawContactId2);
                                if (secInTrash == 1) {
                                    restoreRawContactIds.add(rawContactId2);
                                } else if (secInTrash == 3) {
                                    hardDeleteRawContactIds.add(rawContactId2);
                                } else if (secInTrash == 4) {
                                    // This return comes before the contacts, presence and
                                    // raw_contacts writes below, so the call reports 0.
                                    return 0;
                                } else {
                                    softDeleteRawContactIds.add(rawContactId2);
                                    if (parentContactAccountJson.containsKey(accountType)) {
                                        parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                                    } else {
                                        parentContactAccountJson.put(accountType, 1);
                                    }
                                }
                            }
                            continue;
                        }
                        // An empty type, or a vnd.sec.contact.phone row before any SIM success, is
                        // soft-deleted and sets forceTrash. forceTrash later switches
                        // simWasDeleted on, so the soft-delete set is trashed with deletePhone
                        // true.
                        rawContactIds.remove(rawContactId2);
                        softDeleteRawContactIds.add(rawContactId2);
                        if (accountType == null) {
                            accountType = "null";
                        }
                        if (parentContactAccountJson.containsKey(accountType)) {
                            parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                        } else {
                            parentContactAccountJson.put(accountType, 1);
                        }
                        forceTrash = true;
                    } else if (!"com.google".equals(accountType) && !"com.osp.app.signin".equals(accountType) && !"com.samsung.android.exchange".equals(accountType)) {
                        rawContactIds.remove(rawContactId2);
                        hardDeleteRawContactIds.add(rawContactId2);
                        if (parentContactAccountJson.containsKey(accountType)) {
                            parentContactAccountJson.put(accountType, parentContactAccountJson.get(accountType) + 1);
                        } else {
                            parentContactAccountJson.put(accountType, 1);
                        }
                    }
                }
            }
        }
        // simWasDeleted is raised only after the loop, so it does not change how later rows in the
        // loop were sorted.
        if (forceTrash) {
            simWasDeleted = true;
        }
        boolean docomo = LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault();
        for (Map.Entry entry2 : (Set<Map.Entry>) contactIdsWithCount.entrySet()) {
            if (((Long) entry2.getValue()).longValue() == 0L) {
                deletedContactIds.add((Long) entry2.getKey());
            } else if (docomo && (Long) entry2.getValue() < 0L) {
                deletedContactIds.add((Long) entry2.getKey());
            } else {
                notifiedContactIds.add((Long) entry2.getKey());
            }
        }
        // Contacts rows and then removeOrphanContact for each id are handled before any
        // raw_contacts write.
        writableDatabase.delete("contacts", "_id IN " + SecAccountPolicy.getSetString(deletedContactIds), null);
        for (Long contactDataToDelete : (HashSet<Long>) deletedContactIds) {
            CompatUtils.removeOrphanContact(writableDatabase, contactDataToDelete);
        }
        int deleteCount;
        if (hardDeleteRawContactIds.size() > 0) {
            String strHardDeleteRawContactIds = SecAccountPolicy.getSetString(hardDeleteRawContactIds);
            writableDatabase.delete("presence", "presence_raw_contact_id IN " + strHardDeleteRawContactIds, null);
            deleteCount = writableDatabase.delete("raw_contacts", "_id IN " + strHardDeleteRawContactIds, null);
            if (deleteCount <= 0) {
                deleteCount = 0;
            }
        } else {
            deleteCount = 0;
        }
        // Every addition to the restore and soft-delete sets happens with simWasDeleted already
        // true or sets forceTrash, so the else branch only has to trash the ids left in
        // rawContactIds.
        if (simWasDeleted) {
            if (restoreRawContactIds.size() > 0) {
                String strRestoreRawContactIds = SecAccountPolicy.getSetString(restoreRawContactIds);
                ContentValues values3 = new ContentValues();
                values3.put("deleted", 0);
                values3.put("dirty", 0);
                // Restoring clears deleted and dirty, as deleteRawContact does for sec_in_trash 1,
                // and the restored rows are added to the returned count.
                int restoreCount = writableDatabase.update("raw_contacts", values3, StringUtils.concat("_id IN ", strRestoreRawContactIds), null);
                if (restoreCount > 0) {
                    deleteCount += restoreCount;
                }
            }
            if (softDeleteRawContactIds.size() > 0) {
                getContactIndexer().lockRows(softDeleteRawContactIds);
                mNeedsSearchRefresh = true;
                String strSoftDeleteRawContactIds = SecAccountPolicy.getSetString(softDeleteRawContactIds);
                // Soft-deleted rows keep their deleted flag (deletePhone true), while ids left in
                // rawContactIds are trashed with deleted=1 and dirty=1. Both groups get markRow
                // and refreshRow for re-aggregation.
                int trashCount = moveRawContactsToTrash(writableDatabase, strSoftDeleteRawContactIds, pkgName, true);
                if (trashCount > 0) {
                    deleteCount += trashCount;
                    this.mCacheUpdater.markKeysTrashed(strSoftDeleteRawContactIds);
                }
                for (Long curRawContactId : (HashSet<Long>) softDeleteRawContactIds) {
                    getContactAggregator().markRow(curRawContactId, 3);
                    ContactAggregator.refreshRow(writableDatabase, curRawContactId);
                }
            }
            if (rawContactIds.size() > 0) {
                getContactIndexer().lockRows(rawContactIds);
                mNeedsSearchRefresh = true;
                String strRemainingRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
                int trashCount = moveRawContactsToTrash(writableDatabase, strRemainingRawContactIds, pkgName, false);
                if (trashCount > 0) {
                    deleteCount += trashCount;
                    this.mCacheUpdater.markKeysTrashed(strRemainingRawContactIds);
                }
                for (Long curRawContactId : (HashSet<Long>) rawContactIds) {
                    getContactAggregator().markRow(curRawContactId, 3);
                    ContactAggregator.refreshRow(writableDatabase, curRawContactId);
                }
            }
        } else if (rawContactIds.size() > 0) {
            getContactIndexer().lockRows(rawContactIds);
            mNeedsSearchRefresh = true;
            String strRemainingRawContactIds = SecAccountPolicy.getSetString(rawContactIds);
            int trashCount = moveRawContactsToTrash(writableDatabase, strRemainingRawContactIds, pkgName, false);
            if (trashCount > 0) {
                deleteCount += trashCount;
                this.mCacheUpdater.markKeysTrashed(strRemainingRawContactIds);
            }
            for (Long curRawContactId : (HashSet<Long>) rawContactIds) {
                getContactAggregator().markRow(curRawContactId, 3);
                ContactAggregator.refreshRow(writableDatabase, curRawContactId);
            }
        }
        // Both per-account maps are recorded, the immediate ones first and then those left for
        // soft deletion.
        AnalyticsUtils.upsertDebugCounts(writableDatabase, pkgName, parentContactAccountJson, packageName);
        AnalyticsUtils.upsertDebugCounts(writableDatabase, pkgName, childContactAccountJson, packageName);
        if (deleteCount > 0 && rawContactIds.size() > 0) {
            getContactIndexer().invalidateRows(rawContactIds);
        }
        for (Long targetContactId : (HashSet<Long>) notifiedContactIds) {
            getContactAggregator().notifyRowChanged(getContactIndexer(), targetContactId);
            getContactAggregator().updateRowIndex(writableDatabase, targetContactId);
        }
        if (deleteCount != 0) {
            TrashStateFlow.launchTrashUpdate(new TrashUpdateTask(this, 0));
        }
        return deleteCount;
    }

    /**
     * Reads the provider's aggregator holder on every call rather than keeping a copy, so it
     * follows whatever the provider holds at that moment.
     */
    public final ContactAggregator getContactAggregator() {
        return (ContactAggregator) this.mProvider.rowContextHolder.get();
    }

    /**
     * Builds a cursor of contacts suggested for linking, in one of three ways. When the account
     * type named in the first query has both flagged and unflagged contacts with link_count 1,
     * names are matched by similarity and a six-column MatrixCursor is returned. Otherwise, with
     * extend_candidates=true, contacts sharing a normalized name are returned in the caller's
     * projection. Otherwise fixed SQL lists contacts whose lower-cased display name is shared by
     * more than one aggregate. Only the extend branch uses projection.
     */
    public final Cursor queryLinkCandidates(Uri uri, SQLiteDatabase db, String[] projection) {
        ContactsPolicySupplier policySupplier = new ContactsPolicySupplier(5);
        LinkCandidates linkCandidates = new LinkCandidates(policySupplier);
        AppLog.secureDebug("LinkHelperWithRoman", "prepareCandidateList");
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id");
        HashMap hashMap = linkCandidates.projection;
        sqLiteQueryBuilder.setProjectionMap(hashMap);
        sqLiteQueryBuilder.appendWhere("account_type = 'com.facebook.auth.login' AND link_count = 1 ");
        ArrayList candidatesOther = linkCandidates.candidatesOther;
        ArrayList candidatesFlagged = linkCandidates.candidatesFlagged;
        try (Cursor cursor = sqLiteQueryBuilder.query(db, linkCandidates.projectionColumns, null, null, null, null, "display_name ASC", null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CandidateInfo candiInfo = LinkCandidates.fromCursor(cursor);
                    // isFlagged on the normalized name splits that account's contacts into two
                    // lists; both must be non-empty for the similarity branch.
                    if (LinkCandidates.isFlagged(candiInfo.normalizedName)) {
                        candidatesFlagged.add(candiInfo);
                        continue;
                    }
                    candidatesOther.add(candiInfo);
                }
            }
        }
        Cursor resultCursor;
        if (candidatesOther.size() > 0 && candidatesFlagged.size() > 0) {
            AppLog.secureDebug("LinkHelperWithRoman", "prepareTargetList");
            SQLiteQueryBuilder accountQueryBuilder = new SQLiteQueryBuilder();
            ProjectionMap accountProjection = new ProjectionMap();
            ProjectionMap.putColumn(accountProjection, "_id", "_id");
            ProjectionMap.putColumn(accountProjection, "account_name", "account_name");
            ProjectionMap.putColumn(accountProjection, "account_type", "account_type");
            ProjectionMap.putColumn(accountProjection, "data_set", "data_set");
            String[] accountColumns = new String[accountProjection.size()];
            accountProjection.keySet().toArray(accountColumns);
            Arrays.sort(accountColumns);
            accountProjection.columns = accountColumns;
            accountQueryBuilder.setTables("accounts");
            accountQueryBuilder.setProjectionMap(accountProjection);
            int accountID;
            // accountID is the _id of that account type's accounts row. The target query then
            // leaves out contacts whose link_accounts text contains that id.
            try (Cursor accountCursor = accountQueryBuilder.query(db, new String[]{"_id"}, "account_type = 'com.facebook.auth.login'", null, null, null, null, null, null)) {
                if (accountCursor != null) {
                    accountCursor.moveToFirst();
                    accountID = accountCursor.getInt(0);
                } else {
                    accountID = -1;
                }
            }
            AppLog.secureDebug("LinkHelperWithRoman", "prepareTargetList accountID = " + accountID);
            SQLiteQueryBuilder targetQueryBuilder = new SQLiteQueryBuilder();
            targetQueryBuilder.setTables("view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id");
            targetQueryBuilder.setProjectionMap(hashMap);
            targetQueryBuilder.appendWhere("view_raw_contacts.aggregation_mode != 3 AND account_type != 'com.facebook.auth.login' AND view_contacts.link_accounts not like '%"
                    + accountID + "%' AND view_contacts.display_name is NOT null");
            try (Cursor targetCursor = targetQueryBuilder.query(db, linkCandidates.projectionColumns, null, null, null, null, "display_name ASC", null, null)) {
                if (targetCursor != null) {
                    AppLog.secureDebug("LinkHelperWithRoman", "end query prepareTargetList accountID = " + accountID + " cursor count  = " + targetCursor.getCount());
                    while (targetCursor.moveToNext()) {
                        CandidateInfo targetInfo = LinkCandidates.fromCursor(targetCursor);
                        if (LinkCandidates.isFlagged(targetInfo.normalizedName)) {
                            linkCandidates.targetsFlagged.add(targetInfo);
                            continue;
                        }
                        linkCandidates.targetsOther.add(targetInfo);
                    }
                }
            }
            AppLog.secureDebug("SecContactsProvider2", "helper.queryLinkWithRoman");
            SQLiteQueryBuilder romanQueryBuilder = new SQLiteQueryBuilder();
            romanQueryBuilder.setTables("view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id");
            romanQueryBuilder.setProjectionMap(hashMap);
            // Seeds linkListMap with every contact whose exact display_name is shared by more than
            // one aggregate, keyed by contact id; these stay in the output next to the similarity
            // matches.
            romanQueryBuilder.appendWhere("view_raw_contacts.aggregation_mode != 3 AND (view_contacts.display_name IN    (SELECT display_name   FROM view_contacts WHERE  _id IN ( SELECT contact_id FROM view_raw_contacts  WHERE aggregation_mode !=3 GROUP BY contact_id) GROUP BY   (view_contacts.display_name) HAVING COUNT(*) > 1 )) ");
            HashMap linkListMap = linkCandidates.linkListMap;
            try (Cursor romanNameCursor = romanQueryBuilder.query(db, linkCandidates.projectionColumns, null, null, null, null, "display_name ASC", null, null)) {
                if (romanNameCursor != null) {
                    while (romanNameCursor.moveToNext()) {
                        CandidateInfo candiInfo = LinkCandidates.fromCursor(romanNameCursor);
                        linkListMap.put(candiInfo.contactId, candiInfo);
                    }
                }
            }
            AppLog.secureDebug("LinkHelperWithRoman", "default mLinkListMap count = " + linkListMap.size());
            HashMap matchedMap = new HashMap<>();
            ArrayList candidates = linkCandidates.candidatesOther;
            ArrayList targets = linkCandidates.targetsFlagged;
            AppLog.secureDebug("LinkHelperWithRoman", "findSimilarName " + candidates.size() + "  " + targets.size());
            // For each flagged target, the unflagged candidate with the highest getSimilarity of
            // target displayName against candidate displayNameAlt wins if its score is above 0.9.
            // A tie keeps the earlier candidate because the score must be strictly higher; scores
            // 0.85, 0.93, 0.93 pick the second candidate.
            for (int targetIndex = 0; targetIndex < targets.size(); targetIndex++) {
                CandidateInfo targetInfo = (CandidateInfo) targets.get(targetIndex);
                int bestIndex = -1;
                int index = 0;
                float bestScore = 0.0F;
                for (int candidateIndex = 0; candidateIndex < candidates.size(); candidateIndex++) {
                    CandidateInfo candiInfo = (CandidateInfo) candidates.get(candidateIndex);
                    float score;
                    if (candiInfo != null && targetInfo != null) {
                        score = linkCandidates.getSimilarity(targetInfo.displayName, candiInfo.displayNameAlt);
                    } else {
                        score = 0.0F;
                    }
                    if (score > 0.9F && score > bestScore) {
                        AppLog.secureDebug("LinkHelperWithRoman", "candiInfo ==> " + candiInfo.displayName + " targetInfo ==> " + targetInfo.displayNameAlt);
                        bestScore = score;
                        bestIndex = index;
                    }
                    index++;
                }
                if (bestScore > 0.9F) {
                    CandidateInfo selectedInfo = (CandidateInfo) candidates.get(bestIndex);
                    // A candidate already matched keeps its first target unless the new score
                    // beats its similarity with the previous target. In that case the candidate is
                    // re-linked and the old target is removed from matchedMap. Candidate and
                    // target are both stored under their contact ids.
                    if (!matchedMap.containsKey(selectedInfo.contactId)) {
                        selectedInfo.linkedName = targetInfo.displayName;
                        selectedInfo.linkedContactId = targetInfo.contactId;
                        AppLog.secureDebug("LinkHelperWithRoman", "selectedTargetInfo display_name = " + selectedInfo.displayName);
                        matchedMap.put(selectedInfo.contactId, selectedInfo);
                        AppLog.secureDebug("LinkHelperWithRoman", "targetInfo display_name = " + targetInfo.displayName);
                        matchedMap.put(targetInfo.contactId, targetInfo);
                    } else {
                        CandidateInfo previousInfo = (CandidateInfo) matchedMap.get(selectedInfo.contactId);
                        Objects.requireNonNull(previousInfo);
                        int previousTargetId = previousInfo.linkedContactId;
                        CandidateInfo previousTarget = (CandidateInfo) matchedMap.get(previousTargetId);
                        Objects.requireNonNull(previousTarget);
                        if (bestScore > linkCandidates.getSimilarity(previousTarget.displayName, selectedInfo.displayNameAlt)) {
                            selectedInfo.linkedName = targetInfo.displayName;
                            selectedInfo.linkedContactId = targetInfo.contactId;
                            matchedMap.remove(Integer.valueOf(previousTargetId));
                            AppLog.secureDebug("LinkHelperWithRoman", "-display_name = " + selectedInfo.displayName);
                            matchedMap.put(selectedInfo.contactId, selectedInfo);
                            AppLog.secureDebug("LinkHelperWithRoman", "-targetInfo display_name = " + targetInfo.displayName);
                            matchedMap.put(targetInfo.contactId, targetInfo);
                        }
                    }
                    AppLog.secureDebug("LinkHelperWithRoman", "score = " + bestScore);
                }
            }
            // Matches overwrite seeded entries with the same contact id. A CandidateOrder
            // comparator that holds the map then orders the TreeMap, and the expected_name column
            // carries each entry's linkedName.
            linkListMap.putAll(matchedMap);
            CandidateOrder candidateOrder = new CandidateOrder();
            candidateOrder.map = linkListMap;
            TreeMap sortedByCount = new TreeMap<>(candidateOrder);
            sortedByCount.putAll(linkListMap);
            AppLog.secureDebug("LinkHelperWithRoman", "mLinkListMap count = " + linkListMap.size());
            AppLog.secureDebug("LinkHelperWithRoman", "sortedMap count = " + sortedByCount.size());
            MatrixCursor cursor2 = new MatrixCursor(new String[]{"_id", "display_name", "display_name_alt", "link_count", "photo_thumb_uri", "expected_name"});
            resultCursor = cursor2;
            for (CandidateInfo info : (Collection<CandidateInfo>) sortedByCount.values()) {
                cursor2.newRow().add(Integer.valueOf(info.contactId)).add(info.displayName).add(info.displayNameAlt).add(Integer.valueOf(info.linkCount)).add(info.photoThumbUri).add(info.linkedName);
            }
            cursor2.move(-1);
            while (cursor2.moveToNext()) {
                AppLog.secureDebug("LinkHelperWithRoman", "display_name = " + cursor2.getString(1) + " expected_name = " + cursor2.getString(5));
            }
            // The debug loop reads every row, so the cursor is moved back before the first row
            // ahead of returning it.
            cursor2.moveToPosition(-1);
        } else if (uri.getBooleanQueryParameter("extend_candidates", false)) {
            AppLog.secureDebug("SecContactsProvider2", "Get extend candidates");
            HashMap nameMap = new HashMap<>();
            ContactsDatabaseHelper contactsDatabaseHelper = getDatabaseHelper();
            boolean restricted = this.mQueryHelper.isRestrictedRequest(uri);
            // Only aggregates with link_count below getMaxLinkCount that are in default_directory,
            // joined to raw contacts whose aggregation_mode is not 3, are read.
            try (Cursor cursor = db.rawQuery("SELECT view_contacts._id, view_contacts.display_name FROM " + contactsDatabaseHelper.viewTables.getContactsView(restricted) + " as view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id WHERE view_raw_contacts.aggregation_mode != 3 AND link_count < " + LoadCscFeatureUtils.getInstance().getMaxLinkCount() + " AND view_contacts._id IN default_directory", null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Long contactID = cursor.getLong(0);
                        String displayName = cursor.getString(1);
                        // Names are grouped by the lower-cased toSortKey, or by the name with
                        // spaces removed when the key is empty. Contacts with neither a key nor a
                        // name all share the null key.
                        String normalizeName = NameNormalizer.toSortKey(displayName);
                        if (!TextUtils.isEmpty(normalizeName)) {
                            normalizeName = normalizeName.toLowerCase();
                        } else if (!TextUtils.isEmpty(displayName)) {
                            normalizeName = displayName.replace(" ", "");
                        }
                        ArrayList nameList;
                        if (!nameMap.containsKey(normalizeName)) {
                            nameList = new ArrayList<>();
                        } else {
                            nameList = (ArrayList) nameMap.get(normalizeName);
                        }
                        nameList.add(contactID);
                        nameMap.put(normalizeName, nameList);
                    }
                }
            }
            HashSet similarNameIDs = new HashSet<>();
            for (ArrayList nameList : (Collection<ArrayList>) nameMap.values()) {
                if (nameList.size() > 1) {
                    similarNameIDs.addAll(nameList);
                }
            }
            SQLiteQueryBuilder sqLiteQueryBuilder2 = new SQLiteQueryBuilder();
            ContactsDatabaseHelper contactsDatabaseHelper2 = getDatabaseHelper();
            boolean restricted2 = this.mQueryHelper.isRestrictedRequest(uri);
            sqLiteQueryBuilder2.setTables(contactsDatabaseHelper2.viewTables.getContactsView(restricted2));
            // The caller's projection is applied to the contacts view for the collected ids,
            // grouped by _id and ordered with COLLATE LOCALIZED.
            resultCursor = db.rawQuery(sqLiteQueryBuilder2.buildQuery(projection, "_id IN " + SecAccountPolicy.getSetString(similarNameIDs), "_id", null, "display_name COLLATE LOCALIZED ASC", null), null);
        } else {
            AppLog.secureDebug("SecContactsProvider2", "query DB");
            ContactsDatabaseHelper contactsDatabaseHelper = getDatabaseHelper();
            boolean restricted = this.mQueryHelper.isRestrictedRequest(uri);
            // Default branch: case-insensitive duplicates, so aggregates named 'Home' and 'home'
            // both appear, one row per contact, in localized display-name order.
            resultCursor = db.rawQuery("SELECT view_contacts._id as _id, view_contacts.display_name AS display_name, view_contacts.display_name_alt AS display_name_alt, view_contacts.link_count AS link_count, view_contacts.photo_thumb_uri AS photo_thumb_uri FROM " + contactsDatabaseHelper.viewTables.getContactsView(restricted) + " as view_contacts JOIN view_raw_contacts ON view_contacts._id = view_raw_contacts.contact_id WHERE view_raw_contacts.aggregation_mode != 3 AND (lower(view_contacts.display_name) IN    (SELECT lower(display_name)  FROM view_contacts   WHERE  _id IN ( SELECT contact_id   FROM view_raw_contacts  WHERE aggregation_mode !=3  GROUP BY contact_id) GROUP BY   lower(view_contacts.display_name) HAVING COUNT(*) > 1 )) GROUP BY view_contacts._id ORDER BY display_name COLLATE LOCALIZED ASC", null);
        }
        return resultCursor;
    }

    /**
     * Reads the provider's current database helper from dbHelperHolder on each call;
     * setContactsDatabaseHelperForTest writes a different provider field.
     */
    public final ContactsDatabaseHelper getDatabaseHelper() {
        return (ContactsDatabaseHelper) this.mProvider.dbHelperHolder.get();
    }

    /**
     * Adds this device's built-in accounts after the given ones: the phone account, one or two SIM
     * accounts when SIM contacts are supported, the aggregate account, and the personal phone
     * account when mIsKnox2 is set. The extra slots follow the same rules: 2, plus 1 for SIM
     * support, plus 1 more for multi-SIM, plus 1 for mIsKnox2. For example, 3 input accounts on a
     * multi-SIM device with SIM support and mIsKnox2 give 8 entries. A null input yields only the
     * built-in accounts.
     */
    public final Account[] addSystemAccounts(Account[] systemAccounts) {
        int commonSystemAccountCount;
        if (LoadCscFeatureUtils.getInstance().isSimContactSupported()) {
            if (SecAccountPolicy.isMultiSimDevice(this.mContext)) {
                commonSystemAccountCount = 4;
            } else {
                commonSystemAccountCount = 3;
            }
        } else {
            commonSystemAccountCount = 2;
        }
        if (this.mIsKnox2) {
            commonSystemAccountCount++;
        }
        Account[] newAccounts;
        int index = 0;
        if (systemAccounts == null) {
            newAccounts = new Account[commonSystemAccountCount];
        } else {
            newAccounts = new Account[systemAccounts.length + commonSystemAccountCount];
            for (Account account : systemAccounts) {
                newAccounts[index] = account;
                index++;
            }
        }
        newAccounts[index++] = new Account("vnd.sec.contact.phone", "vnd.sec.contact.phone");
        if (LoadCscFeatureUtils.getInstance().isSimContactSupported()) {
            newAccounts[index++] = new Account("primary.sim.account_name", "vnd.sec.contact.sim");
            if (SecAccountPolicy.isMultiSimDevice(this.mContext)) {
                newAccounts[index++] = new Account("primary.sim2.account_name", "vnd.sec.contact.sim2");
            }
        }
        newAccounts[index++] = new Account("vnd.sec.contact.agg.account_name", "vnd.sec.contact.agg.account_type");
        if (this.mIsKnox2) {
            newAccounts[index] = new Account("vnd.sec.contact.phone_personal", "vnd.sec.contact.phone_personal");
        }
        return newAccounts;
    }

    /**
     * Reads the provider's indexer holder on every call, the same way getContactAggregator reads
     * the aggregator.
     */
    public final ContactIndexer getContactIndexer() {
        return (ContactIndexer) this.mProvider.contactIndexerHolder.get();
    }

    /**
     * Stores the helper on the provider's databaseHelperForTest field; getDatabaseHelper reads
     * dbHelperHolder instead.
     */
    public void setContactsDatabaseHelperForTest(ContactsDatabaseHelper contactsDatabaseHelper) {
        this.mProvider.databaseHelperForTest = contactsDatabaseHelper;
    }

    /**
     * Records usage feedback in sec_data_usage_stat for the data ids in the URI's last path
     * segment, a comma list such as '12,15'. It returns true when at least one row was written.
     * With orderedByCallCount it deletes one stat row per data id instead. With neither a type
     * query parameter nor that flag it logs a warning and returns false. An entry that is not a
     * number throws NumberFormatException before any write.
     */
    public final boolean updateDataUsage(Uri uri, boolean orderedByCallCount, String contactLastUpdatedAt) {
        String uriType = uri.getQueryParameter("type");
        String[] dataIdArray = uri.getLastPathSegment().trim().split(",");
        ArrayList<Long> dataIdList = new ArrayList<>(dataIdArray.length);
        boolean changed = false;
        for (String str : dataIdArray) {
            dataIdList.add(Long.valueOf(str));
        }
        if (TextUtils.isEmpty(uriType) && !orderedByCallCount) {
            AppLog.secureWarn("SecContactsProvider2", "Method for data usage feedback isn't specified. Ignoring.");
        } else {
            SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
            // The usage type comes from resolveUsageType; a missing type together with
            // orderedByCallCount resolves as 'call'.
            String usage = String.valueOf(ContactsProvider.resolveUsageType(uriType == null && orderedByCallCount ? "call" : uriType, null));
            FrequentContactManager frequentContactManager = FrequentContactManager.getInstance(this.mContext, db);
            int updatedCount;
            updateStats:
            {
                if (orderedByCallCount) {
                    updatedCount = 0;
                    for (Long dataId : dataIdList) {
                        String[] selectionArgs = {String.valueOf(dataId.longValue())};
                        try (Cursor cursor = db.query("sec_data_usage_stat", new String[]{"stat_id"}, "data_id =?", selectionArgs, null, null, null)) {
                            if (cursor.moveToFirst()) {
                                // Only the first stat row found for each data id is deleted,
                                // whatever its usage_type, and each deletion adds 1 to the count.
                                db.delete("sec_data_usage_stat", "stat_id =?", new String[]{Long.toString(cursor.getLong(0))});
                                updatedCount++;
                            }
                        } catch (Exception e) {
                            AppLog.error("FrequentContactManager", "deleteDataUsageStat Exception : " + e);
                        }
                    }
                } else {
                    // Rows whose x_last_time_used, in milliseconds, is more than 2592000 seconds
                    // (30 days) before SQLite's current time are purged before new points are
                    // added.
                    AppLog.secureDebug("FrequentContactManager", "deleteOldData : " + db.delete("sec_data_usage_stat", "(strftime('%s', 'now') - x_last_time_used/1000) > 2592000", null));
                    // The current time is read from the database, so purging and the day
                    // comparisons below use one clock.
                    long now = FrequentContactManager.queryCurrentTimeMillis(db);
                    long logLastTimeUsed;
                    try {
                        if (TextUtils.isEmpty(contactLastUpdatedAt)) {
                            logLastTimeUsed = now;
                        } else {
                            logLastTimeUsed = Long.parseLong(contactLastUpdatedAt);
                        }
                        // Usage older than 30 days is ignored.
                        if (2592000000L + logLastTimeUsed < now) {
                            AppLog.secureError("FrequentContactManager", "log date too old, last_time_used : " + logLastTimeUsed);
                            updatedCount = 0;
                            break updateStats;
                        }
                    } catch (Exception e) {
                        AppLog.secureError("FrequentContactManager", "updateDataUsageStat NumberFormatException Exception");
                        logLastTimeUsed = now;
                    }
                    AppLog.secureInfo("FrequentContactManager", "logLastTimeUsed : " + logLastTimeUsed);
                    updatedCount = 0;
                    for (Long dataId : dataIdList) {
                        String dataIdStr = String.valueOf(dataId.longValue());
                        String[] selectionArgs = {dataIdStr, usage};
                        try (Cursor c = db.query("sec_data_usage_stat", new String[]{"stat_id", "x_last_time_used", "usage_point"}, "data_id =? AND usage_type =?", selectionArgs, null, null, null)) {
                            double pointCoefficient;
                            if (TextUtils.isEmpty(contactLastUpdatedAt)) {
                                pointCoefficient = frequentContactManager.computeDecayFactor(logLastTimeUsed);
                            } else {
                                // relativeDate is the day difference, negative for past days. The
                                // loop divides by 1.02 once for each day back, so the coefficient
                                // is 1.02 / 1.02^days: today gives 1.02 and three days back about
                                // 0.961. A future date skips the loop and also gives 1.02.
                                long relativeDate = FrequentContactManager.toEpochDay(logLastTimeUsed) - FrequentContactManager.toEpochDay(System.currentTimeMillis());
                                AppLog.secureDebug("FrequentContactManager", "relativeDate : " + relativeDate);
                                double divisor = 1.0;
                                for (long days = relativeDate * -1L; days > 0L; days -= 1L) {
                                    divisor *= 1.02;
                                }
                                pointCoefficient = 1.02 / divisor;
                            }
                            AppLog.secureInfo("FrequentContactManager", "getPointCoefficient : " + pointCoefficient);
                            if (c.moveToFirst()) {
                                long statId = c.getLong(0);
                                // A second event on the same epoch day as the row's last use
                                // counts for a tenth: 2.5 stored points plus 1.02 × 0.1 becomes
                                // 2.602. The stored last-use time becomes logLastTimeUsed, not the
                                // database's current time.
                                if (FrequentContactManager.toEpochDay(c.getLong(1)) == FrequentContactManager.toEpochDay(now)) {
                                    pointCoefficient *= 0.1;
                                }
                                pointCoefficient = c.getDouble(2) + pointCoefficient;
                                db.execSQL("UPDATE sec_data_usage_stat SET usage_point=? , x_last_time_used=? WHERE stat_id=?", new String[]{Double.toString(pointCoefficient), Long.toString(logLastTimeUsed), Long.toString(statId)});
                            } else {
                                // A new (data_id, usage_type) pair starts with the coefficient as
                                // its points and logLastTimeUsed as its time.
                                db.execSQL("INSERT INTO sec_data_usage_stat(data_id,usage_type,usage_point,x_last_time_used) VALUES (?,?,?,?)", new String[]{dataIdStr, usage, Double.toString(pointCoefficient), Long.toString(logLastTimeUsed)});
                            }
                            updatedCount++;
                            AppLog.secureDebug("FrequentContactManager", "updateDataUsageStat dataId:" + dataIdStr + " usage_point:" + pointCoefficient);
                        } catch (Exception e) {
                            AppLog.error("FrequentContactManager", "updateDataUsageStat Exception : " + e);
                        }
                    }
                }
            }
            changed = updatedCount > 0;
        }
        return changed;
    }

    /**
     * Sets mIsKnox2 from whether the current user isKnoxId. Only for such a user are knoxInitTask
     * run and the supplier's status logged; for any other user neither is used.
     */
    public final void initializeKnox(Runnable knoxInitTask, Supplier statusSupplier) {
        this.mIsKnox2 = SemPersonaManager.isKnoxId(UserHandleWrapper.getMyUserId());
        AppLog.logInfoRecorded("SecContactsProvider2", "initialize mIsKnox2_0: " + this.mIsKnox2);
        if (this.mIsKnox2) {
            knoxInitTask.run();
            AppLog.secureError("SecContactsProvider2", "updated providerstatus : " + statusSupplier.get());
        }
    }

    /**
     * True only when the provider runs as an isKnoxId user or type is one of the four container
     * phone account types, and, in addition, the calling process's package is one of the four
     * listed packages. A matching type from any other package gives false.
     */
    public final boolean isKnoxCaller(String type) {
        if (this.mIsKnox2 || "vnd.sec.contact.phone_knox".equals(type) || "vnd.sec.contact.phone_knox2".equals(type) || "vnd.sec.contact.phone_knox3".equals(type) || "vnd.sec.contact.phone_knox_securefolder".equals(type)) {
            int callingProcID = Binder.getCallingPid();
            SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
            String pkgName = SecCallLogUtils.getCallerRegistry().getCallerInfo(callingProcID).packageName;
            if ("com.sec.knox.containeragent".equals(pkgName) || "com.samsung.knox.rcp.components".equals(pkgName) || "com.samsung.android.knox.containeragent".equals(pkgName) || "com.samsung.knox.securefolder".equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for nine match codes. Seven of them, 1003008, 1001007, 1001020, 1010024,
     * 1010022, 1010006 and 1001006, are filter or account-filter paths registered in
     * addUriMatches; 1005 and 3004 are not registered there.
     */
    public final boolean isTrashUri(int match) {
        return match == 1005 || match == 3004 || match == 1003008 || match == 1001007 || match == 1001020 || match == 1010024 || match == 1010022 || match == 1010006 || match == 1001006;
    }

    /**
     * Single-row form of moveRawContactsToTrash, written through the provider's updateRawContact,
     * which also receives deletePhone. deleteRawContact passes false for ordinary rows, so deleted
     * and dirty are set, and passes its simWasDeleted value in the branch for SIM,
     * vnd.sec.contact.phone and read-only rows.
     */
    public final int moveToTrash(SQLiteDatabase db, long rawContactId, String packageName, boolean deletePhone) {
        ContentValues values = new ContentValues();
        if (!deletePhone) {
            this.mProvider.pendingChanges = true;
            values.put("deleted", 1);
            values.put("dirty", 1);
        }
        values.put("sec_in_trash", 1);
        // The start of today, not the exact moment, is stored, so bundleTrashIndexExtras groups
        // everything trashed on one day under one title.
        values.put("sec_trash_timestamp", Long.valueOf(TrashUtils.getTodayStartMillis()));
        values.put("sec_trash_caller_package", packageName);
        values.put("aggregation_mode", 3);
        values.put("aggregation_needed", 1);
        values.putNull("contact_id");
        return this.mProvider.updateRawContact(db, rawContactId, values, deletePhone, true, true);
    }

    static {
        // DEBUGGABLE is true only when ro.debuggable reads exactly 1; an unset property reads as
        // the default 0 and gives false.
        boolean z = true;
        if (SemSystemProperties.getInt("ro.debuggable", 0) != 1) {
            z = false;
        }
        DEBUGGABLE = z;
        // Each projection is built with a fresh builder. addColumn exposes a column under its own
        // name, and addAliasedColumn exposes the first name for the second column or expression,
        // for example display_name_reverse for display_name_alt.
        ProjectionMap.Builder projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("is_private");
        projectionBuilder.addColumn("sec_call_background");
        projectionBuilder.addColumn("sec_preferred_phone_account_name");
        projectionBuilder.addColumn("sec_preferred_phone_account_id");
        projectionBuilder.addColumn("sec_preferred_video_call_account_name");
        projectionBuilder.addColumn("sec_preferred_video_call_account_id");
        PRIVATE_DATA_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("times_used", "sec_data_usage_stat.times_used");
        projectionBuilder.addAliasedColumn("last_time_used", "sec_data_usage_stat.last_time_used");
        DATA_USAGE_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("creation_time");
        projectionBuilder.addColumn("sec_custom_vibration");
        projectionBuilder.addColumn("sec_custom_alert");
        projectionBuilder.addColumn("sec_recently").addColumn("sec_led").addColumn("sec_preferred_sim").addColumn("sec_in_trash");
        projectionBuilder.addColumn("sec_trash_timestamp");
        projectionBuilder.addColumn("sec_trash_caller_package");
        TRASH_RAW_CONTACT_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("custom_ringtone");
        projectionBuilder.addColumn("display_name");
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("creation_time");
        projectionBuilder.addColumn("sec_custom_vibration").addColumn("sec_custom_alert").addColumn("sec_recently").addColumn("sec_led");
        projectionBuilder.addColumn("sec_preferred_sim");
        projectionBuilder.addAliasedColumn("title", "title");
        projectionBuilder.addColumn("group_ringtone");
        projectionBuilder.addColumn("group_vibration").addColumn("group_alert").addColumn("group_dormant").addColumn("sec_restored_account_id");
        projectionBuilder.addColumn("sec_starred_order");
        CONTACTS_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("photo_id");
        projectionBuilder.addColumn("photo_file_id");
        PHOTO_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("is_restricted");
        projectionBuilder.addAliasedColumn("title", "title");
        projectionBuilder.addColumn("group_ringtone");
        projectionBuilder.addColumn("group_vibration");
        projectionBuilder.addColumn("group_alert").addColumn("group_dormant").addColumn("link_accounts").addColumn("link_count");
        projectionBuilder.addColumn("sec_profile_card_data_id");
        GROUP_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("_id");
        projectionBuilder.addColumn("contact_id");
        projectionBuilder.addColumn("raw_contact_id");
        projectionBuilder.addColumn("data_id");
        projectionBuilder.addColumn("name_raw_contact_id");
        projectionBuilder.addColumn("deleted");
        projectionBuilder.addColumn("is_user_profile");
        projectionBuilder.addColumn("is_restricted");
        projectionBuilder.addAliasedColumn("title", "title");
        projectionBuilder.addColumn("group_ringtone");
        projectionBuilder.addColumn("group_vibration");
        projectionBuilder.addColumn("group_alert");
        projectionBuilder.addColumn("group_dormant");
        projectionBuilder.addColumn("link_accounts");
        projectionBuilder.addColumn("link_count");
        DATA_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("is_sim");
        projectionBuilder.addColumn("creation_time");
        SIM_CONTACTS_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("_id");
        projectionBuilder.addColumn("raw_contact_id");
        projectionBuilder.addColumn("hash_id");
        projectionBuilder.addColumn("contact_id");
        projectionBuilder.addColumn("name_raw_contact_id");
        projectionBuilder.addColumn("raw_contact_is_user_profile");
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("is_sim");
        projectionBuilder.addColumn("creation_time");
        RAW_CONTACTS_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("is_sim");
        projectionBuilder.addColumn("creation_time");
        CONTACTS_LIST_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        // _id is exposed as MIN(_id), so in a grouped query each group reports its smallest id.
        projectionBuilder.addAliasedColumn("_id", "MIN(_id)");
        projectionBuilder.addColumn("contact_id");
        projectionBuilder.addColumn("raw_contact_is_user_profile");
        projectionBuilder.addColumn("hash_id");
        projectionBuilder.addAliasedColumn("display_name_reverse", "display_name_alt");
        projectionBuilder.addColumn("is_sim");
        projectionBuilder.addColumn("creation_time");
        MIN_ID_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("display_name_reverse", "contacts_view.display_name_alt");
        projectionBuilder.addAliasedColumn("sec_custom_vibration", "contacts_view.sec_custom_vibration");
        projectionBuilder.addAliasedColumn("sec_custom_alert", "contacts_view.sec_custom_alert");
        projectionBuilder.addColumn("is_sim");
        projectionBuilder.addAliasedColumn("sec_led", "contacts_view.sec_led");
        projectionBuilder.addAliasedColumn("data_id", "data._id");
        projectionBuilder.addAliasedColumn("display_name_source", "contacts_view.display_name_source");
        projectionBuilder.addAliasedColumn("sec_profile_card_data_id", "contacts_view.sec_profile_card_data_id");
        SEARCH_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("sec_preferred_sim", "contacts_view.sec_preferred_sim");
        projectionBuilder.addAliasedColumn("sec_call_background", "contacts_view.sec_call_background");
        projectionBuilder.addAliasedColumn("sec_preferred_phone_account_name", "contacts_view.sec_preferred_phone_account_name");
        projectionBuilder.addAliasedColumn("sec_preferred_phone_account_id", "contacts_view.sec_preferred_phone_account_id");
        projectionBuilder.addAliasedColumn("sec_preferred_video_call_account_name", "contacts_view.sec_preferred_video_call_account_name");
        projectionBuilder.addAliasedColumn("sec_preferred_video_call_account_id", "contacts_view.sec_preferred_video_call_account_id");
        PREFERRED_ACCOUNT_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("custom_ringtone");
        projectionBuilder.addColumn("sec_custom_vibration");
        projectionBuilder.addColumn("sec_custom_alert");
        projectionBuilder.addColumn("sec_custom_dormant_group");
        projectionBuilder.addColumn("creation_time");
        projectionBuilder.addColumn("sec_call_background");
        projectionBuilder.addColumn("group_order");
        GROUP_DETAIL_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        // A constant column: results get a sec_ungrouped_count of 0 with no table column behind
        // it; EMERGENCY_PROJECTION does the same for default_emergency.
        projectionBuilder.addAliasedColumn("sec_ungrouped_count", "0");
        UNGROUPED_COUNT_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addColumn("sec_restored_account_id");
        projectionBuilder.addColumn("sec_supports_uploading");
        ACCOUNT_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        // Aggregate versions of DATA_USAGE_PROJECTION: times_used is summed and last_time_used is
        // the maximum over the grouped stat rows.
        projectionBuilder.addAliasedColumn("times_used", "SUM(sec_data_usage_stat.times_used)");
        projectionBuilder.addAliasedColumn("last_time_used", "MAX(sec_data_usage_stat.last_time_used)");
        USAGE_SUM_PROJECTION = projectionBuilder.build();
        projectionBuilder = ProjectionMap.builder();
        projectionBuilder.addAliasedColumn("default_emergency", "0");
        EMERGENCY_PROJECTION = projectionBuilder.build();
        // Account types used for syncing; the three that the delete paths keep for soft deletion
        // from the four listed packages are among them.
        SYNC_ACCOUNT_TYPES = AnalyticsUtils.newArrayList(new String[]{"com.google", "vnd.sec.contact.phone", "com.android.nttdocomo", "com.osp.app.signin", "com.samsung.android.exchange", "com.skt.prod", "vnd.tmobileus.contact.phone", "com.kddi.ast.auoneid", "com.android.sharepoint", "com.google.android.gm.exchange"});
        sProviderInstance = null;
        // Registers two lists of URI match codes with ErrorCodeRegistry, one under true and one
        // under false; many are codes that addUriMatches assigns.
        ErrorCodeRegistry.register(true, new Integer[]{Integer.valueOf(1008000), Integer.valueOf(1001008), Integer.valueOf(1001002), Integer.valueOf(1001018), Integer.valueOf(1102000), Integer.valueOf(1003006), Integer.valueOf(1003008), Integer.valueOf(1003007), Integer.valueOf(1003016), Integer.valueOf(1003000), Integer.valueOf(1003001), Integer.valueOf(1012005), Integer.valueOf(1110000), Integer.valueOf(1012006), Integer.valueOf(1012009), Integer.valueOf(1012008), Integer.valueOf(1012007), Integer.valueOf(1010037), Integer.valueOf(1010042), Integer.valueOf(1010035), Integer.valueOf(1107000), Integer.valueOf(1107001), Integer.valueOf(1109001), Integer.valueOf(1004000), Integer.valueOf(1004001), Integer.valueOf(1004003), Integer.valueOf(1004002), Integer.valueOf(1112000), Integer.valueOf(1019000), Integer.valueOf(1001009), Integer.valueOf(1002001)});
        ErrorCodeRegistry.register(false, new Integer[]{Integer.valueOf(1001000), Integer.valueOf(1001019), Integer.valueOf(1001007), Integer.valueOf(1001020), Integer.valueOf(1010024), Integer.valueOf(1010021), Integer.valueOf(1010022), Integer.valueOf(1010005), Integer.valueOf(1010006)});
    }

    /**
     * Only stores the provider; mContext and mQueryHelper start unset, and the database helper,
     * aggregator and indexer are fetched through the provider's holders when needed.
     */
    public ContactsProviderHelper(ContactsProvider provider) {
        this.mProvider = provider;
    }
}
