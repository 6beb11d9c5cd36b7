package com.android.providers.contacts.util.sec;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that does nothing: the provider's "EmptyService" call starts it (arg "start") and
 * stops it, so that the process runs with a started service meanwhile.
 */
public class EmptyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
