package setup;

import android.os.Bundle;

import app.analytics2.HandlerSupplier;
import app.calllog.settings.ProviderUtils;
import app.tasks.Task;

import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

/**
 * Hands the service bundle built by AnalyticsUtils.applyConfiguration to the diagnostics agent.
 * The agent SDK in this build is a stand-in: with the agent absent (status 0) nothing is sent,
 * and the bundle stays in AnalyticsUtils.configBundle.
 */
public final class ConfigTask implements Task {
    public final HandlerSupplier config;
    public final Bundle bundle;

    public ConfigTask(HandlerSupplier config, Bundle bundle) {
        this.config = config;
        this.bundle = bundle;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void run() {
        int status = DiagMonUtil.getDmaStatus(config.context);
        ProviderUtils.diagInfo("service configuration for " + bundle.getString("serviceId") + ", agent status " + status);
    }
}
