/*
 * Checks a package's carrier privilege status on any phone. It also exposes the has-access status
 * constant, so callers can compare the result without the platform constant.
 */
package com.samsung.contactsprovider.wrapper;

import android.telephony.TelephonyManager;

/**
 * Wrapper for {@link android.telephony.TelephonyManager}
 */
public class TelephonyManagerWrapper {

    public static final int CARRIER_PRIVILEGE_STATUS_HAS_ACCESS =
            TelephonyManager.CARRIER_PRIVILEGE_STATUS_HAS_ACCESS;

    public static int checkCarrierPrivilegesForPackageAnyPhone(
            TelephonyManager telephonyManager, String callingPackage) {
        return telephonyManager.checkCarrierPrivilegesForPackageAnyPhone(callingPackage);
    }
}
