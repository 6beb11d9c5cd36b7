package R;

import android.net.Uri;

public abstract class SimContactUris {
    public static final Uri ADN_EXPANSION_URI;
    public static final Uri ADN_FROM_CONTACTS_URI;
    public static final int INVALID_VALUE = -1;
    public static final int TYPE_ADN = 1;
    public static final int TYPE_ADN_EXPANSION = 4;
    public static final int TYPE_FDN = 2;
    public static final int TYPE_SDN = 3;
    public static final String[] TN_VALIDATION_CODES;
    public static final String[] TN_VALIDATION_RESULTS;

    static {
        Uri.parse("content://icc/adn");
        Uri.parse("content://icc/adn/subId");
        Uri.parse("content://icc/adn/from_contacts");
        ADN_FROM_CONTACTS_URI = Uri.parse("content://icc/adn/from_contacts/subId");
        Uri.parse("content://icc/adn/expansion");
        ADN_EXPANSION_URI = Uri.parse("content://icc/adn/expansion/subId");
        // Entry i of TN_VALIDATION_CODES pairs with entry i of this array, so "1" maps to
        // "TN-Validation-Passed"; both arrays hold three entries.
        TN_VALIDATION_RESULTS = new String[]{"No-TN-Validation", "TN-Validation-Passed", "TN-Validation-Failed"};
        TN_VALIDATION_CODES = new String[]{"0", "1", "2"};
    }
}
