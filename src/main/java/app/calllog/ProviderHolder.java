package app.calllog;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.providers.contacts.NameNormalizer;

/**
 * The provider's search over name_lookup for the digit_name_lookup uris (A:
 * GlobalSearchSupport.querySearch), and the SIM helper the trash code moves raw contacts with.
 */
public final class ProviderHolder {
    public final ContactsProvider provider;
    /** A SimContactsHelper of the provider (its context as the dependency). */
    public final Object helper;

    public ProviderHolder(ContactsProvider provider) {
        this.provider = provider;
        this.helper = new SimContactsHelper(provider, provider.getContext());
    }

    /**
     * The contacts (_id, display_name, photo_id, lookup, starred) with a raw contact whose
     * normalized name matches the uri's last segment (A: appendNameLookupSelection): 1012006
     * anywhere in a type-7 name, 1012007 a prefix of a type-8 name, 1012008 the whole of a type 7
     * or 10 name, 1012009 a prefix of a type 7 or 10 name; 1012005 the 1012006 or 1012007 match.
     */
    public Cursor query(SQLiteDatabase db, Uri uri, int match) {
        String filter = NameNormalizer.toSortKey(uri.getLastPathSegment());
        String lookup;
        String[] args;
        switch (match) {
            case 1012006:
                lookup = "normalized_name LIKE ? AND name_type=7";
                args = new String[]{"%" + filter + "%"};
                break;
            case 1012007:
                lookup = "normalized_name LIKE ? AND name_type=8";
                args = new String[]{filter + "%"};
                break;
            case 1012008:
                lookup = "normalized_name LIKE ? AND name_type IN (7,10)";
                args = new String[]{filter};
                break;
            case 1012009:
                lookup = "normalized_name LIKE ? AND name_type IN (7,10)";
                args = new String[]{filter + "%"};
                break;
            default:
                lookup = "(normalized_name LIKE ? AND name_type=7) OR (normalized_name LIKE ? AND name_type=8)";
                args = new String[]{"%" + filter + "%", filter + "%"};
                break;
        }
        String sql = "SELECT _id, display_name, photo_id, lookup, starred FROM view_contacts"
                + " WHERE _id IN (SELECT contact_id FROM raw_contacts WHERE _id IN"
                + " (SELECT raw_contact_id FROM name_lookup WHERE " + lookup + "))"
                + " ORDER BY sort_key";
        return db.rawQuery(sql, args);
    }
}
