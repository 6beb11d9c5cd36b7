/*
 * Carries out maintenance for one DatabaseArg in performBackgroundTask. It opens the
 * device-protected preferences file and, while holding a lock on its editor, does one of two
 * things. It either saves the call log and contact count and sends the preprocessing broadcast, or
 * it clears every entry and sends the postprocessing broadcast. It then commits and logs how long
 * the work took.
 */
package contacts.maintenance;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import emergency.CallLogSyncTask;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

import app.calllog.log.AppLog;

public final class MaintenanceModeUpdater extends CallLogSyncTask {
    public final MaintenanceModeController owner;

    public MaintenanceModeUpdater(MaintenanceModeController maintenanceModeController) {
        super("ContactsMaintenanceModeUpdater");
        this.owner = maintenanceModeController;
    }

    @Override // emergency.CallLogSyncTask
    public final void performBackgroundTask(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "arg");
        MaintenanceModeController owner = this.owner;
        DatabaseArg databaseArg = (DatabaseArg) obj;
        owner.getClass();
        SQLiteDatabase callsDb = databaseArg.callsDb;
        SQLiteDatabase contactsDb = databaseArg.contactsDb;
        Context context = MaintenanceModeController.appContext;
        Intrinsics.checkNotNull(context);
        // Device-protected storage keeps the file available before the user unlocks the device.
        SharedPreferences sharedPreferences = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("contacts_maintenance_mode_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNull(editor);
        synchronized (editor) {
            long currentTimeMillis = System.currentTimeMillis();
            MaintenanceMode type = databaseArg.type;
            if (type == MaintenanceMode.FILL_MAINTENANCE_MODE_DATA) {
                // FILL needs both databases, and a null one fails these checks before anything is
                // saved.
                Intrinsics.checkNotNull(callsDb);
                Intrinsics.checkNotNull(contactsDb);
                Context context2 = MaintenanceModeController.appContext;
                Intrinsics.checkNotNull(context2);
                SharedPreferences sharedPreferences2 = context2.createDeviceProtectedStorageContext()
                        .getSharedPreferences("contacts_maintenance_mode_preferences", Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "getSharedPreferences(...)");
                // The save methods write through this second editor on the same file and each
                // commits it itself, so the final commit below adds no values in this branch.
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                try {
                    Intrinsics.checkNotNull(editor2);
                    MaintenanceModeController.saveCallLogs(callsDb, editor2);
                    MaintenanceModeController.saveContactsCount(contactsDb, editor2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MaintenanceModeController.sendMaintenanceBroadcast(true);
            } else if (type == MaintenanceMode.WIPE_MAINTENANCE_MODE_DATA) {
                // Once committed, this removes every key in the file, including call_log and
                // contacts_count.
                editor.clear();
                MaintenanceModeController.sendMaintenanceBroadcast(false);
            }
            // The debug line reports milliseconds measured from entering the lock.
            AppLog.info("ContactsMaintenanceModeUpdater",
                    "[performBackgroundTask] commits preference result: " + editor.commit());
            AppLog.debug("ContactsMaintenanceModeUpdater",
                    "maintnence calllog update" + (System.currentTimeMillis() - currentTimeMillis));
        }
    }
}
