// Stand-in for the softphone app's settings provider (authority com.sec.vsim.attsoftphone.settings),
// an outside app whose active account SoftphoneHandler.initSoftphone reads from
// account/active_account/<user>. It serves the account last given to setActiveAccount or stored by
// an insert there (account_id), as the softphone app stores it before it broadcasts the login; a
// delete there forgets it (none: an empty cursor). The start and tests register it with
// Robolectric.setupContentProvider.
package com.sec.vsim.attsoftphone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SoftphoneSettingsProvider extends ContentProvider {
    private static volatile String activeAccount;

    public static void setActiveAccount(String accountId) {
        activeAccount = accountId;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith("/account/active_account/")) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"account_id"});
        if (activeAccount != null) {
            cursor.addRow(new Object[]{activeAccount});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.getPath().startsWith("/account/active_account/")) {
            throw new UnsupportedOperationException();
        }
        activeAccount = values.getAsString("account_id");
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPath().startsWith("/account/active_account/")) {
            throw new UnsupportedOperationException();
        }
        int deleted = activeAccount == null ? 0 : 1;
        activeAccount = null;
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
