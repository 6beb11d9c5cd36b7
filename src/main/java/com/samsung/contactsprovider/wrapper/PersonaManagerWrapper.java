/*
 * Tags the caller's bundle as a proxy request and sends it through the remote content service to
 * the first id from the persona service. It returns the reply, or null.
 */
package com.samsung.contactsprovider.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;

import java.util.List;

public class PersonaManagerWrapper {
    public static Bundle exchangeData(Bundle data, Context context) {
        SemRemoteContentManager rcp = (SemRemoteContentManager) context.getSystemService("rcp");
        SemPersonaManager pm =
                (SemPersonaManager) context.getSystemService("persona");

        List<Integer> userIds = pm.getKnoxIds(true);

        Bundle resultBundle = null;

        // Writes into the caller's own bundle, so the caller sees this action entry after the
        // call.
        data.putString("action", "RequestProxy");
        try {
            // A null id list or a RemoteException leaves the result null. A non-null list must
            // hold at least one id, since the first one is used.
            if (userIds != null)
                resultBundle = rcp.exchangeData(context, userIds.get(0), data);
        } catch (RemoteException e) {
            // do nothing
        }

        return resultBundle;
    }
}
