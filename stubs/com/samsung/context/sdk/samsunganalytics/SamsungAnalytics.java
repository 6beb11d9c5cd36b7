// Stand-in for the analytics SDK's com.samsung.context.sdk.samsunganalytics.SamsungAnalytics (under
// the shrunk member names its callers use: f = set up with a configuration, a = the instance,
// e = send one log). It accepts what it is sent and drops it.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.Map;

public class SamsungAnalytics {
    private static final SamsungAnalytics instance = new SamsungAnalytics();

    public static SamsungAnalytics f(Application application, Configuration configuration) {
        return instance;
    }

    public static SamsungAnalytics a() {
        return instance;
    }

    public int e(Map<String, String> log) {
        return 0;
    }
}
