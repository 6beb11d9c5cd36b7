/*
 * Sends one app-performance operation to the diagnostic content provider as an async task. run
 * calls reportAppPerf, which checks that the config and operation are set, builds a bundle with
 * createBundle, calls the provider's report_aperf method and logs the reply through handleResult.
 * Failures are logged rather than thrown, and getResult always returns 0.
 */
package com.sec.android.diagmonagent.log.provider.threadExecutor;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.diagmonagent.common.executor.AsyncTaskClient;
import com.sec.android.diagmonagent.common.logger.AppLog;
import com.sec.android.diagmonagent.dma.aperf.Operation;
import com.sec.android.diagmonagent.log.provider.DiagMonConfig;
import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

public class AppPerfReportExecutor implements AsyncTaskClient {
    /**
     * Both fields must be set before run; config supplies the context and the service id.
     */
    public DiagMonConfig config;
    public Operation operation;

    @Override
    public void run() {
        reportAppPerf();
    }

    public final void reportAppPerf() {
        if (this.config == null) {
            AppLog.e("Configuration is null");
        } else if (this.operation == null) {
            AppLog.e("operation is null");
        } else {
            Bundle bundle = createBundle(this.operation);
            if (bundle == null) {
                AppLog.e("It can't make AppPerfData");
                return;
            }
            try {
                AppLog.i("Report AppPerf: " + this.operation.getName() + "(" + this.operation.getType() + ")");
                ContentResolver contentResolver = this.config.getContext().getContentResolver();
                Uri uri = DiagMonUtil.PROVIDER_URI;
                String str2 = "report_aperf";
                // The reply goes to handleResult; any exception from building or making the call
                // is caught here and only logged.
                handleResult(contentResolver.call(uri, str2, "aperf", bundle));
            } catch (Exception e) {
                AppLog.e("Fail to app perf Data");
            }
        }
    }

    // Returns null when the bundle can't be filled
    public final Bundle createBundle(Operation operation) {
        Bundle bundle = new Bundle();
        // The service id is read inside the try, so an exception there makes this method return
        // null and reportAppPerf stops.
        try {
            bundle.putString("sdkVersion", DiagMonUtil.getSdkVersion());
            bundle.putString("serviceId", this.config.getServiceId());
            bundle.putParcelable("theOperation", operation);
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    public final void handleResult(Bundle bundle) {
        // A null reply bundle throws on getString and falls into the catch, which logs a generic
        // failure; a missing cause selects the shorter message.
        try {
            String result = bundle.getString("result");
            String cause = bundle.getString("cause");
            if (cause == null) {
                AppLog.i("Results : " + result + ", " + this.operation.getName() + "(" + this.operation.getType() + ")");
            } else {
                AppLog.i("Results : " + result + ", Cause : " + cause + ", " + this.operation.getName() + "(" + this.operation.getType() + ")");
            }
        } catch (Exception e) {
            AppLog.i("Results : Failed, Cause : The result might be null");
            AppLog.e(e.getMessage());
        }
    }

    @Override
    public int getResult() {
        return 0;
    }
}
