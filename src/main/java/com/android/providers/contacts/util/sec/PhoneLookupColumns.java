package com.android.providers.contacts.util.sec;

import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The columns the call log reads from the contacts provider when it links a call to a contact,
 * and the type and logtype values a call-log row may carry.
 */
public final class PhoneLookupColumns {
    /** Observers of the phone lookup are told when the call-log account filter changes. */
    public static final Uri CONTENT_URI = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

    /** Read by position: 0 contact id, 1 name, 2 number type, 3 label, 4 number, 5 lookup key. */
    public static final String[] phoneLookupProjection = {"_id", "display_name", "type", "label", "number", "lookup"};

    /** Read by position: 0 contact id, 1 lookup key. */
    public static final String[] emailLookupProjection = {"contact_id", "lookup"};

    /** Read by position: 0 contact id, 1 name. */
    public static final String[] contactLookupProjection = {"_id", "display_name"};

    /** The platform call types (incoming 1 to answered externally 7) and the vendor call types. */
    public static final Set<Integer> validTypes = parse("1, 2, 3, 4, 5, 6, 7, 1150, " + SecCallTypeMapper.CALL_TYPES);

    /** The call log types, the messages (200 mms, 300 sms) and the e-mail log (400). */
    public static final Set<Integer> validLogTypes = parse(SecCallLogUtils.getCallLogTypes() + ", 200, 300, 400");

    private PhoneLookupColumns() {
    }

    private static Set<Integer> parse(String list) {
        return Arrays.stream(list.split(", ")).map(Integer::valueOf).collect(Collectors.toUnmodifiableSet());
    }
}
