/*
 * Runs as an async task that asks the diagnostic content provider to turn ANR logging on or off
 * for one service, passing the enabled flag as the call argument and the service id in a bundle.
 */
package com.sec.android.diagmonagent.log.provider.threadExecutor;

import android.content.Context;
import android.os.Bundle;

import com.sec.android.diagmonagent.common.executor.AsyncTaskClient;
import com.sec.android.diagmonagent.common.logger.AppLog;
import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

public class ANRExecutor implements AsyncTaskClient {
    public Context context;
    public boolean enabled;
    public String serviceId;

    @Override
    public int getResult() {
        return 0;
    }

    @Override
    public void run() {
        int commProvider = DiagMonUtil.getDmaStatus(this.context);
        // Only a provider status of 2 accepts the ANR logging call
        if (2 == commProvider) {
            Bundle bundle = new Bundle();
            bundle.putString("serviceId", this.serviceId);
            // The provider's reply bundle goes straight to the result logger and is not kept, so
            // getResult stays 0.
            DiagMonUtil.printResultLog(this.context.getContentResolver().call(DiagMonUtil.PROVIDER_URI, "anr_logging", String.valueOf(this.enabled), bundle));
            return;
        }
        AppLog.e("ANR Logging does not support");
    }
}
