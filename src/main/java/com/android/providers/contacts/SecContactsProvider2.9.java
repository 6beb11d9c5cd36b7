/*
 * Holds extra logic for the contacts provider. It grows SQLite's page cache and soft heap limit to
 * fit the database, attaches trash-index extras to query cursors and decides whether two raw
 * contacts may be aggregated. It also forwards usage-stat updates or deletions to
 * FrequentContactManager and checks whether a caller from another user may access the provider.
 * The methods share the contactsProvider reference and the static appContext. Per-thread state is
 * kept in two ThreadLocal fields, so concurrent binder threads do not see each other's values.
 */
package com.android.providers.contacts;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.UserManager;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.ContactsProvider2SecHelper;
import com.android.providers.contacts.sec.FrequentContactManager;
import com.android.providers.contacts.sec.SecContactsProvider3;
import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource;
import com.android.providers.contacts.sec.queryhelper.common.base.PrevDbMemoryInfo;
import com.android.providers.contacts.util.UserUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.CallerInfo;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.samsung.contactsprovider.wrapper.UserInfoWrapper;
import com.samsung.contactsprovider.wrapper.UserManagerWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Most members are public fields used by the owning provider; getDatabaseHelper, queryTrashIndex,
 * getAppContext and getContactsProviderInstance are called here without their code being shown.
 */
public class SecContactsProvider2 {
    private static final String TAG = "SecContactsProvider2";
    public SecContactsProvider3 mSecContactsProvider3 = new SecContactsProvider3();
    public final ContactsProvider2 contactsProvider;
    public final TransactionContext transactionContext = new TransactionContext(true);
    public ContactsProvider2SecHelper secHelper;
    /**
     * Untyped ThreadLocal with no initial value, so each thread reads null until it sets its own
     * value.
     */
    public final ThreadLocal callerThreadLocal = new ThreadLocal<>();
    /**
     * Each thread starts with the value returned by returnFalse() and keeps its own copy after
     * that.
     */
    public final ThreadLocal threadLocalFlag = ThreadLocal.withInitial(() -> returnFalse());
    public boolean initialized;
    public boolean aggregationEnabled;
    public AndroidSettingDataSource.Observer settingObserver;
    /**
     * Static, so the nested EnterpriseExceptionConcept methods and updateFrequentContacts reach
     * the same context without an instance; it stays null until assigned.
     */
    public static Context appContext = null;
    public NameSplitter nameSplitter;
    /**
     * Raw-contact columns exposed by name; display_name_reverse is not a stored column but is
     * served from the display_name_alt expression.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder()
            .add("_id")
            .add("raw_contact_id")
            .add("hash_id")
            .add("contact_id")
            .add("name_raw_contact_id")
            .add("raw_contact_is_user_profile")
            .add("display_name_reverse", "display_name_alt")
            .add("is_sim")
            .add("creation_time")
            .build();
    /**
     * Maps sec_ungrouped_count to the constant expression 0, so every row reports zero.
     */
    public static final ProjectionMap ungroupedCountProjection =
            ProjectionMap.builder().add("sec_ungrouped_count", "0").build();

    /** Raises the SQLite cache size and soft heap limit when the database has grown and memory allows. */
    public PrevDbMemoryInfo tuneMemoryCache(SQLiteDatabase db) {
        long pageCount = -1;
        long pageSize = 0;
        long preHeapLimit = -1;
        long preCacheSize = -1;
        long newHeapLimit = -1;
        long newCacheSize = -1;

        // On return, maxMemory holds the previous soft heap limit, usedMemory holds the previous
        // cache size (-1 if unread) and count is 1 only if both were raised.
        PrevDbMemoryInfo info = new PrevDbMemoryInfo();
        info.setMaxMemory(-1);
        info.setUsedMemory(-1);
        info.setCount(0);

        // Runtime figures are divided down to KB, so leftMemory is the Java heap still available
        // in KB, not SQLite memory.
        long storedMemory = Runtime.getRuntime().totalMemory() / 1024;
        long storedMemoryFreeSpace = Runtime.getRuntime().freeMemory() / 1024;
        long usedMemory = (storedMemory - storedMemoryFreeSpace);

        long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
        CpLog.i(TAG, "maxMemory  = " + maxMemory + " KB");
        CpLog.i(TAG, "usedMemory = " + usedMemory + " KB");

        long leftMemory = (maxMemory - usedMemory);
        CpLog.i(TAG, "leftMemory = " + leftMemory + " KB");

        db.beginTransaction();

        try {
            try (Cursor cursor = db.rawQuery("PRAGMA page_count;", null)) {
                if (cursor.moveToFirst()) {
                    pageCount = cursor.getInt(0);
                    CpLog.debug(TAG, "page_count = " + pageCount);
                }
            }

            try (Cursor cursor = db.rawQuery("PRAGMA cache_size;", null)) {
                if (cursor.moveToFirst()) {
                    preCacheSize = cursor.getInt(0);
                    info.setUsedMemory(preCacheSize);
                    CpLog.debug(TAG, "cache_size = " + preCacheSize);
                }
            }

            try (Cursor cursor = db.rawQuery("PRAGMA page_size;", null)) {
                if (cursor.moveToFirst()) {
                    pageSize = cursor.getInt(0);
                    CpLog.debug(TAG, "page_size = " + pageSize);
                }
            }

            // soft_heap_limit is read as a single long; SQLiteDoneException means no row came
            // back, and preHeapLimit then stays -1 so nothing is changed.
            try (SQLiteStatement stmt = db.compileStatement("PRAGMA soft_heap_limit;")) {
                preHeapLimit = stmt.simpleQueryForLong();
                info.setMaxMemory(preHeapLimit);
                CpLog.i(TAG, "soft_heap_limit = " + preHeapLimit);
            } catch (SQLiteDoneException e) {
                CpLog.error(TAG, "### SQLiteDoneException preHeapLimit is not supported!");
            }

            if (pageCount > 0 && preHeapLimit >= 0) {
                // Converts leftMemory back to bytes, the unit soft_heap_limit uses; resizing
                // happens only when this exceeds the current limit.
                long threshold = leftMemory * 1024;
                if (threshold > info.getMaxMemory()) {
                    // Rounds pageCount up to the next multiple of 1000 (always adding at least one
                    // step) and adds 10%; e.g. 2345 pages becomes 3000, giving 3300 cache pages.
                    long estimatedMinCacheSize = (long) ((pageCount + 1000 - (pageCount % 1000)) * 1.1);
                    // The same rounded count times 1.5, in bytes; with 3000 and a 4096-byte page
                    // this is 4500 × 4096 = 18,432,000.
                    long estimatedMinHeapSize = (long) ((pageCount + 1000 - (pageCount % 1000)) * 1.5) * pageSize;
                    // Caps the cache at about 10/13 (roughly 77%) of the remaining heap, expressed
                    // in pages.
                    long maxCacheSize = (10 * leftMemory * 1024 / 13) / pageSize;
                    newCacheSize = Math.min(estimatedMinCacheSize, maxCacheSize);
                    newHeapLimit = Math.min(estimatedMinHeapSize, threshold);
                    CpLog.debug(TAG, "newCacheSize = " + newCacheSize);
                    CpLog.debug(TAG, "newHeapLimit = " + newHeapLimit);
                    CpLog.i(TAG, "maxCacheSize = " + maxCacheSize);
                    CpLog.i(TAG, "maxHeapLimit = " + threshold);
                    // Applies the new values only when both are larger than the old ones, so this
                    // method never shrinks the cache or the heap limit.
                    if (newCacheSize > preCacheSize && newHeapLimit > preHeapLimit) {
                        CpLog.debug(TAG, "Need to reset cache size & heap limit.");
                        info.setCount(1);
                        CpLog.i(TAG, "Set to Default CacheSize = " + newCacheSize);
                        // A positive cache_size value is a count of pages, which matches how
                        // newCacheSize was computed.
                        db.execSQL("PRAGMA cache_size = " + newCacheSize + ";");
                        try (SQLiteStatement stmt = db.compileStatement("PRAGMA soft_heap_limit = "
                                + newHeapLimit + ";")) {
                            stmt.simpleQueryForLong();
                            CpLog.i(TAG, "Set to Default HeapLimit = " + newHeapLimit);
                        } catch (SQLiteDoneException e) {
                            CpLog.error(TAG, "### SQLiteDoneException HeapLimit is not supported!");
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return info;
    }

    /** Attaches the trash index extras to the cursor. */
    public void bundleTrashIndexExtras(final Cursor cursor, final SQLiteDatabase db,
            final SQLiteQueryBuilder qb, final String selection,
            final String[] selectionArgs, final String sortOrder,
            final CancellationSignal cancellationSignal) {
        // setExtras exists only on AbstractCursor; any other cursor is returned to the caller
        // without the trash-index bundle.
        if (!(cursor instanceof AbstractCursor)) {
            CpLog.warn(TAG, "Unable to bundle extras.  Cursor is not AbstractCursor.");
            return;
        }

        final long startTime = System.currentTimeMillis();
        Bundle trashIndexBundle = queryTrashIndex(db, qb, selection, selectionArgs, sortOrder,
                cancellationSignal);
        // Elapsed time is added to the provider-wide totalTrashIndexTime counter, whether or not
        // verbose logging is on.
        final int time = (int) (System.currentTimeMillis() - startTime);
        contactsProvider.totalTrashIndexTime += time;
        if (AbstractContactsProvider.VERBOSE_LOGGING) {
            CpLog.verbose(TAG, "getTrashIndexExtras took " + time + "ms");
        }

        ((AbstractCursor) cursor).setExtras(trashIndexBundle);
    }

    /**
     * Returns true only when both raw contacts are found joined to contacts, neither blocks
     * linking through aggregation_mode 3, and their combined link counts stay within the CSC
     * maximum.
     */
    public boolean canAggregateRawContacts(SQLiteDatabase db, long rawContactId1, long rawContactId2) {
        // not allowed to aggregate rows which is in the trashed status
        String sql = "SELECT "
                + "contact_id, aggregation_mode , link_count "
                + "FROM raw_contacts JOIN contacts ON ( contact_id = contacts._id) "
                + "WHERE raw_contacts._id IN (?,?)";

        String[] selectionArgs = {String.valueOf(rawContactId1), String.valueOf(rawContactId2)};
        Cursor query = null;
        try {
            query = db.rawQuery(sql, selectionArgs);
            // If the join does not give exactly two rows (for example, one id is missing from the
            // join), aggregation is refused at once.
            if (isNotTwoRows(query)) {
                CpLog.debug(TAG, "@@ raw_contacts is in the trash_bin or deleted status");
                return false;
            }

            long previousId = 0;
            int previousLinkCount = 0;
            while (query != null && query.moveToNext()) {
                long id = query.getLong(0);
                int aggregation_mode = query.getInt(1);
                // aggregation_mode 3 blocks linking unless the CSC feature
                // isDisabledAggregationLinkable is on.
                if (!LoadCscFeatureUtils.getInstance().isDisabledAggregationLinkable() && aggregation_mode == 3) {
                    CpLog.i(TAG, "@@ aggregation mode is disabled ");
                    return false;
                }
                int currentLinkCount = query.getInt(2);
                // On the first row previousId is 0 and previousLinkCount 0, so the check is just
                // that row's count; on the second it sums both. With a max of 10 and counts 6 and
                // 5 on contacts 7 and 9, 11 > 10 gives false, while two rows of one contact skip
                // the check.
                if (previousId != id
                        && previousLinkCount + currentLinkCount > LoadCscFeatureUtils.getInstance().getMaxLinkCount()) {
                    CpLog.i(TAG, "@@ link count is over : "
                            + LoadCscFeatureUtils.getInstance().getMaxLinkCount());
                    return false;
                }
                previousLinkCount = currentLinkCount;
                previousId = id;
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return true;
    }

    public int updateFrequentContacts(List list, String type, boolean isDelete, String packageName) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        // When deleting with a null type, "call" is used as the feedback type; the delete path
        // does not use usageType or packageName.
        String usageType = String.valueOf(
                ContactsProvider2.getDataUsageFeedbackType(isDelete && type == null ? "call" : type, null));

        FrequentContactManager frequentContactManager = FrequentContactManager.getInstance(appContext, db);
        return isDelete ? frequentContactManager.deleteUsageStats(db, list) : frequentContactManager.updateUsageStats(db, list, usageType, packageName);
    }

    /**
     * Lets certain system uids from another user reach this provider when their process name is
     * listed for that uid.
     */
    public static class EnterpriseExceptionConcept {
        public static final String[] PROCESS_COLUMNS = new String[]{"pid", "process_name"};
        // be used for Enterprise Exception
        public static final HashMap<Integer, ArrayList<String>> allowedProcessesByUid = new HashMap<>();

        static {
            allowedProcessesByUid.put(3003, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(3006, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(1001, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(1003, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(1021, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(4001, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(16001, new ArrayList<>(List.of("com.samsung.android.messaging")));
            allowedProcessesByUid.put(2002, new ArrayList<>(Arrays.asList(new String[]{"system",
                    "com.samsung.knox.securefolder", "com.samsung.android.knox.containeragent"})));
            allowedProcessesByUid.put(2003, new ArrayList<>(Arrays.asList(new String[]{"com.samsung.knox.securefolder",
                    "com.samsung.android.knox.containeragent"})));
            allowedProcessesByUid.put(3000, new ArrayList<>(Arrays.asList(new String[]{"system",
                    "com.samsung.knox.securefolder", "com.samsung.android.knox.containeragent",
                    "com.android.systemui"})));
            allowedProcessesByUid.put(9000, new ArrayList<>(Arrays.asList(new String[]{"com.samsung.knox.securefolder",
                    "com.samsung.android.knox.containeragent"})));
            allowedProcessesByUid.put(10000, new ArrayList<>(Arrays.asList(new String[]{"system",
                    "com.samsung.knox.securefolder", "com.samsung.android.knox.containeragent"})));
            allowedProcessesByUid.put(2006, new ArrayList<>(Arrays.asList(new String[]{"com.samsung.knox.securefolder",
                    "com.samsung.android.knox.containeragent"})));
            allowedProcessesByUid.put(22000, new ArrayList<>(List.of("com.samsung.android.dialer")));
            allowedProcessesByUid.put(1001024, new ArrayList<>(Arrays.asList(new String[]{"system",
                    "com.samsung.android.incallui"})));
        }

        /**
         * Builds a one-row cursor in PROCESS_COLUMNS order (the pid as a string, then the caller's
         * package name), which is the column layout isAllowedCaller reads from another user's
         * process URI. It is positioned on its row before being returned.
         */
        public static Cursor createProcessCursor(int pid) {
            CallerInfo processInfo = SecFeatureHolder.getInstance().getCallerInfo(pid);
            MatrixCursor matrixCursor = new MatrixCursor(PROCESS_COLUMNS);
            matrixCursor.addRow(new Object[]{String.valueOf(pid), processInfo.packageName});
            matrixCursor.moveToFirst();
            return matrixCursor;
        }

        /**
         * Only the uids in these cases are checked further; any other uid, or a caller whose
         * process is known locally, yields false.
         */
        public static boolean isAllowedCaller(int uid) {
            switch (uid) {
                case 1001:
                case 1003:
                case 1021:
                case 2002:
                case 2003:
                case 2006:
                case 3000:
                case 3003:
                case 3006:
                case 4001:
                case 9000:
                case 10000:
                case 16001:
                case 22000:
                case 1001024:
                    int callingPid = Binder.getCallingPid();
                    int currentUserId = UserUtils.getCurrentUserHandle(SecContactsProvider2.getAppContext());
                    // a caller from another user is reported with the process name "null"
                    if ("null".equals(SecFeatureHolder.getInstance().getCallerInfo(callingPid).packageName)) {
                        // Drops the caller's identity so the user list and the cross-user queries
                        // run as this process; the finally block restores it on every exit,
                        // including the early returns.
                        long callingIdentity = Binder.clearCallingIdentity();
                        try {
                            List<UserInfoWrapper> users = UserManagerWrapper.getUsers(
                                    (UserManager) SecContactsProvider2.getAppContext().getSystemService("user"));
                            if (users == null) {
                                return false;
                            }
                            String str = null;
                            for (UserInfoWrapper user : users) {
                                int id = user.getId();
                                if (currentUserId != id) {
                                    // Asks the contacts provider of each non-current user to
                                    // resolve the calling pid into a process name through its
                                    // /process/ path.
                                    Uri.Builder buildUpon = Uri.parse("content://" + id
                                            + "@com.android.contacts/process/" + callingPid).buildUpon();
                                    buildUpon.appendQueryParameter("callerPackage",
                                            SecContactsProvider2.getContactsProviderInstance().getCallingPackageUnchecked());
                                    try (Cursor query = SecContactsProvider2.getAppContext().getContentResolver()
                                            .query(buildUpon.build(), PROCESS_COLUMNS, null, null, null)) {
                                        if (query != null && query.moveToNext()) {
                                            str = query.getString(query.getColumnIndex("process_name"));
                                            CpLog.i(TAG, str + "(other user : " + id
                                                    + ") is allowed to access android.process.acore(current user : "
                                                    + currentUserId + ")");
                                        }
                                    } catch (Exception e) {
                                        // A failed query for one user is logged and the loop moves
                                        // on to the next user instead of throwing.
                                        e.printStackTrace();
                                    }
                                    // Access is granted as soon as a resolved process name appears
                                    // in the list stored for this uid.
                                    if (str != null && allowedProcessesByUid.get(uid) != null
                                            && allowedProcessesByUid.get(uid).contains(str)) {
                                        return true;
                                    }
                                }
                            }
                        } finally {
                            Binder.restoreCallingIdentity(callingIdentity);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Always returns true, so callers that check this flag always run the enterprise path.
         */
        public static boolean isEnabled() {
            return true;
        }
    }

    public interface ContactsJoinRawContactsQuery {
        /**
         * Callers read results by position, so the column order is part of the contract: id,
         * contact_id, account type, link_count, sec_in_trash, deleted.
         */
        String[] PROJECTION =  new String[] {"raw_contacts._id", "contact_id", "accounts.account_type",
            "link_count", "sec_in_trash", "deleted"};
    }
}
