/*
 * Handles speed dial entries that can live in either the profile database or the contacts
 * database. Delete and query first run on the profile side through providerSupplier after
 * switching to profile mode. The provider is then switched back to contact mode for the contacts
 * side, and queries merge both cursors. Insert goes to the profile side only when the data id
 * passes ContactsContract.a, and otherwise to the contacts side through the caller's supplier.
 * buildSpeedDialQuery joins speed dial rows to their phone data, raw contact, account and contact.
 */
package com.android.providers.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;

import com.android.providers.contacts.sec.SecMergeCursor;
import com.android.providers.contacts.seccommon.framework.ContactsContract;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.HashMap;
import java.util.function.Supplier;

public class SecSpeedDialUriHelper {
    public final ContactsProvider2 provider;
    /**
     * Yields the provider instance used for the profile side; it is cast to
     * AbstractContactsProvider at each use.
     */
    public final Supplier providerSupplier;

    public SecSpeedDialUriHelper(ContactsProvider2 provider, Supplier providerSupplier) {
        this.provider = provider;
        this.providerSupplier = providerSupplier;
    }

    public static SecSpeedDialUriHelper create(ContactsProvider2 provider, Supplier providerSupplier) {
        return new SecSpeedDialUriHelper(provider, providerSupplier);
    }

    public int deleteSpeedDial(long keyNumber) {
        ContactsDatabaseHelper dbHelper = provider.getDatabaseHelper();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row with this key number and returns how many were removed.
        int count = db.delete("speed_dial", "key_number=" + keyNumber, null);
        return count;
    }

    public int deleteSpeedDialUri(Uri uri, String selection, String[] selectionArgs, Supplier supplier) {
        provider.switchToProfileMode(uri);
        ((AbstractContactsProvider) providerSupplier.get()).delete(uri, selection, selectionArgs);
        provider.switchToContactMode();
        // The supplier runs after the switch back to contact mode and must yield an Integer.
        return (Integer) supplier.get();
    }

    public long insertSpeedDial(SQLiteDatabase db, ContentValues values) {
        return db.insert("speed_dial", null, values);
    }

    public Uri insertSpeedDialUri(Uri uri, ContentValues values, Supplier supplier) {
        Long id = values.getAsLong("speed_dial_data_id");
        // The profile insert returns its Uri at once, and the contacts side is not written.
        if (id != null && ContactsContract.a(id)) {
            provider.switchToProfileMode(uri);
            return ((AbstractContactsProvider) providerSupplier.get()).insert(uri, values);
        }
        provider.switchToContactMode();
        return (Uri) supplier.get();
    }

    public boolean isSpeedDialUri(final Uri uri) {
        final int match = ContactsProvider2.uriMatcher.match(uri);
        // A speed dial URI is one whose matcher code is either of these two values.
        return (match == 1102001) || (match == 1102000);
    }

    public Cursor querySpeedDial(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                 String sortOrder, CancellationSignal cancellationSignal, KnoxUtils knoxUtils) {
        provider.switchToProfileMode(uri);
        Cursor cursor1 = ((AbstractContactsProvider) providerSupplier.get()).query(
                uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        provider.switchToContactMode();
        Cursor cursor2 = provider.queryLocal(uri, projection, selection, selectionArgs, sortOrder, -1L,
                cancellationSignal, knoxUtils);
        // Profile rows come first in the merged cursor, followed by contacts rows.
        return new SecMergeCursor(new Cursor[] { cursor1, cursor2 });
    }

    public void buildSpeedDialQuery(SQLiteQueryBuilder qb, long keyNumber) {
        StringBuilder sb = new StringBuilder();
        HashMap<String, String> map = new HashMap<String, String>();

        sb.append("(");
        sb.append(" SELECT  key_number, speed_dial_data_id, data.data1 AS number," +
                " data.data2 AS type, data.raw_contact_id AS raw_contact_id," +
                " accounts.account_name AS account_name, ");
        sb.append(" accounts.account_type AS account_type, contacts.display_name AS display_name," +
                "  ");
        sb.append(" raw_contacts.phonetic_name AS phonetic_name, ");
        sb.append(" raw_contacts.sort_key AS sort_key, raw_contacts.sort_key_alt AS sort_key_alt, ");
        sb.append(" contacts.display_name_alt AS display_name_alt , photo_id ," +
                " raw_contacts.contact_id AS contact_id ");
        sb.append(" FROM speed_dial ");
        sb.append(" JOIN data ON (speed_dial.speed_dial_data_id = data._id) ");
        sb.append(" JOIN raw_contacts ON (data.raw_contact_id = raw_contacts._id) ");
        sb.append(" JOIN accounts ON (raw_contacts.account_id = accounts._id)  ");
        sb.append(" JOIN view_contacts AS contacts ON (raw_contacts.contact_id = contacts._id)  ");

        // A key number of zero or less leaves out the WHERE clause, so every entry is listed.
        if (keyNumber > 0) {
            sb.append(" WHERE speed_dial.key_number = ");
            sb.append(keyNumber);
        }

        // The aliased subquery is named speed_dial so the projection map's names refer to its
        // columns.
        sb.append(") AS speed_dial ");

        map.put("key_number", "key_number");
        map.put("speed_dial_data_id", "speed_dial_data_id");
        map.put("number", "number");
        map.put("type", "type");
        map.put("raw_contact_id", "raw_contact_id");
        map.put("account_name", "account_name");
        map.put("account_type", "account_type");
        map.put("display_name", "display_name");
        map.put("display_name_alt", "display_name_alt");
        // display_name_reverse is served as an alias of display_name_alt.
        map.put("display_name_reverse", "display_name_alt AS display_name_reverse");
        map.put("phonetic_name", "phonetic_name");
        map.put("sort_key", "sort_key");
        map.put("sort_key_alt", "sort_key_alt");
        map.put("contact_id", "contact_id");
        map.put("photo_id", "photo_id");

        qb.setTables(sb.toString());
        qb.setProjectionMap(map);
    }

    public int updateSpeedDial(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("speed_dial", values, selection, selectionArgs);
    }

    /**
     * Runs as a delete of the matching rows followed by an insert of the values, and returns 1
     * whatever either step did.
     */
    public int updateSpeedDialUri(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                                  Supplier supplierInsert, Supplier supplierDelete) {
        CpLog.i("SecSpeedDialUriHelper", "Update speed dial");
        deleteSpeedDialUri(uri, selection, selectionArgs, supplierDelete);
        insertSpeedDialUri(uri, values, supplierInsert);
        return 1;
    }
}
