/*
 * Holds one constant, the voicemail provider URI ending in from_calllog.
 */
package R;

import android.net.Uri;

public interface VoicemailContracts {
    public static final Uri VOICEMAIL_CALLLOG_URI = Uri.parse("content://com.android.voicemail/from_calllog");
}
