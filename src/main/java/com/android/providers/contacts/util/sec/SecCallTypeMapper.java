package com.android.providers.contacts.util.sec;

import android.content.ContentValues;

import java.util.Set;

/**
 * The vendor call types and service types. Rows written before call-log upgrade 106 carry them in
 * their old two-digit form (types 11-18 and 50, service types 21-60); the current value is a
 * hundred times the old one (11 becomes 1100, 12 becomes 1200, 16 becomes 1600), the form the
 * duration and roaming counters read.
 */
public final class SecCallTypeMapper {
    private static final Set<Integer> OLD_CALL_TYPES = Set.of(11, 12, 13, 14, 15, 16, 17, 18, 50);
    private static final Set<Integer> OLD_SERVICE_TYPES = Set.of(21, 22, 25, 30, 31, 40, 41, 60);

    /** The current vendor call types, as an SQL list. */
    static final String CALL_TYPES = "1100, 1200, 1300, 1400, 1500, 1600, 1700, 1800, 5000";

    /** The message log type, trimmed with the calls under the one row cap. */
    public static final int[] extraLogTypes = {200};

    private SecCallTypeMapper() {
    }

    /** The current form of an old call type, or 0 when the type is not an old one. */
    public static int mapCallType(int type) {
        return OLD_CALL_TYPES.contains(type) ? type * 100 : 0;
    }

    /** The current form of an old service type, or 0 when it is not an old one. */
    public static int mapServiceType(int serviceType) {
        return OLD_SERVICE_TYPES.contains(serviceType) ? serviceType * 100 : 0;
    }

    /**
     * With the Korea caller-ID feature on, type 1200 (an incoming call that counts toward neither
     * the dial nor the receive total there) leaves the duration totals alone.
     */
    public static boolean isExcludedFromDuration(ContentValues values) {
        Integer type = values.getAsInteger("type");
        return LoadCscFeatureUtils.getInstance().getEnableCallerIdSearch4Korea() && type != null && type == 1200;
    }

    /** Only calls count toward the roaming score: a row of another log type (a message) is skipped. */
    public static boolean shouldSkipRoaming(ContentValues values) {
        Integer logType = values.getAsInteger("logtype");
        return logType != null && !(", " + SecCallLogUtils.getCallLogTypes() + ",").contains(", " + logType + ",");
    }

    /**
     * The sync adapters that the installed services declare (ProviderHelper's sync adapter list),
     * each as an AccountInfo of its account type and authority.
     */
    public static java.util.Collection getAccountEntries(android.content.Context context) {
        java.util.List adapterTypes = (java.util.List) new app.calllog.memo.ProviderHelper(1, context).get();
        java.util.ArrayList entries = new java.util.ArrayList(adapterTypes.size());
        for (Object adapterType : adapterTypes) {
            android.content.SyncAdapterType type = (android.content.SyncAdapterType) adapterType;
            entries.add(new AccountInfo(type.accountType, type.authority));
        }
        return entries;
    }
}
