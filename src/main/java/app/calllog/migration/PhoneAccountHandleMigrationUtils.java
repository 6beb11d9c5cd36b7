package app.calllog.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import app.calllog.log.AppLog;

import java.util.List;

/**
 * Moves the phone account id of telephony call rows from the SIM's ICC id to its subscription id:
 * prepare marks the rows pending, migrate rewrites those whose SIM is active and clears their mark.
 * Rows of a SIM that is not inserted stay pending until it is.
 */
public final class PhoneAccountHandleMigrationUtils {
    static final String TELEPHONY_COMPONENT_NAME =
            "com.android.phone/com.android.services.telephony.TelephonyConnectionService";

    public final SubscriptionManager subscriptionManager;

    public PhoneAccountHandleMigrationUtils(Context context) {
        subscriptionManager = context.getSystemService(SubscriptionManager.class);
    }

    public void prepare(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("is_call_log_phone_account_migration_pending", 1);
        db.update("calls", values, "subscription_component_name = ?", new String[]{TELEPHONY_COMPONENT_NAME});
    }

    public void migrate(SQLiteDatabase db) {
        List<SubscriptionInfo> subscriptions = subscriptionManager != null
                ? subscriptionManager.getActiveSubscriptionInfoList() : null;
        if (subscriptions == null) {
            return;
        }
        for (SubscriptionInfo info : subscriptions) {
            ContentValues values = new ContentValues();
            values.put("subscription_id", String.valueOf(info.getSubscriptionId()));
            values.put("is_call_log_phone_account_migration_pending", 0);
            int count = db.update("calls", values, "subscription_id = ? AND subscription_component_name = ?"
                    + " AND is_call_log_phone_account_migration_pending = 1",
                    new String[]{info.getIccId(), TELEPHONY_COMPONENT_NAME});
            AppLog.info("PhoneAccountHandleMigrationUtils", "migrate subId(" + info.getSubscriptionId() + ") : " + count);
        }
    }
}
