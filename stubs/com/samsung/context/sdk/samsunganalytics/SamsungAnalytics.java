// Stand-in for the analytics SDK's com.samsung.context.sdk.samsunganalytics.SamsungAnalytics (under
// the shrunk member names its callers use: f = set up with a configuration, a = the instance,
// e = send one log). Nothing leaves the device: each log it is sent is kept in memory, in the
// order sent, and sentLogs() gives a copy of them (a test reads what reached the SDK there).
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungAnalytics {
    private static final SamsungAnalytics instance = new SamsungAnalytics();
    private static final List<Map<String, String>> sent = new ArrayList<>();

    public static SamsungAnalytics f(Application application, Configuration configuration) {
        return instance;
    }

    public static SamsungAnalytics a() {
        return instance;
    }

    /** Keeps a copy of the log; answers with the log's number (1 for the first), as the SDK's id. */
    public int e(Map<String, String> log) {
        synchronized (sent) {
            sent.add(new HashMap<>(log));
            return sent.size();
        }
    }

    /** The logs sent so far, oldest first. */
    public static List<Map<String, String>> sentLogs() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
