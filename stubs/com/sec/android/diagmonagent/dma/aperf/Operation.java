// Stand-in for the diagnostics agent SDK's com.sec.android.diagmonagent.dma.aperf.Operation (one
// app-performance operation, sent to the agent in a Bundle).
package com.sec.android.diagmonagent.dma.aperf;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Parcelable {
    private final String name;
    private final String type;

    public Operation(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public String getType() { return type; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }
}
