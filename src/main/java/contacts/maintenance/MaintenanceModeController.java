/*
 * Saves call-log rows and the contact count into a preferences editor as JSON strings, and
 * announces the start or end of maintenance with a broadcast. appContext must be set before a
 * broadcast is sent or the updater runs, because both read it behind a null check. Each save
 * method queries one database, builds a JSON array, stores it under its own key, then commits the
 * editor at once and logs whether the commit succeeded.
 */
package contacts.maintenance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.calllog.log.AppLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;

public final class MaintenanceModeController {
    /**
     * Static and unset here, so callers must assign it before any broadcast or preference access.
     */
    public static Context appContext;
    /**
     * Creates one controller through MaintenanceStateSupplier on first access.
     */
    public static final Lazy contactsCount = LazyKt.lazy(MaintenanceStateSupplier.INSTANCE);
    /**
     * Each controller owns one updater, which keeps a back reference to it.
     */
    public final MaintenanceModeUpdater updater = new MaintenanceModeUpdater(this);

    public static void sendMaintenanceBroadcast(boolean z) {
        String str;
        // true sends the preprocessing response action and false the postprocessing one, and both
        // carry the provider package name as an extra.
        if (z) {
            str = "com.samsung.android.intent.action.RESPONSE_PREPROCESSING_MAINTENANCE_MODE";
        } else {
            str = "com.samsung.android.intent.action.RESPONSE_POSTPROCESSING_MAINTENANCE_MODE";
        }
        Intent intent = new Intent(str);
        intent.putExtra("android.intent.extra.PACKAGE_NAME", "com.samsung.android.providers.contacts");
        Context context = appContext;
        Intrinsics.checkNotNull(context);
        context.sendBroadcast(intent);
    }

    public static void saveCallLogs(SQLiteDatabase sQLiteDatabase, SharedPreferences.Editor editor) throws JSONException {
        // Rows come newest first, so the JSON array keeps descending date order.
        Cursor cursorRawQuery = sQLiteDatabase.rawQuery("SELECT _id,date,duration,type,logtype,sec_end_type,sec_3rd_end_call FROM calls ORDER BY date DESC", null);
        if (cursorRawQuery != null) {
            try {
                int idIndex = cursorRawQuery.getColumnIndex("_id");
                int dateIndex = cursorRawQuery.getColumnIndex("date");
                int durationIndex = cursorRawQuery.getColumnIndex("duration");
                int typeIndex = cursorRawQuery.getColumnIndex("type");
                int logTypeIndex = cursorRawQuery.getColumnIndex("logtype");
                int endTypeIndex = cursorRawQuery.getColumnIndex("sec_end_type");
                int thirdEndCallIndex = cursorRawQuery.getColumnIndex("sec_3rd_end_call");
                JSONArray jSONArray = new JSONArray();
                while (cursorRawQuery.moveToNext()) {
                    JSONObject jSONObject = new JSONObject();
                    // Every column is read with getString whatever its SQL type, so numbers are
                    // stored as quoted text.
                    jSONObject.put("_id", cursorRawQuery.getString(idIndex));
                    jSONObject.put("date", cursorRawQuery.getString(dateIndex));
                    jSONObject.put("duration", cursorRawQuery.getString(durationIndex));
                    jSONObject.put("type", cursorRawQuery.getString(typeIndex));
                    jSONObject.put("logtype", cursorRawQuery.getString(logTypeIndex));
                    jSONObject.put("sec_end_type", cursorRawQuery.getString(endTypeIndex));
                    jSONObject.put("sec_3rd_end_call", cursorRawQuery.getString(thirdEndCallIndex));
                    jSONArray.put(jSONObject);
                }
                // An empty result stores null, which the SharedPreferences editor treats as
                // removing the key, so an empty array is never kept.
                editor.putString("call_log", jSONArray.length() > 0 ? jSONArray.toString() : null);
                AppLog.info("ContactsMaintenanceModeUpdater", "(maintenance_calllog) commits preference result: " + editor.commit());
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(cursorRawQuery, th);
                }
            }
        }
        CloseableKt.closeFinally(cursorRawQuery, null);
    }

    public static void saveContactsCount(SQLiteDatabase sQLiteDatabase, SharedPreferences.Editor editor) throws JSONException {
        // count(*) always yields exactly one row, so moveToFirst is not checked, and the value is
        // read from the column named count(*).
        Cursor cursorRawQuery = sQLiteDatabase.rawQuery("SELECT count(*) FROM contacts", null);
        try {
            JSONArray jSONArray = new JSONArray();
            JSONObject jSONObject = new JSONObject();
            cursorRawQuery.moveToFirst();
            jSONObject.put("contacts_count", cursorRawQuery.getString(cursorRawQuery.getColumnIndex("count(*)")));
            jSONArray.put(jSONObject);
            // The count is wrapped in a one-element array. For example, 42 is stored as
            // [{"contacts_count":"42"}].
            editor.putString("contacts_count", jSONArray.toString());
            AppLog.info("ContactsMaintenanceModeUpdater", "(maintenance_contacts_count) commits preference result: " + editor.commit());
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(cursorRawQuery, th);
            }
        }
        CloseableKt.closeFinally(cursorRawQuery, null);
    }
}
