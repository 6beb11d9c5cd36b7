/*
 * Builds the shared EmergencyDataModel once, when the class loads, and picks the task it delegates
 * updates to. Preferences and their editor come from device-protected storage and are stored in
 * EmergencyDataModel's static fields under its class lock, so EmergencyDataModel.context must
 * already be set.
 */
package emergency;

import android.content.Context;
import android.content.SharedPreferences;

import app.calllog.log.AppLog;

public abstract class EmergencyDataStore {
    
    public static final EmergencyDataModel EMERGENCY_DATA_STORE;
    
    static {
        EmergencyDataModel model = new EmergencyDataModel(0, false);
        
        CallLogSyncTask worker;
        try {
            Context context = EmergencyDataModel.context.createDeviceProtectedStorageContext();
            AppLog.info("EmergencyDataUpdater", "isDeviceProtectedStorage : " + context.isDeviceProtectedStorage());
            
            SharedPreferences prefs = context.getSharedPreferences("emergency_preferences", Context.MODE_PRIVATE);
            synchronized (EmergencyDataModel.class) {
                EmergencyDataModel.preferences = prefs;
            }
            
            SharedPreferences.Editor editor = prefs.edit();
            synchronized (EmergencyDataModel.class) {
                EmergencyDataModel.preferencesEditor = editor;
            }
            
            worker = new EmergencyDataUpdateTask("EmergencyDataUpdater");
        } catch (UnsupportedOperationException e) {
            AppLog.warn("EmergencyDataUpdater", "skip when it runs in test mode");
            worker = new NoOpUpdateTask("EmergencyDataUpdater");
        }
        
        model.delegate = worker;
        EMERGENCY_DATA_STORE = model;
    }
}
