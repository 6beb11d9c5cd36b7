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
}
