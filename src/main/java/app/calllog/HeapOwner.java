package app.calllog;

import android.content.Context;

import emergency.EmergencyDataModel;

/**
 * Start-up step of the contacts provider: keeps the application context that the emergency data
 * store reads when it is first used (EmergencyDataStore opens its device-protected preferences
 * with it), so init must run before the first emergency data update.
 */
public final class HeapOwner {
    private HeapOwner() {
    }

    public static void init(Context context) {
        EmergencyDataModel.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
