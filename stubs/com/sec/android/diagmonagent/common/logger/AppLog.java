// Stand-in for the diagnostics agent SDK's com.sec.android.diagmonagent.common.logger.AppLog:
// forwards to android.util.Log under the tag "DIAGMON_SDK".
package com.sec.android.diagmonagent.common.logger;

import android.util.Log;

public class AppLog {
    public static void i(String msg) { Log.i("DIAGMON_SDK", String.valueOf(msg)); }
    public static void e(String msg) { Log.e("DIAGMON_SDK", String.valueOf(msg)); }
}
