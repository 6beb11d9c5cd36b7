/*
 * Holds the call log content URI and a set of three special call id strings. Both are built once
 * in the static initialiser, with the hash set presized for its three entries.
 */
package R;

import android.net.Uri;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;

public abstract class CallLogUris {
    public static final Uri CALL_LOG_URI;
    public static final HashSet SPECIAL_CALL_IDS;

    static {
        CALL_LOG_URI = Uri.parse("content://logs/call/");
        String[] strArr = {"-1", "-2", "-3"};
        HashSet hashSetNewHashSetWithExpectedSize = Sets.newHashSetWithExpectedSize(3);
        Collections.addAll(hashSetNewHashSetWithExpectedSize, strArr);
        SPECIAL_CALL_IDS = hashSetNewHashSetWithExpectedSize;
    }
}
