/*
 * Fetches a system service binder by name through the platform service manager.
 */
package com.samsung.contactsprovider.wrapper;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerWrapper {
    public static IBinder getService(String serviceName) {
        return ServiceManager.getService(serviceName);
    }
}
