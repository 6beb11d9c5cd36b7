// Stand-in for the diagnostics agent SDK's com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil.
// The agent app is not on this device: its status is 0 (absent), so callers send it nothing.
package com.sec.android.diagmonagent.log.provider.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.diagmonagent.common.logger.AppLog;

public class DiagMonUtil {
    public static final String TAG = "DIAGMON_SDK";

    public static final Uri PROVIDER_URI = Uri.parse("content://com.sec.android.log.diagmonagent/");

    public static int getDmaStatus(Context context) {
        return 0;
    }

    public static String getSdkVersion() {
        return "0";
    }

    public static void printResultLog(Bundle result) {
        AppLog.i("Result : " + (result == null ? null : result.getString("result")));
    }
}
