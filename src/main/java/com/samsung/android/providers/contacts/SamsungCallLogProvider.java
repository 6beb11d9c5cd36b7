/*
 * Adds device-specific rules on top of the base call log provider: it fills in default insert
 * values, filters rows by log type, routes requests to the memo, roaming, duration and group
 * tables, looks up the contact for a dialled number, trims old calls and keeps running
 * call-duration totals. The prepare methods take request holders (HandlerSupplier for delete and
 * insert, ContextHolder for query, UpdateRequest for update), match the request URI with
 * SecCallLogInserter.uriMatcher, and then rewrite the holder's selection, tables, values or cursor
 * in place. Most delete, insert, contact-lookup and table-choice work is passed to the
 * SecCallLogInserter instance or its static members. Every method first requires
 * secCallLogInserter to be set, and some also need SecCallLogInserter.countryMonitor or
 * SoftphoneState.context.
 */
package com.samsung.android.providers.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import app.calllog.CallLogProvider;
import app.calllog.CountryMonitor;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.PathUriMatcher;
import com.android.providers.contacts.util.sec.PhoneLookupColumns;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.SecCallTypeMapper;
import com.android.providers.contacts.util.sec.SecDurationTypes;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;

import app.calllog.memo.MemoUtils;
import app.calllog.memo.SoftphoneHandler;
import app.calllog.memo.SoftphoneState;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.calllog.log.AppLog;

import requests.ContextHolder;
import requests.HandlerSupplier;

import seclog.ColumnMap;
import seclog.ColumnMapBuilder;
import emergency.SecCallLogInserter;

import util.StringUtils;

import updates.UpdateRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Extends CallLogProvider with hooks that take the matched URI code and either adjust a request
 * and hand it back, or run the database work directly and return a count or cursor. Match codes
 * are shared by all the methods, so changing how a code is handled in one prepare method usually
 * means checking the others too.
 */
public class SamsungCallLogProvider extends CallLogProvider {

    public ColumnMapBuilder columnMapBuilder;

    public final void prepareInsertValues(ContentValues values) {
        // Every method starts with this guard. When secCallLogInserter is unset, the Kotlin
        // intrinsic throws UninitializedPropertyAccessException, so the throw null that follows is
        // never reached.
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // Defaults are added only for absent keys, so values the caller supplied always win: a
        // missing type becomes 1, and further down a missing new becomes 1 and a missing is_read
        // becomes 0.
        if (!values.containsKey("type")) {
            values.put("type", 1);
        }
        if (values.containsKey("number")) {
            String number = values.getAsString("number");
            // normalizeNumber strips separators, so "555-1234" is stored as normalized_number
            // "5551234". A null result leaves the column unset, not null.
            String normalized = PhoneNumberUtils.normalizeNumber(number);
            if (normalized != null) {
                values.put("normalized_number", normalized);
            }
            // The E.164 form depends on the current country, so the static country monitor must
            // already be set up. If it is not, the insert fails here with
            // UninitializedPropertyAccessException.
            CountryMonitor countryMonitor = SecCallLogInserter.countryMonitor;
            if (countryMonitor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("countryMonitor");
                throw null;
            }
            // formatNumberToE164 returns null when the number cannot be formatted for that country
            // ISO, and in that case e164_number is simply not written.
            String e164 = PhoneNumberUtils.formatNumberToE164(number, countryMonitor.getCountryIso());
            if (e164 != null) {
                values.put("e164_number", e164);
            }
        }
        if (!values.containsKey("new")) {
            values.put("new", 1);
        }
        if (!values.containsKey("is_read")) {
            values.put("is_read", 0);
        }
    }

    /**
     * Adds a log-type filter to a query builder so that callers without permission cannot see
     * email rows (logtype 400) or the types returned by SecCallLogUtils.getHiddenLogTypes().
     */
    public final void appendLogTypeWhere(SQLiteQueryBuilder builder, Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int match = SecCallLogInserter.uriMatcher.match(uri);
        // No filter is added for matches 59 and 159, or when the caller passes
        // inserter.hasCallerPermission(), so those requests see every log type.
        if (match == 59 || match == 159) return;
        if (inserter.hasCallerPermission()) return;

        // For every match other than 157, the clause is joined with " AND " to the where text
        // already in the builder. Those matches therefore need a condition appended first, or the
        // SQL would begin with AND. For 157 the clause is appended bare.
        if (match != 157) {
            builder.appendWhere(" AND ");
        }
        // The hidden types are pasted into the IN list as text, so getHiddenLogTypes() must return
        // a comma-separated list that is valid SQL.
        builder.appendWhere("(logtype not in (400, " + SecCallLogUtils.getHiddenLogTypes() + ") ) ");
    }

    /**
     * Only passes the values to the static SecCallLogInserter.addPinyinName. The instance guard
     * still runs first, so the call fails while the provider is uninitialised.
     */
    public final void addPinyinName(ContentValues values) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }
        SecCallLogInserter.addPinyinName(values);
    }

    /**
     * Runs a delete for the matched URI. call.payload holds the selection string, call.extra the
     * selection args and call.flag is passed to deleteCalls. Some matches delete directly from
     * their own table and return at once; the rest extend the selection and end in
     * inserter.deleteCalls.
     */
    public final int deleteInternal(HandlerSupplier call) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // The selection goes through SoftphoneHandler.applyOwnNumberFilter with the table for this
        // match, and the result is written back to call.payload, so every branch below starts from
        // the filtered selection.
        int uriMatch = SecCallLogInserter.uriMatcher.match(call.uri);
        String table = SecCallLogInserter.getTableForMatch(uriMatch);
        String where = SoftphoneHandler.applyOwnNumberFilter(uriMatch, table, null, (String) call.payload);
        call.payload = where;
        String typeSelection = SecCallLogInserter.logtypeSelection;
        String[] whereArgs = (String[]) call.extra;
        SQLiteDatabase db = call.db;

        switch (uriMatch) {
            // Match 157 removes rows from logs_group inside a non-exclusive transaction and
            // returns the count at once, so it skips the log-type selection and deleteCalls. The
            // finally block ends the transaction even when delete throws, and in that case no
            // count is returned.
            case 157: {
                int deleted;
                db.beginTransactionNonExclusive();
                try {
                    deleted = db.delete("logs_group", where, whereArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return deleted;
            }
            // concatenateWhere wraps both parts in parentheses and joins them with AND. When where
            // is empty it yields typeSelection alone, so the log-type restriction is always
            // applied.
            case 44:
            case 120:
                call.payload = DatabaseUtils.concatenateWhere(where, typeSelection);
                break;
            // Same result as the case above, built by hand. A non-empty selection is wrapped and
            // ANDed with typeSelection; an empty or null one is replaced by it.
            case 122:
            case 126:
                if (!TextUtils.isEmpty(where)) {
                    call.payload = "(" + ((String) call.payload) + ") AND " + typeSelection;
                } else {
                    call.payload = typeSelection;
                }
                break;
            // Memo rows are deleted straight from the memo table with the filtered selection,
            // bypassing deleteCalls.
            case 159:
                return db.delete("memo", where, whereArgs);
            // Match 101 adds no condition, and the filtered selection is passed to deleteCalls as
            // it is.
            case 101:
                break;
            // Match 61 clears the whole roaming table. The caller's selection and args are
            // ignored, and the return value is the number of rows removed.
            case 61:
                return db.delete("roaming", null, null);
            // Match 111 can delete only rows with logtype 400. With no selection the clause
            // becomes " (logtype=400)", which removes every such row.
            case 111:
                if (where != null) {
                    call.payload = " ( " + where + " ) AND  (logtype=400)";
                } else {
                    call.payload = " (logtype=400)";
                }
                break;
            // Any other match code is rejected with UnsupportedOperationException, so a new
            // deletable URI must get its own case here.
            default:
                throw new UnsupportedOperationException("Cannot delete that URL: " + uriMatch);
        }
        // Matches 44, 120, 122, 126, 101 and 111 end here with the rewritten selection from
        // call.payload, so deleteCalls sees the added log-type restriction.
        return inserter.deleteCalls(db, (String) call.payload, whereArgs, call.flag);
    }

    /**
     * Checks and fills the ContentValues in call.payload before an insert, choosing the work by
     * match code. It returns the same holder when the insert should go on, or null to stop it. For
     * memo inserts it writes the row itself and puts the new row's URI in call.extra.
     */
    public final HandlerSupplier prepareInsert(HandlerSupplier call) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // A content resolver is needed for the contact lookups and checks below. getContext() must
        // be non-null here, or checkNotNull throws.
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        ContentResolver resolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");

        int uriMatch = SecCallLogInserter.uriMatcher.match(call.uri);
        switch (uriMatch) {
            case 44:
            case 120:
            case 135: {
                // add_groupid counts only when its value is "true" in any case. skip_frequent uses
                // getBooleanQueryParameter, so it is false when missing, "false" or "0".
                boolean addToGroup = "true".equalsIgnoreCase(call.uri.getQueryParameter("add_groupid"));
                boolean dbcp = call.uri.getBooleanQueryParameter("skip_frequent", false);
                // When inserter.checkInsertValues rejects the values, null is returned in place of
                // the holder, and no insert request is handed back.
                if (!inserter.checkInsertValues(resolver, call.db, uriMatch, (ContentValues) call.payload, dbcp, call.flag,
                        addToGroup)) {
                    return null;
                }
                break;
            }

            // For match 101 the log type decides the extra columns. If logtype is missing, the
            // values pass through unchanged.
            case 101: {
                Integer logtype = ((ContentValues) call.payload).getAsInteger("logtype");
                if (logtype != null) {
                    int logTypeVal = logtype.intValue();
                    boolean matches = false;
                    // A linear scan over inserter.frequentLogTypes; matches stays false when the
                    // array is empty.
                    for (int type : inserter.frequentLogTypes) {
                        if (logTypeVal == type) {
                            matches = true;
                            break;
                        }
                    }
                    // A frequent log type gets new=1 and is_read=0 unless the caller set them, and
                    // frequent is always forced to 1. Otherwise logtypes 400, 200 and 300 get
                    // duration 0, and any other logtype is left as it is.
                    if (matches) {
                        if (!((ContentValues) call.payload).containsKey("new")) {
                            ((ContentValues) call.payload).put("new", 1);
                        }
                        if (!((ContentValues) call.payload).containsKey("is_read")) {
                            ((ContentValues) call.payload).put("is_read", 0);
                        }
                        ((ContentValues) call.payload).put("frequent", 1);
                    } else if (logTypeVal == 400
                            || logTypeVal == 200
                            || logTypeVal == 300) {
                        ((ContentValues) call.payload).put("duration", 0);
                    }
                }
                break;
            }

            case 107:
            case 109: {
                SQLiteDatabase db = call.db;
                String logTypeString = ((ContentValues) call.payload).getAsString("logtype");
                // A missing or empty logtype gets a default from the match: 109 becomes 300 and
                // 107 becomes 200. Both matches then always get duration 0 and new "1", so the
                // caller cannot set those two columns.
                if (logTypeString == null || logTypeString.length() == 0) {
                    if (uriMatch == 109) {
                        ((ContentValues) call.payload).put("logtype", 300);
                    } else {
                        ((ContentValues) call.payload).put("logtype", 200);
                    }
                }
                ((ContentValues) call.payload).put("duration", 0);
                ((ContentValues) call.payload).put("new", "1");
                // values and call.payload are the same object, so puts through either name change
                // the request that is returned.
                ContentValues values = (ContentValues) call.payload;
                String number = values.getAsString("number");
                // When handlePrivateNumber returns true, both contact lookups and the reset are
                // skipped, and the values keep whatever that call put in them.
                if (!SecCallLogInserter.handlePrivateNumber(values, number, false)) {
                    // The email lookup and the reset below only run when the phone lookup finds nothing
                    boolean matched = false;
                    // The calling identity is cleared, so the contact queries below run as this
                    // process and not as the app that called the provider. It is restored in the
                    // finally block even if a query throws.
                    long bid = Binder.clearCallingIdentity();
                    try {
                        Uri lookupUri = Uri.withAppendedPath(
                                Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "phone_lookup_with_profile"),
                                Uri.encode(number));
                        Cursor cursor = resolver.query(lookupUri,
                                PhoneLookupColumns.phoneLookupProjection, null, null, null);
                        if (cursor != null) {
                            try {
                                // Only the first phone-lookup row is used. Its columns are read by
                                // position 0 to 3 as contact id, display name, number type and
                                // label, so the order of PhoneLookupColumns.phoneLookupProjection
                                // must match these reads.
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    long contactId = cursor.getLong(0);
                                    String displayName = cursor.getString(1);
                                    int type = cursor.getInt(2);
                                    String label = cursor.getString(3);
                                    ((ContentValues) call.payload).put("contactid", contactId);
                                    ((ContentValues) call.payload).put("name", displayName);
                                    ((ContentValues) call.payload).put("numberlabel", label);
                                    ((ContentValues) call.payload).put("numbertype", type);

                                    // raw_contact_id is taken from the first Data row whose data1
                                    // equals the number exactly as given. If there is none, the
                                    // key is not set by this branch.
                                    Cursor rawCursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                                            new String[]{"raw_contact_id"},
                                            "data1=?", new String[]{number}, null);
                                    if (rawCursor != null) {
                                        try {
                                            if (rawCursor.getCount() > 0) {
                                                rawCursor.moveToFirst();
                                                long rawId = rawCursor.getLong(0);
                                                ((ContentValues) call.payload).put("raw_contact_id", rawId);
                                            }
                                        } catch (Throwable t) {
                                            CloseableKt.closeFinally(rawCursor, t);
                                            throw t;
                                        }
                                        CloseableKt.closeFinally(rawCursor, null);
                                    }
                                    // matched is set only after every read in the branch has
                                    // succeeded. An exception thrown earlier is printed and
                                    // swallowed below, leaves matched false, and the email lookup
                                    // still runs.
                                    matched = true;
                                }
                            } catch (Throwable t) {
                                CloseableKt.closeFinally(cursor, t);
                                throw t;
                            }
                            CloseableKt.closeFinally(cursor, null);
                        }
                    } catch (Exception e) {
                        // Lookup errors are printed and not thrown, so a failing contacts query
                        // never fails the insert.
                        e.printStackTrace();
                    } finally {
                        Binder.restoreCallingIdentity(bid);
                    }

                    // The same number string is then tried as an email address. A hit gives a
                    // contact id and lookup key, and these are turned into a contact lookup URI
                    // for the name query.
                    if (!matched) {
                        long emailBid = Binder.clearCallingIdentity();
                        try {
                            Uri emailUri = Uri.withAppendedPath(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                                    Uri.encode(number));
                            Cursor emailCursor = resolver.query(emailUri,
                                    PhoneLookupColumns.emailLookupProjection, null, null, null);
                            if (emailCursor != null) {
                                try {
                                    if (emailCursor.getCount() > 0) {
                                        emailCursor.moveToFirst();
                                        long contactId = emailCursor.getLong(0);
                                        String lookupKey = emailCursor.getString(1);
                                        // getLookupUri builds the contact URI from the id and key.
                                        // The name is read from column 1 of the first row of that
                                        // contact query, and the contact id comes from the email
                                        // row.
                                        Uri contactLookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);

                                        Cursor lookupCursor = resolver.query(contactLookupUri,
                                                PhoneLookupColumns.contactLookupProjection, null, null, null);
                                        if (lookupCursor != null) {
                                            try {
                                                if (lookupCursor.getCount() > 0) {
                                                    lookupCursor.moveToFirst();
                                                    ((ContentValues) call.payload).put("name", lookupCursor.getString(1));
                                                    ((ContentValues) call.payload).put("contactid", contactId);

                                                    Cursor rawCursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                                                            new String[]{"raw_contact_id"},
                                                            "data1=?", new String[]{number}, null);
                                                    if (rawCursor != null) {
                                                        try {
                                                            if (rawCursor.getCount() > 0) {
                                                                rawCursor.moveToFirst();
                                                                ((ContentValues) call.payload).put("raw_contact_id", rawCursor.getLong(0));
                                                            }
                                                        } catch (Throwable t) {
                                                            CloseableKt.closeFinally(rawCursor, t);
                                                            throw t;
                                                        }
                                                        CloseableKt.closeFinally(rawCursor, null);
                                                    }
                                                    matched = true;
                                                }
                                            } catch (Throwable t) {
                                                CloseableKt.closeFinally(lookupCursor, t);
                                                throw t;
                                            }
                                            CloseableKt.closeFinally(lookupCursor, null);
                                        }
                                    }
                                } catch (Throwable t) {
                                    CloseableKt.closeFinally(emailCursor, t);
                                    throw t;
                                }
                                CloseableKt.closeFinally(emailCursor, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Binder.restoreCallingIdentity(emailBid);
                        }

                        // When neither lookup matched, contactid is set to 0 and any
                        // raw_contact_id is removed, so a stale link is not stored with the call.
                        // Name and label are not reset here.
                        if (!matched) {
                            ((ContentValues) call.payload).put("contactid", 0);
                            if (((ContentValues) call.payload).containsKey("raw_contact_id")) {
                                ((ContentValues) call.payload).remove("raw_contact_id");
                            }
                        }
                    }
                }

                // Runs after the lookups, so the frequent-contact update sees the contact fields
                // resolved above.
                inserter.updateFrequentContacts(resolver, (ContentValues) call.payload, number);
                CountryMonitor countryMonitor = SecCallLogInserter.countryMonitor;
                if (countryMonitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("countryMonitor");
                    throw null;
                }
                String code = countryMonitor.getCountryIso();
                // Copies memo data into the new row from the memo history, using the current
                // country ISO. The country monitor must be initialised, or the guard above throws.
                MemoUtils.copyMemoFromHistory((ContentValues) call.payload, db, code);
                break;
            }

            // Match 111 never inserts through this path: returning null stops the insert.
            case 111:
                return null;

            // A memo insert without a number is logged and stopped with null. Otherwise the memo
            // row is written here, and the holder is returned only to carry the result URI.
            case 159: {
                if (!((ContentValues) call.payload).containsKey("number")) {
                    AppLog.error("SecCallLogProvider", "SEC_MEMO needs number value.");
                    return null;
                }
                String memoStr = ((ContentValues) call.payload).getAsString("sec_memo");
                String num = ((ContentValues) call.payload).getAsString("number");
                String normNum = ((ContentValues) call.payload).getAsString("normalized_number");
                String e164 = ((ContentValues) call.payload).getAsString("e164_number");
                String postDial = ((ContentValues) call.payload).getAsString("post_dial_digits");
                CountryMonitor mon = SecCallLogInserter.countryMonitor;
                if (mon == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("countryMonitor");
                    throw null;
                }
                String code = mon.getCountryIso();
                long memoId = MemoUtils.insertMemo(call.db, memoStr, num, normNum, e164, postDial, code);
                // Keeps only the newest 1000 memos that have a last_updated_timestamp. "limit -1
                // offset 1000" selects every row after the first 1000 in newest-first order, so
                // with 1003 stamped memos the three oldest are deleted. Memos with a null
                // timestamp are never trimmed.
                call.db.delete("memo", "_id in (select _id from memo where (last_updated_timestamp is not null) ORDER BY last_updated_timestamp DESC limit -1 offset 1000)", null);
                // The result URI is the request URI with the new memo id appended, so inserting
                // into .../memo and getting id 42 yields .../memo/42.
                call.extra = call.uri.buildUpon().appendPath(String.valueOf(memoId)).build();
                break;
            }

            // Unknown match codes throw IllegalArgumentException, not
            // UnsupportedOperationException as in the delete path.
            default:
                throw new IllegalArgumentException("Unknown URL " + uriMatch);
        }
        return call;
    }

    /**
     * Adjusts a query before it runs: it sets the builder's tables and where text, the selection
     * and the sort order in the ContextHolder. For matches 159, 160, 134 and 141 it runs the query
     * itself and stores the result in call.cursor.
     */
    public final ContextHolder prepareQuery(ContextHolder call) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int uriMatch = SecCallLogInserter.uriMatcher.match(call.uri);
        String table = SecCallLogInserter.getTableForMatch(uriMatch);
        // As for deletes, the caller's selection first goes through applyOwnNumberFilter for this
        // match's table, and later branches combine or replace call.selection from this value.
        String where = SoftphoneHandler.applyOwnNumberFilter(uriMatch, table, null, call.selection);
        call.selection = where;
        SQLiteQueryBuilder qb = call.queryBuilder;

        switch (uriMatch) {
            // A where of "1" matches every row and keeps the builder's where non-empty, so a later
            // fragment that starts with AND, like the one appendLogTypeWhere adds, still forms
            // valid SQL.
            case 101:
                qb.appendWhere("1");
                break;

            // StringUtils.appendWhereAndGetPathSegment is given the builder, a where fragment, the
            // URI and index 1. Its return value is compared with calls._id, so the row id comes
            // from the URI path.
            case 104:
                qb.appendWhere(" AND calls._id = " + StringUtils.appendWhereAndGetPathSegment(qb,
                        "(number NOT IN (SELECT number FROM calls WHERE 0))", call.uri, 1));
                break;

            // Match 115 puts no limit on rows and always sorts by number, ignoring any sort order
            // the caller asked for.
            case 115:
                qb.appendWhere("1");
                call.sortOrder = "number";
                break;

            case 120:
            case 131:
            case 136:
            case 137:
            case 145:
            case 158: {
                // Optionally attach the member count of each call group
                call.countGroupMembers = "true".equalsIgnoreCase(call.uri.getQueryParameter("get_group_member_count"));
                if (call.countGroupMembers) {
                    // The subquery left-joins per-group counts from logs_group onto calls. A call
                    // whose sec_groupid has no logs_group rows gets groupcnt 0, a call without a
                    // sec_groupid gets null, and a group with three logs_group rows gets 3. The
                    // alias calls keeps outer column references valid.
                    String subquery = "(select calls.*,"
                            + "(case when groupcnt is null and calls.sec_groupid is not null then 0 else groupcnt end) as groupcnt"
                            + " from calls left outer join "
                            + "(select sec_groupid,count(*) as groupcnt from logs_group group by sec_groupid)"
                            + " logs_group on (logs_group.sec_groupid = calls.sec_groupid)) calls";
                    qb.setTables(subquery);
                }
                // Exclude email logs
                qb.appendWhere("_id not in (SELECT _id FROM calls WHERE logtype in (400))");

                // Matches 131 and 145 force sort by number. 158 is the free-text search below; the
                // rest keep the caller's sort order.
                if (uriMatch == 131 || uriMatch == 145) {
                    call.sortOrder = "number";
                } else if (uriMatch == 158) {
                    // The search term is the last path segment, and a missing segment becomes an
                    // empty term that matches any non-null value.
                    String param = call.uri.getLastPathSegment();
                    if (param == null) {
                        param = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    Formatter formatter = new Formatter(sb);
                    // LIKE wildcards in the term are escaped. For "a_b", hasEscape is true, the
                    // pattern becomes "%a\_b%" and each clause gets ESCAPE '\'. For "ab" the
                    // pattern is "%ab%" with no ESCAPE clause.
                    boolean hasEscape = (StringsKt.contains(param, "%", false) || StringsKt.contains(param, "_", false));
                    String escapedPercent = StringsKt.replace(param, "%", "\\%", false);
                    String escaped = StringsKt.replace(escapedPercent, "_", "\\_", false);
                    String likePattern = "%" + escaped + "%";
                    // sqlEscapeString wraps the pattern in single quotes and doubles any quote
                    // inside it, so the term can be pasted into the SQL text without breaking it.
                    String pat = DatabaseUtils.sqlEscapeString(likePattern);
                    Intrinsics.checkNotNullExpressionValue(pat, "sqlEscapeString(...)");
                    // Four LIKE tests are joined with OR over number, sec_memo, name and
                    // formatted_number. Both sides are lowercased and have dashes removed, so
                    // "555-12" matches a stored "55512". The first clause gets an empty connector,
                    // so the OR chain starts without one.
                    formatter.format(" %1$s (REPLACE(LOWER(%2$s),'-','') LIKE REPLACE(LOWER(%3$s),'-','') %4$s)",
                            "", "number", pat, hasEscape ? "ESCAPE '\\'" : "");
                    formatter.format(" %1$s (REPLACE(LOWER(%2$s),'-','') LIKE REPLACE(LOWER(%3$s),'-','') %4$s)",
                            "OR", "sec_memo", pat, hasEscape ? "ESCAPE '\\'" : "");
                    formatter.format(" %1$s (REPLACE(LOWER(%2$s),'-','') LIKE REPLACE(LOWER(%3$s),'-','') %4$s)",
                            "OR", "name", pat, hasEscape ? "ESCAPE '\\'" : "");
                    formatter.format(" %1$s (REPLACE(LOWER(%2$s),'-','') LIKE REPLACE(LOWER(%3$s),'-','') %4$s)",
                            "OR", "formatted_number", pat, hasEscape ? "ESCAPE '\\'" : "");
                    // Any existing selection is ANDed with the search group, so the own-number
                    // filter still applies.
                    String clause = TextUtils.isEmpty(where)
                            ? "(" + sb + ")"
                            : "(" + where + ") AND (" + sb + ")";
                    // The search always leaves out rows whose number is one of -1 to -5.
                    call.selection = "(" + clause + ") AND number NOT IN (-1,-2,-3,-4,-5)";
                    // The whole search, including fragments already appended to the builder, is
                    // baked into a subquery ordered by date and aliased as calls. Selection and
                    // sort order are then cleared so the outer query does not apply them a
                    // second time. The args are kept to bind the placeholders in the subquery.
                    qb.setTables("(" + qb.buildQuery(null, call.selection, null, null, "date", null) + ") calls ");
                    call.selection = null;
                    call.sortOrder = null;
                }
                break;
            }

            case 107:
                // Matches 107 and 109 each show a single fixed logtype, the same values the insert
                // path uses as defaults for them.
                qb.appendWhere("logtype=200");
                break;

            case 109:
                qb.appendWhere("logtype=300");
                break;

            case 111:
                // Match 111 filters on logtype -1.
                qb.appendWhere("logtype= -1");
                break;

            case 135:
                // Match 135 limits rows to the types from SecCallLogUtils.getCallLogTypes(),
                // prefixed with the calls table name.
                qb.appendWhere("calls.logtype in (" + SecCallLogUtils.getCallLogTypes() + ")");
                break;

            case 157:
                // Match 157 reads logs_group in place of calls, keeping the caller's selection.
                qb.setTables("logs_group");
                break;

            case 159: {
                // An absent or -1 limit parameter means no limit: gLimit stays null, and a value
                // such as 20 becomes the string "20".
                int groupLimit = CallLogProvider.getIntQueryParameter(call.uri, "limit", -1);
                qb.setTables("memo");
                String gSel = call.selection;
                String[] gArgs = call.selectionArgs;
                String gOrder = call.sortOrder;
                String gGroup = call.having;
                String gHaving = call.orderBy;
                String gLimit = (groupLimit != -1) ? String.valueOf(groupLimit) : null;
                // The memo cursor is built here from the holder's fields in the positions shown,
                // and the resulting cursor is handed back in call.cursor.
                call.cursor = call.queryBuilder.query(call.db, call.projection, gSel, gArgs, gOrder, gGroup, gHaving, gLimit);
                break;
            }

            case 160: {
                qb.setTables("memo");
                CountryMonitor cm = SecCallLogInserter.countryMonitor;
                if (cm == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("countryMonitor");
                    throw null;
                }
                String code = cm.getCountryIso();
                // The memo row to match is chosen by a selection built from the last path segment
                // and the current country ISO. The country monitor must be initialised, or the
                // guard throws.
                String phone = MemoUtils.buildMatchSelection(
                        call.uri.getLastPathSegment(),
                        "",
                        code);
                // A caller selection is ANDed after the number match; an empty one leaves just the
                // number match.
                String memoSel = !TextUtils.isEmpty(call.selection)
                        ? phone + " AND (" + call.selection + ")"
                        : phone;
                call.selection = memoSel;
                String[] memoArgs = call.selectionArgs;
                String memoOrder = call.sortOrder;
                String memoGroup = call.having;
                String memoHaving = call.orderBy;
                // Unlike match 159, this query has no limit argument.
                call.cursor = call.queryBuilder.query(call.db,
                        call.projection,
                        memoSel,
                        memoArgs,
                        memoOrder,
                        memoGroup,
                        memoHaving);
                break;
            }

            case 59:
                // With more than one path segment, the last one is normalised and matched exactly,
                // so a last segment of "555-1234" gives number = '5551234'. With only the table
                // segment every roaming row is returned.
                if (call.uri.getPathSegments().size() > 1) {
                    String numParam = call.uri.getLastPathSegment();
                    String normDigits = PhoneNumberUtils.normalizeNumber(numParam);
                    call.selection = "number = '" + normDigits + "'";
                } else {
                    call.selection = null;
                }
                qb.setTables("roaming");
                break;

            case 134:
            case 141: {
                qb.setTables("sec_duration");
                String selection = "sec_duration.sec_simnum = ? ";
                // Match 141 reads the rows for sim number 1, and 134 those for sim 0.
                String[] selectionArgs = {uriMatch != 141 ? "0" : "1"};
                Cursor cursor = qb.query(call.db, null, selection, selectionArgs, null, null, null);
                try {
                    if (cursor != null) {
                        // Turns the six per-type duration rows into the columns of a single row
                        ColumnMapBuilder dur = new ColumnMapBuilder(12);
                        dur.put("_id", "0");
                        // The rows must come back in the order read here: position 0 to 5 become
                        // voice, video, voip, contents_shared, volte and vowifi. Columns 2 to 5
                        // become the last, dial, rece and all prefixes. moveToPosition returns
                        // false past the last row and getLong then throws, so fewer than six rows
                        // fails the query.
                        cursor.moveToPosition(0);
                        String v = String.valueOf(cursor.getLong(2));
                        dur.put("last_voice", v);
                        cursor.moveToPosition(1);
                        v = String.valueOf(cursor.getLong(2));
                        dur.put("last_video", v);
                        cursor.moveToPosition(2);
                        v = String.valueOf(cursor.getLong(2));
                        dur.put("last_voip", v);
                        cursor.moveToPosition(3);
                        v = String.valueOf(cursor.getLong(2));
                        dur.put("last_contents_shared", v);
                        cursor.moveToPosition(4);
                        v = String.valueOf(cursor.getLong(2));
                        dur.put("last_volte", v);
                        cursor.moveToPosition(5);
                        v = String.valueOf(cursor.getLong(2));
                        dur.put("last_vowifi", v);
                        cursor.moveToPosition(0);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_voice", v);
                        cursor.moveToPosition(1);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_video", v);
                        cursor.moveToPosition(2);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_voip", v);
                        cursor.moveToPosition(3);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_contents_shared", v);
                        cursor.moveToPosition(4);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_volte", v);
                        cursor.moveToPosition(5);
                        v = String.valueOf(cursor.getLong(3));
                        dur.put("dial_vowifi", v);
                        cursor.moveToPosition(0);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_voice", v);
                        cursor.moveToPosition(1);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_video", v);
                        cursor.moveToPosition(2);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_voip", v);
                        cursor.moveToPosition(3);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_contents_shared", v);
                        cursor.moveToPosition(4);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_volte", v);
                        cursor.moveToPosition(5);
                        v = String.valueOf(cursor.getLong(4));
                        dur.put("rece_vowifi", v);
                        cursor.moveToPosition(0);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_voice", v);
                        cursor.moveToPosition(1);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_video", v);
                        cursor.moveToPosition(2);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_voip", v);
                        cursor.moveToPosition(3);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_contents_shared", v);
                        cursor.moveToPosition(4);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_volte", v);
                        cursor.moveToPosition(5);
                        v = String.valueOf(cursor.getLong(5));
                        dur.put("all_vowifi", v);

                        // The gathered map is installed as the builder's projection map, and the
                        // follow-up query below runs against the same builder.
                        AbstractMap aliasMap = (ColumnMap) dur.map;
                        String[] keysArray = new String[aliasMap.size()];
                        aliasMap.keySet().toArray(keysArray);
                        Arrays.sort(keysArray);
                        qb.setProjectionMap(aliasMap);
                        // The follow-up query is limited to "1" and has no selection, so
                        // call.cursor holds a single row built from the values read above.
                        call.cursor = call.queryBuilder.query(call.db,
                                call.projection,
                                null, null, null, null, null, "1");
                    } else {
                        // When the sec_duration query gives no cursor, call.cursor is set to null
                        // and no second query runs.
                        call.cursor = null;
                    }
                } catch (Throwable t) {
                    CloseableKt.closeFinally(cursor, t);
                    throw t;
                }
                // The source cursor is closed in both paths: here on success, and in the catch
                // before the error is rethrown.
                CloseableKt.closeFinally(cursor, null);
                break;
            }

            // Unknown match codes throw IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unknown URL " + uriMatch);
        }
        return call;
    }

    /**
     * Adjusts an update before it runs, setting the final selection and changing the ContentValues
     * in call.values by match code. It returns the same holder, or null for match 111, which is
     * never updated here.
     */
    public final UpdateRequest prepareUpdate(UpdateRequest call) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        PathUriMatcher matcher = SecCallLogInserter.uriMatcher;
        Uri uri = (Uri) call.uri;
        int matched = matcher.match(uri);

        String tableName = SecCallLogInserter.getTableForMatch(matched);
        // The own-number filter is applied first. Every non-returning branch then leaves its
        // selection in where, and where is written to call.selection at the end.
        String where = SoftphoneHandler.applyOwnNumberFilter(matched, tableName, null, (String) call.selection);
        call.selection = where;

        ContentValues values = (ContentValues) call.values;

        switch (matched) {
            case 104:
                where = DatabaseUtils.concatenateWhere(where, "_id=" + Long.parseLong(uri.getPathSegments().get(1)));
                call.selection = where;
                break;

            case 44:
            case 101:
            case 107:
            case 109:
            case 120:
            case 135:
                // These call-log matches get their pinyin name refreshed from the new values
                // before the update.
                SecCallLogInserter.addPinyinName(values);
                call.selection = where;
                break;

            case 111:
                return null;

            case 159: {
                String memoStr = values.getAsString("sec_memo");
                // A memo update sets the action code from the new memo text, and the timestamp
                // that insert-time trimming orders by is refreshed.
                MemoUtils.putActionCode(values, memoStr);
                long now = System.currentTimeMillis();
                values.put("last_updated_timestamp", now);
                break;
            }

            case 134:
            case 141:
                // The duration matches ignore the caller's values and selection. All four counters
                // are reset to 0 for sim 0 (134) or sim 1 (141).
                values.clear();
                values.put("sec_last", 0);
                values.put("sec_dial", 0);
                values.put("sec_receive", 0);
                values.put("sec_all", 0);
                if (matched == 134) {
                    where = "sec_simnum = 0";
                } else {
                    where = "sec_simnum = 1";
                }
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + matched);
        }
        // Written again here because match 134/141 and match 104 change where after the earlier
        // assignment.
        call.selection = where;
        return call;
    }

    /**
     * Rejects type or logtype values that are not in PhoneLookupColumns.validTypes or
     * validLogTypes by throwing IllegalArgumentException. A null value for either is not checked
     * and passes.
     */
    public final void checkValidTypes(Integer type, Integer logType) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        if (type != null && !PhoneLookupColumns.validTypes.contains(type)) {
            String msg = "Invalid value : type=" + String.valueOf(type);
            throw new IllegalArgumentException(msg.toString());
        }
        if (logType != null && !PhoneLookupColumns.validLogTypes.contains(logType)) {
            String msg = "Invalid value : logtype=" + String.valueOf(logType);
            throw new IllegalArgumentException(msg.toString());
        }
    }

    /**
     * Returns a copy of the values with type and service_type translated by SecCallTypeMapper. The
     * caller's object is not changed.
     */
    public final ContentValues convertValues(ContentValues values) {
        Intrinsics.checkNotNullParameter(values, "values");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        ContentValues converted = new ContentValues(values);
        if (converted.containsKey("type")) {
            Integer typeVal = converted.getAsInteger("type");
            if (typeVal != null) {
                // A mapped result of 0 means there is no translation, and the original type is
                // kept. Keys that are absent or not integers are also kept unchanged.
                int mapped = SecCallTypeMapper.mapCallType(typeVal);
                if (mapped != 0) {
                    converted.put("type", mapped);
                }
            }
        }
        if (converted.containsKey("service_type")) {
            Integer serviceVal = converted.getAsInteger("service_type");
            if (serviceVal != null) {
                int mappedService = SecCallTypeMapper.mapServiceType(serviceVal);
                if (mappedService != 0) {
                    converted.put("service_type", mappedService);
                }
            }
        }
        return converted;
    }

    /**
     * Decides whether an insert should be dropped, returning true to skip it. With softphone
     * handling on, it also records the active account number in the values for non-calls-only
     * matches.
     */
    public final boolean shouldSkipInsert(int match, ContentValues values) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        boolean isCallsUri = CallLogProvider.isCallsOnlyMatch(match);
        boolean softphoneEnabled = SoftphoneState.enabled;
        if (softphoneEnabled) {
            // While SoftphoneState.enabled is set, inserts from a package that SoftphoneHandler
            // does not accept are always skipped.
            if (!SoftphoneHandler.isCallingPackageTrusted()) {
                return true;
            }
            // For matches outside the calls-only set, the active account for the current user id
            // is queried, and its value is written to the own-number column of the inserted row.
            if (!isCallsUri) {
                Uri accountUri = Uri.parse("content://com.sec.vsim.attsoftphone.settings/account/active_account/"
                        + UserHandleWrapper.getMyUserId());
                Intrinsics.checkNotNullExpressionValue(accountUri, "parse(...)");

                Context ctx = SoftphoneState.context;
                if (ctx == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                Cursor cursor = ctx.getContentResolver()
                        .query(accountUri, null, null, null, null);
                String ownerNum;
                if (cursor != null) {
                    try {
                        // The first row's account_id is used. A null value fails checkNotNull, and
                        // a cursor with no rows gives the fixed fallback value below.
                        if (cursor.moveToNext()) {
                            ownerNum = cursor.getString(cursor.getColumnIndex("account_id"));
                            Intrinsics.checkNotNull(ownerNum);
                        } else {
                            ownerNum = "vnd.sec.contact.phone";
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(cursor, t);
                        throw t;
                    }
                } else {
                    // If the account query returns no cursor, the own-number column is set to an
                    // empty string.
                    ownerNum = "";
                }
                CloseableKt.closeFinally(cursor, null);
                values.put("samsung_ownnum", ownerNum);
            }
        }
        Integer logTypeVal = values.getAsInteger("logtype");
        // An insert with logtype 400 is logged and skipped whether or not the softphone branch
        // ran.
        if (logTypeVal != null && 400 == logTypeVal) {
            AppLog.secureError("SecCallLogProvider", "please do not insert Email data");
            return true;
        }
        return false;
    }

    /**
     * Trims the call log after an insert. The limit is 2000 plus the non-frequent rows, and the
     * method returns how many rows it removed for the first row past that limit.
     */
    public final int trimExcessCalls(SQLiteDatabase db) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // freqCount is the number of rows returned by frequentCountQuery, not a value read from a
        // column.
        Cursor freqCursor = db.rawQuery(inserter.frequentCountQuery, null);
        int freqCount = 0;
        try {
            if (freqCursor != null) freqCount = freqCursor.getCount();
        } catch (Throwable t) {
            CloseableKt.closeFinally(freqCursor, t);
            throw t;
        }
        CloseableKt.closeFinally(freqCursor, null);
        // totalCount is the first column of the first row of nonNullCountQuery.
        Cursor totalCursor = db.rawQuery(inserter.nonNullCountQuery, null);
        int totalCount = 0;
        try {
            if (totalCursor != null) {
                totalCursor.moveToFirst();
                totalCount = totalCursor.getInt(0);
            }
        } catch (Throwable t) {
            CloseableKt.closeFinally(totalCursor, t);
            throw t;
        }
        CloseableKt.closeFinally(totalCursor, null);
        // Example: a total of 2500 and 400 frequent rows give a limit of 2000 + 2100 = 4100 rows.
        int maxCalls = 2000 + (totalCount - freqCount);
        String logInfo = "current max callLog count: " + maxCalls;
        AppLog.secureInfo("SecCallLogProvider", logInfo);

        // Lists rows of the counted log types, newest first, skipping the first maxCalls.
        // extraLogTypes is added by removing the brackets from Arrays.toString, so [1, 2] becomes
        // "1, 2".
        String query = "select _id, data2, subscription_component_name from calls where logtype in ("
                + SecCallLogUtils.getCallLogTypes()
                + ", " + Arrays.toString(SecCallTypeMapper.extraLogTypes)
                .replace("[", "")
                .replace("]", "")
                + ") ORDER BY date DESC limit -1 offset " + maxCalls;

        Cursor deleteCursor = db.rawQuery(query, null);
        int deleted = 0;
        try {
            // Only the first row past the limit is examined on each call.
            if (deleteCursor != null && deleteCursor.moveToFirst()) {
                int callId = deleteCursor.getInt(0);
                String groupId = deleteCursor.getString(1);
                String componentName = deleteCursor.getString(2);
                // A row without data2 is deleted by its id. Otherwise every row sharing its
                // subscription_component_name and data2 is deleted together, so deleted can be
                // more than 1.
                if (groupId == null || groupId.length() == 0) {
                    deleted = db.delete("calls", "_id = ?", new String[]{String.valueOf(callId)});
                } else {
                    deleted = db.delete("calls",
                            "subscription_component_name = ? and data2 = ?",
                            new String[]{componentName, groupId});
                }
                String msg = "Delete(" + deleted + ") calllog by limit. groupId(" + groupId
                        + "), callLog_id(" + callId + "), subscription_component_name(" + componentName + ")";
                AppLog.logInfoSemRecorded("SecCallLogProvider", msg);
            }
        } catch (Throwable t) {
            CloseableKt.closeFinally(deleteCursor, t);
            throw t;
        }
        CloseableKt.closeFinally(deleteCursor, null);
        // Rows matching trimSelection are then deleted too, and that count is not included in the
        // value returned.
        db.delete("calls", SecCallLogInserter.trimSelection, null);
        return deleted;
    }

    /**
     * Passes straight to inserter.deleteCalls; isSyncAdapter is passed through unchanged.
     */
    public final int deleteCalls(SQLiteDatabase db, String where, String[] args, boolean isSyncAdapter) {
        Intrinsics.checkNotNullParameter(db, "db");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }
        return inserter.deleteCalls(db, where, args, isSyncAdapter);
    }

    /**
     * Builds the URI returned by an insert: baseUri with the new row id appended, plus the query
     * parameters of resultIdUri that baseUri does not already carry. It returns null when the id
     * is not positive.
     */
    public final Uri buildResultUri(Uri baseUri, ContentValues values, Uri resultIdUri) {
        Intrinsics.checkNotNullParameter(baseUri, "uri");
        Intrinsics.checkNotNullParameter(resultIdUri, "retUri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // When the values carry sec_groupid, it is added to the id URI as a query parameter, so
        // the loop below copies it to the result.
        if (values.containsKey("sec_groupid")) {
            String secGroupId = values.getAsString("sec_groupid");
            resultIdUri = resultIdUri.buildUpon()
                    .appendQueryParameter("sec_groupid", secGroupId)
                    .build();
            Intrinsics.checkNotNullExpressionValue(resultIdUri, "build(...)");
        }

        // parseId reads the last path segment. An id of 0 or below means no row was created, and
        // null is returned.
        long rowId = ContentUris.parseId(resultIdUri);
        if (rowId <= 0) {
            return null;
        }
        Uri result = ContentUris.appendId(baseUri.buildUpon(), rowId).build();
        Set<String> idParams = resultIdUri.getQueryParameterNames();

        // A parameter is copied only if the result does not already have it. For example,
        // resultIdUri .../calls/12?sec_groupid=5 and baseUri .../calls give
        // .../calls/12?sec_groupid=5.
        for (String paramName : idParams) {
            Set<String> existingParams = result.getQueryParameterNames();
            if (!existingParams.contains(paramName)) {
                String paramValue = resultIdUri.getQueryParameter(paramName);
                result = result.buildUpon()
                        .appendQueryParameter(paramName, paramValue)
                        .build();
            }
        }
        return result;
    }

    /**
     * Returns the table an insert should go to, or null when it belongs in the default table. The
     * two duration matches map to sec_duration and match 159 to memo.
     */
    public final String resolveTableName(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(values, "values");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int matchId = SecCallLogInserter.uriMatcher.match(uri);
        switch (matchId) {
            case 134:
            case 141:
                return "sec_duration";
            case 159:
                return "memo";
            default:
                // For other matches, only logtype 1350 selects logs_group. A missing, non-integer
                // or different logtype gives null.
                if (!values.containsKey("logtype") || values.getAsInteger("logtype") == null) {
                    return null;
                }
                Integer logVal = values.getAsInteger("logtype");
                if (logVal != null && 1350 == logVal) {
                    return "logs_group";
                }
                return null;
        }
    }

    /**
     * Passes the checks to inserter.checkInsertValues with this provider's content resolver. The
     * three flags are passed in the same order as the prepareInsert path uses them: skip_frequent,
     * call.flag, then add_groupid.
     */
    public final boolean checkInsertValues(SQLiteDatabase db, int code, ContentValues values,
                                            boolean flag1, boolean flag2, boolean flag3) {
        Intrinsics.checkNotNullParameter(db, "db");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        Context context = getContext();
        Intrinsics.checkNotNull(context);
        ContentResolver resolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");

        return inserter.checkInsertValues(resolver, db, code, values, flag1, flag2, flag3);
    }

    /**
     * True for a logtype 1350 row, which resolveTableName sends to logs_group, unless the URI sets
     * add_groupid to "true" in any case.
     */
    public final boolean isGroupLogInsert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        Integer logType = values.getAsInteger("logtype");
        boolean isGroup = (logType != null && 1350 == logType);
        boolean addGroupParam = "true".equalsIgnoreCase(uri.getQueryParameter("add_groupid"));
        return isGroup && !addGroupParam;
    }

    /**
     * True for the duration matches 134 and 141 and the memo matches 159 and 160.
     */
    public final boolean isMemoOrDurationUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int matchId = SecCallLogInserter.uriMatcher.match(uri);
        return matchId == 134
                || matchId == 141
                || matchId == 159
                || matchId == 160;
    }

    public final boolean isRoamingRestoreUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int code = SecCallLogInserter.uriMatcher.match(uri);
        // True only for match code 60.
        return code == 60;
    }

    public final boolean isDurationUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        boolean result = false;
        int matchId = SecCallLogInserter.uriMatcher.match(uri);
        // Despite its name, this returns true only for match 115, the same code
        // queryFrequentContacts serves.
        if (matchId == 115) {
            result = true;
        }
        return result;
    }

    /**
     * True when the values carry type 4, except for match 44, which always gives false. A missing
     * type gives false.
     */
    public final boolean isVoicemailInsert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        int code = SecCallLogInserter.uriMatcher.match(uri);
        if (code == 44) {
            return false;
        }

        Integer typeValue = values.getAsInteger("type");
        return typeValue != null && typeValue == 4;
    }

    /**
     * For match 115, when the caller lacks permission, queries the calls table directly. It
     * returns null in every other case.
     */
    public final Cursor queryFrequentContacts(SQLiteDatabase db, Uri uri, String sortOrder) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(uri, "uri");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        Cursor result = null;
        int code = SecCallLogInserter.uriMatcher.match(uri);
        if (code == 115 && !inserter.hasCallerPermission()) {
            // Counts rows per number among calls with type 2 and frequent 1, adds
            // nonGroupedSelection, and returns at most 12 rows with the highest count first. Every
            // row gets the constant _id 1.
            result = db.query("calls",
                                    new String[]{"1 as _id", "name", "number", "COUNT(number)AS count", "contactid"},
                                    "type=2 AND frequent=1 " + inserter.nonGroupedSelection,
                                    null, sortOrder, null, "count desc", "12");
        }
        return result;
    }

    /**
     * For calls-only matches the table is a subquery of the allowed call log types, sorted newest
     * first and aliased calls, so column names in the outer query still resolve. For all other
     * matches it is the plain calls table.
     */
    public final void setCallTables(SQLiteQueryBuilder builder, int match) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        if (CallLogProvider.isCallsOnlyMatch(match)) {
            builder.setTables("(SELECT * FROM calls WHERE logtype IN ( "
                                      + SecCallLogUtils.getCallLogTypes()
                                      + " ) ORDER BY date DESC ) calls");
        } else {
            builder.setTables("calls");
        }
    }

    /**
     * Adds a call's duration to the running totals in sec_duration for its type group and sim. It
     * returns true only when the UPDATE ran.
     */
    public final boolean updateSecDuration(SQLiteDatabase db, ContentValues values) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        // Both logtype and type are required. If either is null, an error is logged and nothing
        // changes.
        Integer logtype = values.getAsInteger("logtype");
        if (logtype == null) {
            AppLog.secureError("SecCallLogProvider", "can't update sec_duration. logtype can't be null.");
            return false;
        }

        Integer typeOfCall = values.getAsInteger("type");
        if (typeOfCall == null) {
            AppLog.secureError("SecCallLogProvider", "can't update sec_duration. type can't be null.");
            return false;
        }

        // The caller is found from the binder calling pid. Calls from one fixed package, and rows
        // with service_type 10200, are never counted.
        String pkg = SecCallLogUtils.getCallerRegistry()
                .getCallerInfo(Binder.getCallingPid())
                .packageName;
        String groupKey = null;

        if ("com.samsung.android.mdecservice".equals(pkg)) {
            return false;
        }

        Integer serviceType = values.getAsInteger("service_type");
        if (serviceType != null && 10200 == serviceType) {
            return false;
        }

        // groupKey is the first key, in the map's insertion order, whose list contains the
        // logtype. If none does, it stays null and nothing is counted.
        LinkedHashMap<String, ArrayList<Integer>> groups = SecDurationTypes.typeGroups;
        Iterator groupsIter = groups.keySet().iterator();
        while (true) {
            if (!groupsIter.hasNext()) {
                break;
            }
            String k = (String) groupsIter.next();
            ArrayList<Integer> list = (ArrayList<Integer>) groups.get(k);
            if (list.contains(logtype)) {
                groupKey = k;
                break;
            }
        }

        if (!SecCallTypeMapper.isExcludedFromDuration(values)) {
            if (groupKey != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    Long durtmp = values.getAsLong("duration");
                    // A missing duration or sim_id counts as 0, so a row without sim_id updates
                    // the sim 0 totals.
                    long duration = (durtmp == null) ? 0L : durtmp.longValue();
                    Long simtmp = values.getAsLong("sim_id");
                    long simId = (simtmp == null) ? 0L : simtmp.longValue();

                    // Outgoing calls (type 2) always add to sec_dial. Types 1100, 1150 and 1600
                    // add to it only when the LoadCscFeatureUtils flag is on.
                    if (typeOfCall == 2
                                || (LoadCscFeatureUtils.getInstance().getEnableCallerIdSearch4Korea()
                                && (1100 == typeOfCall
                                || 1150 == typeOfCall
                                || 1600 == typeOfCall))) {
                        sb.append("sec_dial = sec_dial + " + duration + " , ");
                    }
                    // Type 1 adds to sec_receive, and so does type 1600 when the same flag is on.
                    // A type-1600 call with the flag on is therefore counted in both dial and
                    // receive.
                    if (typeOfCall == 1
                                || (LoadCscFeatureUtils.getInstance().getEnableCallerIdSearch4Korea()
                                && 1600 == typeOfCall)) {
                        sb.append("sec_receive = sec_receive + " + duration + " , ");
                    }
                    // sec_all always grows by the duration, and sec_last is replaced by it.
                    sb.append("sec_all = sec_all + " + duration + " , ");
                    sb.append("sec_last = " + duration);

                    // For an outgoing 30-second call on sim 1 the statement becomes "UPDATE
                    // sec_duration SET sec_dial = sec_dial + 30 , sec_all = sec_all + 30 ,
                    // sec_last = 30 WHERE sec_typegroup = ? AND sec_simnum = ?" with the group key
                    // and "1" as args.
                    db.execSQL("UPDATE sec_duration SET " + sb.toString()
                                       + " WHERE sec_typegroup = ? AND sec_simnum = ? ",
                            new String[]{groupKey, String.valueOf(simId)});
                    return true;
                } catch (Exception ex) {
                    // A failed UPDATE is logged and reported as false, not thrown.
                    String msg = "Failed to update sec_duration : " + ex;
                    AppLog.secureError("SecCallLogProvider", msg);
                    return false;
                }
            }
        }
        // Reached when SecCallTypeMapper excludes the values or no type group matched.
        return false;
    }

    /**
     * Runs SecCallLogInserter.lookupContactInfo with this provider's resolver and the last
     * argument false. It returns the same values object it was given, now changed in place.
     */
    public final ContentValues applyContactLookup(ContentValues values, String number) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        Context ctx = getContext();
        Intrinsics.checkNotNull(ctx);
        ContentResolver resolver = ctx.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");

        SecCallLogInserter.lookupContactInfo(resolver, values, number, false);
        return values;
    }

    /**
     * Needs a non-null context, because the frequent-contact update is run through this provider's
     * content resolver.
     */
    public final void updateFrequentContacts(ContentValues values, String number) {
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        Context ctx = getContext();
        Intrinsics.checkNotNull(ctx);
        ContentResolver resolver = ctx.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");

        inserter.updateFrequentContacts(resolver, values, number);
    }

    /**
     * Moves the three ci_ keys from source to target, removing each from source once it is copied.
     * A key missing from source leaves target unchanged.
     */
    public final void moveContactInfo(ContentValues source, ContentValues target) {
        Intrinsics.checkNotNullParameter(source, "values");
        SecCallLogInserter inserter = secCallLogInserter;
        if (inserter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secCallLogProvider");
            throw null;
        }

        if (source.containsKey("ci_contact_id")) {
            target.put("ci_contact_id", source.getAsLong("ci_contact_id"));
            source.remove("ci_contact_id");
        }
        if (source.containsKey("ci_normalizedNumber")) {
            target.put("ci_normalizedNumber", source.getAsString("ci_normalizedNumber"));
            source.remove("ci_normalizedNumber");
        }
        if (source.containsKey("ci_phoneNumber")) {
            target.put("ci_phoneNumber", source.getAsString("ci_phoneNumber"));
            source.remove("ci_phoneNumber");
        }
    }
}
