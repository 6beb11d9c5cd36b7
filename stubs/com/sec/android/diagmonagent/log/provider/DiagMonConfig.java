// Stand-in for the diagnostics agent SDK's com.sec.android.diagmonagent.log.provider.DiagMonConfig
// (the app's context and service id for the agent).
package com.sec.android.diagmonagent.log.provider;

import android.content.Context;

public class DiagMonConfig {
    private final Context context;
    private final String serviceId;

    public DiagMonConfig(Context context, String serviceId) {
        this.context = context;
        this.serviceId = serviceId;
    }

    public Context getContext() { return context; }

    public String getServiceId() { return serviceId; }
}
