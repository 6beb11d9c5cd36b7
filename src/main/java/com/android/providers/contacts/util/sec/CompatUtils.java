package com.android.providers.contacts.util.sec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;

/** Small helpers shared by the call-log, contacts and analytics code. */
public final class CompatUtils {
    private CompatUtils() {
    }

    /** Whether the calling app, or this one when no binder call is in progress, holds the permission. */
    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The preferences where the analytics keep their quota and policy state. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE);
    }

    /** The string in the named column of the cursor's row; null when the column is absent or null. */
    public static String getStringOrNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** This app's version code; 0 when the package manager does not know the package. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** This app's version name; "" when the package manager does not know the package. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The analytics SDK's log sender for the given send mode and configuration. */
    public static com.samsung.context.sdk.samsunganalytics.SamsungAnalytics getLogSender(Context context, int mode, Object configuration) {
        return com.samsung.context.sdk.samsunganalytics.SamsungAnalytics.a();
    }

    /** Runs the task on this thread; a failure is logged and does not reach the caller. */
    public static void execute(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            app.calllog.log.AppLog.warn("CompatUtils", "execute failed: " + e);
        }
    }

    /**
     * Records the tombstone of a deleted contact in deleted_contacts (contact id and deletion
     * time), replacing an older one for the same id.
     */
    public static void removeOrphanContact(android.database.sqlite.SQLiteDatabase db, long contactId) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("contact_id", contactId);
        values.put("contact_deleted_timestamp", System.currentTimeMillis());
        db.insertWithOnConflict("deleted_contacts", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }
}
