/*
 * Handles the maintenance-mode broadcasts by driving the controller instance held in
 * MaintenanceModeController.contactsCount. It first gives the controller the application context.
 * On the pre-processing action it either queues a fill job over the call log and contacts
 * databases, or broadcasts at once when the user has not consented. On the post-processing action
 * it queues a wipe job. Any other action is only logged.
 */
package com.samsung.android.providers.contacts.database.maintenancemode;

import app.calllog.log.AppLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.calllog.db.CallLogDatabaseState;

import contacts.maintenance.DatabaseArg;
import contacts.maintenance.MaintenanceMode;
import contacts.maintenance.MaintenanceModeController;

import kotlin.jvm.internal.Intrinsics;

import database.ContactsDatabases;

public final class MaintenanceModeReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        AppLog.info("MaintenanceModeReceiver", "MaintenanceModeReceiver onReceive : {" + intent.getAction() + "}");
        // The controller and its updater send their broadcasts and open their preferences through it.
        MaintenanceModeController.appContext = context.getApplicationContext();
        // Pre-processing branch. The extra defaults to false, so a broadcast without it takes the
        // no-consent path below.
        if (Intrinsics.areEqual(intent.getAction(), "com.samsung.android.intent.action.NOTIFY_PREPROCESSING_MAINTENANCE_MODE")) {
            if (intent.getBooleanExtra("user_consent_about_creating_log", false)) {
                // Both writable handles are opened here, on the receiver's thread, and go into the
                // queued fill job. The null checks below throw before anything is enqueued.
                SQLiteDatabase writableDatabase = CallLogDatabaseState.getInstance(context).openHelper.getWritableDatabase();
                SQLiteDatabase writableDatabase2 = ContactsDatabases.instance.getHelper(context).getWritableDatabase();
                MaintenanceModeController maintenanceModeController = (MaintenanceModeController) MaintenanceModeController.contactsCount.getValue();
                Intrinsics.checkNotNull(writableDatabase);
                Intrinsics.checkNotNull(writableDatabase2);
                // getClass() only makes a null controller fail here; enqueue hands the work to the
                // controller's updater.
                maintenanceModeController.getClass();
                DatabaseArg databaseArg = new DatabaseArg(writableDatabase, writableDatabase2, MaintenanceMode.FILL_MAINTENANCE_MODE_DATA);
                maintenanceModeController.updater.enqueue(databaseArg);
            } else {
                ((MaintenanceModeController) MaintenanceModeController.contactsCount.getValue()).getClass();
                // Without consent nothing is queued; the controller broadcasts right away with
                // true.
                MaintenanceModeController.sendMaintenanceBroadcast(true);
            }
        } else if (Intrinsics.areEqual(intent.getAction(), "com.samsung.android.intent.action.NOTIFY_POSTPROCESSING_MAINTENANCE_MODE")) {
            MaintenanceModeController maintenanceModeController2 = (MaintenanceModeController) MaintenanceModeController.contactsCount.getValue();
            maintenanceModeController2.getClass();
            // The wipe job carries no database handles, so both slots are null and only the mode
            // is set.
            DatabaseArg databaseArg2 = new DatabaseArg(null, null, MaintenanceMode.WIPE_MAINTENANCE_MODE_DATA);
            maintenanceModeController2.updater.enqueue(databaseArg2);
        }
    }
}
