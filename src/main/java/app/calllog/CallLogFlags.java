package app.calllog;

import android.util.Log;

public final class CallLogFlags {
    /** Debug logging of the call-log database, on with "setprop log.tag.CallLogProvider DEBUG". */
    public static final boolean DEBUG = Log.isLoggable("CallLogProvider", Log.DEBUG);
}
