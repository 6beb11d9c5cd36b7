package app.calllog.db;

import android.content.Context;

import app.calllog.CallLogDatabaseHelper;
import app.calllog.migration.PhoneAccountHandleMigrationUtils;
import emergency.CallLogDatabaseUpgrader;

/**
 * One call-log database file: its helper, the upgrader its open needs (the provider sets it before
 * the first open) and the phone-account migration. The main file and the shadow provider's file
 * each have one instance per application context (a new context, as a test host gives each test,
 * opens the files anew).
 */
public final class CallLogDatabaseState {
    private static CallLogDatabaseState instance;
    private static CallLogDatabaseState shadowInstance;

    private final Context context;
    public CallLogDatabaseUpgrader upgrader;
    public final PhoneAccountHandleMigrationUtils phoneAccountHandleMigrationUtils;
    public CallLogDatabaseHelper openHelper;

    CallLogDatabaseState(Context context, String name) {
        this.context = context;
        phoneAccountHandleMigrationUtils = new PhoneAccountHandleMigrationUtils(context);
        new CallLogDatabaseHelper(this, context, name);
    }

    public static synchronized CallLogDatabaseState getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CallLogDatabaseState(context.getApplicationContext(), "calllog.db");
        }
        return instance;
    }

    public static synchronized CallLogDatabaseState getShadowInstance(Context context) {
        if (shadowInstance == null || shadowInstance.context != context.getApplicationContext()) {
            shadowInstance = new CallLogDatabaseState(context.getApplicationContext(), "calllog_shadow.db");
        }
        return shadowInstance;
    }

    public void register(CallLogDatabaseHelper helper) {
        this.openHelper = helper;
    }
}
