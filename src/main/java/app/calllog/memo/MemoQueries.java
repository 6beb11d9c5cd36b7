/*
 * Looks up the memo text saved for a phone number and builds the column map of the memo table that
 * MemoUtils reads. queryMemo takes the country from a CountryMonitor built on the given context.
 * It gets a literal WHERE clause from MemoUtils.buildMatchSelection and returns sec_memo from the
 * first matching row. projectionMap is filled once, when the class loads.
 */
package app.calllog.memo;

import kotlin.io.CloseableKt;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.CountryMonitor;

import emergency.MemoTable;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public abstract class MemoQueries {
    /**
     * Filled in the static initializer. Each memo column name maps to itself.
     */
    public static final MemoTable projectionMap;

    /**
     * Returns the sec_memo stored for [number] / [postDialDigits], or null if none is found.
     */
    public static final String queryMemo(Context context, SQLiteDatabase database, String number, String postDialDigits) {
        Intrinsics.checkNotNullParameter(context, "context");
        String str = null;
        CountryMonitor countryIso = new CountryMonitor(context, null);
        String matchSelection = MemoUtils.buildMatchSelection(number, postDialDigits, countryIso.getCountryIso());
        // The selection already holds escaped literals, so no selection arguments are passed.
        Cursor cursorQuery = database.query("memo", new String[]{"sec_memo"}, matchSelection, null, null, null, null);

        try {
            // Only the first row is read. No order is given, so if several rows match, the
            // database decides which one comes first.
            if (cursorQuery.getCount() > 0) {
                cursorQuery.moveToFirst();
                str = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("sec_memo"));
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        CloseableKt.closeFinally(cursorQuery, null);
        // Null when no row matches or when the stored memo itself is null.
        return str;
    }

    static {
        MemoTable memoTableColumn = new MemoTable();
        MemoTable.addColumn(memoTableColumn, "_id", "_id");
        MemoTable.addColumn(memoTableColumn, "number", "number");
        MemoTable.addColumn(memoTableColumn, "normalized_number", "normalized_number");
        MemoTable.addColumn(memoTableColumn, "e164_number", "e164_number");
        MemoTable.addColumn(memoTableColumn, "sec_memo", "sec_memo");
        MemoTable.addColumn(memoTableColumn, "countryiso", "countryiso");
        MemoTable.addColumn(memoTableColumn, "post_dial_digits", "post_dial_digits");
        MemoTable.addColumn(memoTableColumn, "action_code", "action_code");
        MemoTable.addColumn(memoTableColumn, "last_updated_timestamp", "last_updated_timestamp");
        String[] strArr = new String[memoTableColumn.size()];
        memoTableColumn.keySet().toArray(strArr);
        Arrays.sort(strArr);
        projectionMap = memoTableColumn;
    }
}
