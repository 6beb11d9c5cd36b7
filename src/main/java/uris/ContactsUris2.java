package uris;

import android.net.Uri;
import android.provider.ContactsContract;

/** Vendor URIs of the contacts provider that android.provider.ContactsContract does not hold. */
public final class ContactsUris2 {
    /** The emergency (ICE) contacts, content://com.android.contacts/emergency. */
    public static final Uri EMERGENCY_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "emergency");

    private ContactsUris2() {
    }
}
