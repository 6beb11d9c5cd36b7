/*
 * A call log provider that always uses the shadow database instance, reports itself as always
 * enabled, and dumps only the Calls table.
 */
package com.android.providers.contacts;

import android.content.Context;

import app.calllog.CallLogDatabaseHelper;
import app.calllog.CallLogProvider;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ShadowCallLogProvider extends CallLogProvider {

    @Override
    public CallLogDatabaseHelper getDatabaseHelper(Context context) {
        // Every database access of this provider goes to the shadow instance.
        return CallLogDatabaseHelper.getShadowInstance(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        dumpTable(writer, "Calls");
    }
}
