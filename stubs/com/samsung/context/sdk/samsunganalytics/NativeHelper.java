// Stand-in for the analytics SDK's com.samsung.context.sdk.samsunganalytics.NativeHelper (a key
// held in the SDK's native library). Without that library there is no key: it returns an empty one.
package com.samsung.context.sdk.samsunganalytics;

public class NativeHelper {
    public static char[] getSALTKey() {
        return new char[0];
    }
}
