/*
 * Answers call-log reads and writes through the ContentProvider entry points. The calls and
 * calls/# paths of both authorities are served directly on the calls table, and every other URI is
 * handed to overridable hooks whose defaults reject it. dbHelper and secCallLogInserter are set in
 * onCreate, which must run before any request because every entry point opens its database through
 * dbHelper.openHelper. Writes notify observers of the request URI only after rows changed, and
 * query registers that same URI on its cursor, so open cursors learn of each change.
 */
package app.calllog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.UserManager;

import app.calllog.db.CallLogDatabaseState;
import app.calllog.memo.MemoQueries;
import app.calllog.memo.RoamingScoreUtils;
import app.calllog.memo.SoftphoneState;
import app.contacts.maintenance.ContactsTaskManager;
import com.android.providers.contacts.util.sec.ApplicationUtil;
import emergency.CallLogDatabaseUpgrader;
import emergency.SecCallLogInserter;
import requests.ContextHolder;
import requests.HandlerSupplier;
import updates.UpdateRequest;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The call-log provider. It serves the platform paths calls and calls/# on call_log and
 * call_log_shadow itself; every other URI (the logs paths) goes through the hooks below, which
 * SamsungCallLogProvider fills in. The hooks run in this order:
 * query: setCallTables, prepareQuery, then (unless prepareQuery ran the query itself, as for memo
 * and duration) queryFrequentContacts for call/frequent, appendLogTypeWhere, the query;
 * insert: convertValues, checkValidTypes, shouldSkipInsert, isVoicemailInsert, isRoamingRestoreUri (the roaming
 * restore), prepareInsertValues, prepareInsert (on the platform paths checkInsertValues,
 * applyContactLookup and updateFrequentContacts instead), isMemoOrDurationUri, moveContactInfo,
 * addPinyinName, then for values carrying sec_group_call ContactsTaskManager.insertGroupCall (one calls
 * row per participant, buildResultUri on the last), otherwise isGroupLogInsert/resolveTableName, the
 * insert with updateSecDuration and trimExcessCalls in one transaction, buildResultUri;
 * update: prepareUpdate, resolveTableName for memo and duration, applyContactLookup when the number
 * changes, the update;
 * delete: deleteInternal (deleteCalls on the platform paths).
 */
public class CallLogProvider extends ContentProvider {
    /**
     * Codes for the two platform paths; a URI matching neither gives UriMatcher.NO_MATCH and is
     * routed to the hooks.
     */
    static final int CALLS = 1;
    static final int CALLS_ID = 2;
    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final HashMap<String, String> callsProjectionMap = new HashMap<>();

    static {
        // Both authorities map to the same codes and, after matching, nothing here tells them
        // apart: both read and write the database behind dbHelper.openHelper.
        for (String authority : new String[]{"call_log", "call_log_shadow"}) {
            URI_MATCHER.addURI(authority, "calls", CALLS);
            URI_MATCHER.addURI(authority, "calls/#", CALLS_ID);
        }
        for (String column : new String[]{"_id", "number", "post_dial_digits", "via_number", "presentation", "date",
                "duration", "data_usage", "type", "features", "subscription_component_name", "subscription_id",
                "phone_account_address", "phone_account_hidden", "new", "voicemail_uri", "transcription",
                "transcription_state", "is_read", "name", "numbertype", "numberlabel", "countryiso",
                "geocoded_location", "lookup_uri", "matched_number", "normalized_number", "photo_id", "photo_uri",
                "formatted_number", "add_for_all_users", "last_modified", "call_screening_component_name",
                "call_screening_app_name", "block_reason", "missed_reason", "priority", "subject", "location",
                "composer_photo_uri", "is_call_log_phone_account_migration_pending", "is_business_call",
                "asserted_display_name"}) {
            // Each column maps to itself, so these are the names callers may use in a projection
            // on the platform paths.
            callsProjectionMap.put(column, column);
        }
    }

    /**
     * Null until onCreate runs; read by every entry point.
     */
    public CallLogDatabaseState dbHelper;
    /**
     * Built in onCreate with this provider; its worker thread is started there only for an
     * unlocked user.
     */
    public SecCallLogInserter secCallLogInserter;
    /** Writes a call whose values carry sec_group_call as one calls row per participant. */
    public final ContactsTaskManager groupCalls = new ContactsTaskManager(this);

    /** True for the platform paths, which show call rows only. */
    public static boolean isCallsOnlyMatch(int match) {
        // insert uses this to choose checkInsertValues and the contact lookup instead of
        // prepareInsert.
        return match == CALLS || match == CALLS_ID;
    }

    /** The integer query parameter key, or defaultValue when it is absent. */
    public static int getIntQueryParameter(Uri uri, String key, int defaultValue) {
        String value = uri.getQueryParameter(key);
        // Absent parameter gives the default; "limit=20" gives 20.
        if (value == null) {
            return defaultValue;
        }
        try {
            // A non-numeric value such as "abc" becomes an IllegalArgumentException that keeps the
            // NumberFormatException as its cause.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Integer required for " + key + " parameter but value '" + value
                    + "' was found instead.", e);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The application context is registered before the database helper is obtained.
        ApplicationUtil.setContext(context);
        dbHelper = getDatabaseHelper(context).state;
        // An upgrader is installed only when none is set yet, so one already on the shared state
        // is kept.
        if (dbHelper.upgrader == null) {
            dbHelper.upgrader = new CallLogDatabaseUpgrader();
        }
        secCallLogInserter = new SecCallLogInserter(this);
        // These are static fields, shared by every SecCallLogInserter rather than held per
        // instance.
        SecCallLogInserter.countryMonitor = new CountryMonitor(context, null);
        SecCallLogInserter.callLogHelper = dbHelper.openHelper;
        SoftphoneState.handler.initSoftphone(context);
        // For a user who is still locked, the worker is not started in onCreate.
        if (isEnabled()) {
            secCallLogInserter.worker.start();
        }
        return true;
    }

    public CallLogDatabaseHelper getDatabaseHelper(Context context) {
        // Returns the open helper of the process-wide state from getInstance; onCreate keeps that
        // helper's state.
        return CallLogDatabaseState.getInstance(context).openHelper;
    }

    /**
     * The main database lives in credential-protected storage: onCreate starts its pending work
     * only when the user has unlocked it by then. The shadow database is always enabled.
     */
    public boolean isEnabled() {
        // Queried at call time, so the answer follows the user's current lock state.
        return getContext().getSystemService(UserManager.class).isUserUnlocked();
    }

    /** Moves the phone accounts of call rows that wait for their SIM (see PhoneAccountHandleMigrationUtils). */
    public void runPendingWork() {
        // Runs on the writable database, so it opens the database if needed.
        dbHelper.phoneAccountHandleMigrationUtils.migrate(dbHelper.openHelper.getWritableDatabase());
    }

    /** The callers' sync-adapter flag changes nothing in how rows are written. */
    public CallLogStore getStore(SQLiteDatabase db, boolean isSyncAdapter) {
        return new CallLogStore(db);
    }

    @Override
    public String getType(Uri uri) {
        int match = URI_MATCHER.match(uri);
        int logsMatch = SecCallLogInserter.uriMatcher.match(uri);
        // The item check runs first, so logs code 104 gives the single-row type even though any
        // logs match would also pass the directory check.
        if (match == CALLS_ID || logsMatch == 104) {
            return "vnd.android.cursor.item/calls";
        }
        if (match == CALLS || logsMatch != -1) {
            return "vnd.android.cursor.dir/calls";
        }
        // A URI neither matcher knows fails here rather than returning null.
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.openHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(uri);
        // Tables are set before the projection map and before any where clause is appended.
        setCallTables(qb, match);
        qb.setProjectionMap(projectionMapFor(uri, match));
        ContextHolder call = new ContextHolder(uri, projection, selection, selectionArgs, sortOrder, qb, db);
        if (match == CALLS) {
            // A where clause that matches every row, giving any condition appendLogTypeWhere adds
            // something to follow.
            qb.appendWhere("1");
        } else if (match == CALLS_ID) {
            // The # pattern guarantees digits, so parseId here reads the row id from the last
            // segment, for example 42 from calls/42.
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        } else {
            // prepareQuery may rewrite the request or run the query itself and leave its cursor in
            // call.cursor.
            call = prepareQuery(call);
            // Memo and duration URIs return here even when the hook left no cursor, so the caller
            // then gets null.
            if (call.cursor != null || isMemoOrDurationUri(uri)) {
                return call.cursor;
            }
            if (isDurationUri(uri)) {
                Cursor frequent = queryFrequentContacts(db, uri, call.sortOrder);
                // A null result falls through to the general query below.
                if (frequent != null) {
                    return frequent;
                }
            }
        }
        appendLogTypeWhere(qb, uri);
        // The group projection map replaces the one set earlier, after the log-type condition is
        // in place.
        if (call.countGroupMembers) {
            qb.setProjectionMap(SecCallLogInserter.groupProjectionMap);
        }
        Cursor cursor = qb.query(db, call.projection, call.selection, call.selectionArgs, call.sortOrder, call.having,
                call.orderBy, uri.getQueryParameter("limit"));
        // Lets a cursor learn of later changes, since insert, update and delete notify the request
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Map<String, String> projectionMapFor(Uri uri, int match) {
        if (match != UriMatcher.NO_MATCH) {
            // Both platform paths use the plain call columns.
            return callsProjectionMap;
        }
        switch (SecCallLogInserter.uriMatcher.match(uri)) {
            case 59:
                return RoamingScoreUtils.roamingColumns;
            case 134:
            case 141:
                // Without a projection map the builder passes the requested columns through as
                // given.
                return null;
            case 145:
                return SecCallLogInserter.callProjectionMap;
            case 159:
            case 160:
                return MemoQueries.projectionMap;
            default:
                // Any other logs code, including no match at all, uses the ICC map.
                return SecCallLogInserter.iccProjectionMap;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.openHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        boolean isSyncAdapter = uri.getBooleanQueryParameter("caller_is_syncadapter", false);
        // The hooks work on this copy, so the caller's values are left as they were.
        ContentValues copied = convertValues(values);
        // Either value may be null when the caller left it out.
        checkValidTypes(copied.getAsInteger("type"), copied.getAsInteger("logtype"));
        if (shouldSkipInsert(match, copied)) {
            return null;
        }
        if (isVoicemailInsert(uri, copied)) {
            // Throws SecurityException when neither the caller nor this process holds the
            // permission, before anything is written.
            getContext().enforceCallingOrSelfPermission("com.android.voicemail.permission.ADD_VOICEMAIL",
                    "Inserting a voicemail call needs ADD_VOICEMAIL");
        }
        if (isRoamingRestoreUri(uri)) {
            // Returns before value preparation, the roaming score update, the transaction and the
            // change notification.
            return RoamingScoreUtils.restoreRoamingRecord(db, copied);
        }
        prepareInsertValues(copied);
        if (isCallsOnlyMatch(match)) {
            boolean skipLookup = uri.getBooleanQueryParameter("skip_frequent", false);
            // With the default hook this always passes; a false result ends the insert with null
            // and no write.
            if (!checkInsertValues(db, match, copied, true, false, false)) {
                return null;
            }
            if (!skipLookup) {
                String number = copied.getAsString("number");
                // The values returned by the lookup, not the caller's originals, go to the
                // frequent-contact update.
                updateFrequentContacts(applyContactLookup(copied, number), number);
            }
        } else {
            HandlerSupplier call = prepareInsert(new HandlerSupplier(uri, copied, null, db, isSyncAdapter));
            if (call == null) {
                return null;
            }
            if (isMemoOrDurationUri(uri)) {
                // For these URIs prepareInsert has already written the row and left the result URI
                // in call.extra.
                return (Uri) call.extra;
            }
        }
        RoamingScoreUtils.updateRoamingScore(getContext(), uri, copied, db);
        moveContactInfo(copied, new ContentValues());
        addPinyinName(copied);
        if (copied.containsKey("sec_group_call")) {
            // Group calls are written by insertGroupCall, outside the transaction used below; -1
            // marks failure.
            long lastRowId = groupCalls.insertGroupCall(copied, isSyncAdapter);
            if (lastRowId == -1) {
                return null;
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return buildResultUri(uri, copied, ContentUris.withAppendedId(uri, lastRowId));
        }
        // Rows go to calls unless the hook claims a group log, in which case resolveTableName
        // names the table.
        String table = isGroupLogInsert(uri, copied) ? resolveTableName(uri, copied) : "calls";
        long rowId;
        // The row, its duration update and the trim commit together; an exception before
        // setTransactionSuccessful rolls all three back.
        db.beginTransaction();
        try {
            rowId = getStore(db, isSyncAdapter).insert(copied, table);
            // Duration and trimming run only when a row really reached calls.
            if (rowId > 0 && "calls".equals(table)) {
                updateSecDuration(db, copied);
                trimExcessCalls(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A failed insert returns null and notifies no one.
        if (rowId <= 0) {
            return null;
        }
        // Notification waits until the transaction has ended, so observers that re-query see the
        // new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return buildResultUri(uri, copied, ContentUris.withAppendedId(uri, rowId));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.openHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        // The values are copied so the hooks and the contact lookup can change them without
        // touching the caller's object.
        UpdateRequest call = new UpdateRequest(uri, selection, new ContentValues(values));
        String table = "calls";
        if (match == CALLS_ID) {
            // The id is added to the caller's selection: "new=1" on calls/5 becomes "(new=1) AND
            // (_id=5)"; an empty selection becomes just "_id=5".
            call.selection = DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri));
        } else if (match != CALLS) {
            // A null from the hook ends the update with nothing written.
            call = prepareUpdate(call);
            if (call == null) {
                return 0;
            }
            if (isMemoOrDurationUri(uri)) {
                table = resolveTableName(uri, call.values);
            }
        }
        if ("sec_duration".equals(table)) {
            selectionArgs = null; // prepareUpdate replaced the caller's selection with the SIM's rows
        } else if ("calls".equals(table) && call.values.containsKey("number")) {
            // A new number re-runs the contact lookup so the contact columns written with it match
            // that number.
            applyContactLookup(call.values, call.values.getAsString("number"));
        }
        int count = db.update(table, call.values, call.selection, selectionArgs);
        // Observers are told only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.openHelper.getWritableDatabase();
        int match = URI_MATCHER.match(uri);
        boolean isSyncAdapter = uri.getBooleanQueryParameter("caller_is_syncadapter", false);
        int count;
        if (match == CALLS) {
            count = deleteCalls(db, selection, selectionArgs, isSyncAdapter);
        } else if (match == CALLS_ID) {
            // Same selection combining as in update.
            count = deleteCalls(db, DatabaseUtils.concatenateWhere(selection, "_id=" + ContentUris.parseId(uri)),
                    selectionArgs, isSyncAdapter);
        } else {
            // Every other URI goes to the hook, which by default throws.
            count = deleteInternal(new HandlerSupplier(uri, selection, selectionArgs, db, isSyncAdapter));
        }
        if (count > 0) {
            // Deletions are recorded with the calling package and the row count, only when
            // something was deleted.
            CallLogDatabaseHelper.recordCallLogChange(db, uri, getCallingPackage(), count);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        SQLiteDatabase db = dbHelper.openHelper.getReadableDatabase();
        // Writes the row counts first, then the deletion history.
        CallLogDatabaseHelper.dumpCallLogCounts(writer, db);
        CallLogDatabaseHelper.dumpDeletionHistory(dbHelper, writer, db);
    }

    /** Prints title and every row of the calls table. */
    public void dumpTable(PrintWriter writer, String title) {
        writer.println(title + ":");
        // Reads every column of every row, ordered by _id, and dumps it as one string.
        try (Cursor cursor = dbHelper.openHelper.getReadableDatabase().query("calls", null, null, null, null, null, "_id")) {
            writer.print(DatabaseUtils.dumpCursorToString(cursor));
        }
    }

    // The hooks. These defaults serve the platform paths only; SamsungCallLogProvider replaces them.

    public void setCallTables(SQLiteQueryBuilder builder, int match) {
        // The match code is ignored: every query reads calls until a subclass changes this.
        builder.setTables("calls");
    }

    public ContextHolder prepareQuery(ContextHolder call) {
        // So a query on any logs URI fails unless a subclass serves it.
        throw new IllegalArgumentException("Unknown URL " + call.uri);
    }

    public boolean isMemoOrDurationUri(Uri uri) {
        return false;
    }

    public boolean isDurationUri(Uri uri) {
        return false;
    }

    public Cursor queryFrequentContacts(SQLiteDatabase db, Uri uri, String groupBy) {
        return null;
    }

    public void appendLogTypeWhere(SQLiteQueryBuilder builder, Uri uri) {
    }

    public ContentValues convertValues(ContentValues values) {
        return new ContentValues(values);
    }

    public void checkValidTypes(Integer type, Integer logType) {
    }

    public boolean shouldSkipInsert(int match, ContentValues values) {
        // Never skips, so every insert that gets this far goes on.
        return false;
    }

    public boolean isVoicemailInsert(Uri uri, ContentValues values) {
        return false;
    }

    public boolean isRoamingRestoreUri(Uri uri) {
        return false;
    }

    public void prepareInsertValues(ContentValues values) {
    }

    public boolean checkInsertValues(SQLiteDatabase db, int code, ContentValues values, boolean skipLookup,
                                     boolean forceRefresh, boolean groupCall) {
        // Accepts every row, so platform inserts are never refused here.
        return true;
    }

    public ContentValues applyContactLookup(ContentValues values, String number) {
        return values;
    }

    public void updateFrequentContacts(ContentValues values, String number) {
    }

    public HandlerSupplier prepareInsert(HandlerSupplier call) {
        // So an insert on any logs URI fails unless a subclass serves it.
        throw new IllegalArgumentException("Unknown URL " + call.uri);
    }

    public void moveContactInfo(ContentValues source, ContentValues target) {
    }

    public void addPinyinName(ContentValues values) {
    }

    public boolean isGroupLogInsert(Uri uri, ContentValues values) {
        return false;
    }

    public String resolveTableName(Uri uri, ContentValues values) {
        // Only reached when isGroupLogInsert or isMemoOrDurationUri is true, and both default to
        // false.
        return null;
    }

    public boolean updateSecDuration(SQLiteDatabase db, ContentValues values) {
        return false;
    }

    public int trimExcessCalls(SQLiteDatabase db) {
        // Keeps every row.
        return 0;
    }

    public Uri buildResultUri(Uri baseUri, ContentValues values, Uri resultIdUri) {
        // Returns the id URI unchanged, for example calls/42 for row 42.
        return resultIdUri;
    }

    public UpdateRequest prepareUpdate(UpdateRequest call) {
        // So an update on any logs URI fails unless a subclass serves it.
        throw new UnsupportedOperationException("Cannot update URL: " + call.uri);
    }

    public int deleteInternal(HandlerSupplier call) {
        throw new UnsupportedOperationException("Cannot delete that URL: " + call.uri);
    }

    public int deleteCalls(SQLiteDatabase db, String where, String[] whereArgs, boolean isSyncAdapter) {
        // Deletes through the store; the count it returns decides whether delete records and
        // notifies.
        return getStore(db, isSyncAdapter).delete("calls", where, whereArgs);
    }
}
