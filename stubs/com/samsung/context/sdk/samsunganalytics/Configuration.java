// Stand-in for the analytics SDK's com.samsung.context.sdk.samsunganalytics.Configuration (shrunk
// member names: p = tracking id, n = app version, a = finish). The values are kept but not used.
package com.samsung.context.sdk.samsunganalytics;

public class Configuration {
    public String trackingId;
    public String version;

    public Configuration p(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public Configuration n(String version) {
        this.version = version;
        return this;
    }

    public Configuration a() {
        return this;
    }
}
