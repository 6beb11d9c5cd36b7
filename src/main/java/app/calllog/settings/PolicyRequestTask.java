package app.calllog.settings;

import android.content.SharedPreferences;

import app.tasks.Task;
import consent.ConsentChecker;

import java.util.Map;

/**
 * The analytics policy request built by ProviderUtils.requestPolicy. The analytics SDK in this
 * build is a stand-in with no policy server, so running it only checks the user's consent and logs
 * the request; the stored policy (preferences) is left as it is.
 */
public final class PolicyRequestTask implements Task {
    public final Map params;
    public final SharedPreferences preferences;
    public final ConsentChecker consentChecker;

    public PolicyRequestTask(Map params, SharedPreferences preferences, ConsentChecker consentChecker) {
        this.params = params;
        this.preferences = preferences;
        this.consentChecker = consentChecker;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void run() {
        if (consentChecker != null && !consentChecker.isAgreed()) {
            ProviderUtils.logDebug("user do not agree");
            return;
        }
        ProviderUtils.logDebugOnly("policy request (no policy server in this build): " + params);
    }
}
