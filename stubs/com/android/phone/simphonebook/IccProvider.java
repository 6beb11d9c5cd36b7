// Stand-in for the SIM card's phone book provider (authority icc) of the telephony app, an outside
// app that SimContactsHelper writes SIM (ADN) entries to through adn/from_contacts/subId/<subId> and
// adn/expansion/subId/<subId>. It keeps the entries in memory: an insert gives the next ADN index
// (1, 2, ...) as the last segment of the returned URI; an update names its entry with adn_index and
// takes newTag/newNumber; a delete takes "adn_index = <index>". A full card (setCapacity) refuses
// an insert: null URI. The start and tests register it with Robolectric.setupContentProvider.
package com.android.phone.simphonebook;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

public class IccProvider extends ContentProvider {
    /** The entries by ADN index: {tag, number}. */
    public static final Map<Integer, String[]> entries = new TreeMap<>();
    private static int capacity = 250;
    private static int nextIndex = 1;

    public static synchronized void reset(int cardCapacity) {
        entries.clear();
        capacity = cardCapacity;
        nextIndex = 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (entries.size() >= capacity) {
            return null;
        }
        int index = nextIndex++;
        entries.put(index, new String[]{values.getAsString("tag"), values.getAsString("number")});
        return ContentUris.withAppendedId(uri, index);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Integer index = values.getAsInteger("adn_index");
        if (index == null || !entries.containsKey(index)) {
            return 0;
        }
        entries.put(index, new String[]{values.getAsString("newTag"), values.getAsString("newNumber")});
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (selection == null || !selection.startsWith("adn_index = ")) {
            return 0;
        }
        return entries.remove(Integer.parseInt(selection.substring("adn_index = ".length()).trim())) != null ? 1 : 0;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"adn_index", "tag", "number"});
        for (Map.Entry<Integer, String[]> entry : entries.entrySet()) {
            cursor.addRow(new Object[]{entry.getKey(), entry.getValue()[0], entry.getValue()[1]});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
