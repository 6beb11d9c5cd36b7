// Stand-in for the vendor's com.samsung.android.knox.SemRemoteContentManager (data exchange with a
// Knox container). With no container on the device there is no one to answer: it returns null.
package com.samsung.android.knox;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

public class SemRemoteContentManager {
    public Bundle exchangeData(Context context, int userId, Bundle data) throws RemoteException {
        return null;
    }
}
