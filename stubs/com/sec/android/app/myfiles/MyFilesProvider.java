// Stand-in for the file manager's provider (authority myfiles), an outside app that the trash-state
// notice (app/trash/TrashStateNotifier) tells whether the contacts trash is empty: call() with
// method SET_TRASH_STATUS and extras is_empty_trash and calling_package. It records each call it is
// told (calls) and answers nothing else. The start and tests register it with Robolectric.setupContentProvider.
package com.sec.android.app.myfiles;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyFilesProvider extends ContentProvider {
    /** Each call as "method is_empty_trash calling_package", in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        calls.add(method + " " + (extras == null ? null : extras.get("is_empty_trash")) + " "
                + (extras == null ? null : extras.getString("calling_package")));
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
