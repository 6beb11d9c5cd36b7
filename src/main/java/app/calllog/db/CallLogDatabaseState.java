package app.calllog.db;

import android.content.Context;

import app.calllog.CallLogDatabaseHelper;
import app.calllog.migration.PhoneAccountHandleMigrationUtils;
import emergency.CallLogDatabaseUpgrader;

/**
 * One call-log database file: its helper, the upgrader its open needs (the provider sets it before
 * the first open) and the phone-account migration. The main file and the shadow provider's file
 * each have one instance.
 */
public final class CallLogDatabaseState {
    private static CallLogDatabaseState instance;
    private static CallLogDatabaseState shadowInstance;

    public CallLogDatabaseUpgrader upgrader;
    public final PhoneAccountHandleMigrationUtils phoneAccountHandleMigrationUtils;
    public CallLogDatabaseHelper openHelper;

    CallLogDatabaseState(Context context, String name) {
        phoneAccountHandleMigrationUtils = new PhoneAccountHandleMigrationUtils(context);
        new CallLogDatabaseHelper(this, context, name);
    }

    public static synchronized CallLogDatabaseState getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogDatabaseState(context.getApplicationContext(), "calllog.db");
        }
        return instance;
    }

    public static synchronized CallLogDatabaseState getShadowInstance(Context context) {
        if (shadowInstance == null) {
            shadowInstance = new CallLogDatabaseState(context.getApplicationContext(), "calllog_shadow.db");
        }
        return shadowInstance;
    }

    public void register(CallLogDatabaseHelper helper) {
        this.openHelper = helper;
    }
}
