package device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device facts a policy request carries (ProviderUtils.requestPolicy): the model and the
 * SIM operator's mobile country and network codes (empty when there is no SIM operator).
 */
public final class DeviceInfo {
    public final Object deviceModel;
    public final Object mcc;
    public final Object mnc;

    public DeviceInfo(Context context) {
        this.deviceModel = Build.MODEL;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        // The operator is the 3-digit MCC followed by the 2- or 3-digit MNC.
        if (operator != null && operator.length() > 3) {
            this.mcc = operator.substring(0, 3);
            this.mnc = operator.substring(3);
        } else {
            this.mcc = "";
            this.mnc = "";
        }
    }
}
