/*
 * Holds URIs for the icc content provider's adn paths, plus validation status codes. Two parallel
 * string arrays give display names and stored values for the first three codes.
 */
package com.android.providers.contacts.seccommon;

import android.net.Uri;

public class SecConstants {
    /**
     * These URIs are parsed once, when the class is initialized.
     */
    public static final Uri ADN_CONTENT_URI = Uri.parse("content://icc/adn");
    public static final Uri ADN_SUB_ID_CONTENT_URI = Uri.parse("content://icc/adn/subId");
    public static final Uri ADN_FROM_CONTACTS_URI = Uri.parse("content://icc/adn/from_contacts");
    public static final Uri ADN_FROM_CONTACTS_SUB_ID_URI = Uri.parse("content://icc/adn/from_contacts/subId");
    public static final Uri ADN_EXPANSION_URI = Uri.parse("content://icc/adn/expansion");
    public static final Uri ADN_EXPANSION_SUB_ID_URI = Uri.parse("content://icc/adn/expansion/subId");
    /**
     * Index-aligned with TN_VALIDATION_VALUES and with the codes 0, 1 and 2 below: index 1 pairs
     * "TN-Validation-Passed" with "1", matching TN_VALIDATION_PASSED.
     */
    public static final String[] TN_VALIDATION_NAMES = {"No-TN-Validation", "TN-Validation-Passed", "TN-Validation-Failed"};
    public static final String[] TN_VALIDATION_VALUES = {"0", "1", "2"};
    public static int TN_VALIDATION_PASSED = 1;
    public static int TN_VALIDATION_NOT_VALIDATED = 0;
    public static int TN_VALIDATION_FAILED = 2;
    /**
     * UNKNOWN (3) and INVALID (-1) have no slot in the arrays above, so using either as an index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int TN_VALIDATION_UNKNOWN = 3;
    public static int TN_VALIDATION_INVALID = -1;

    public interface SecDialerKeypadLookupColumns {
    }
}
