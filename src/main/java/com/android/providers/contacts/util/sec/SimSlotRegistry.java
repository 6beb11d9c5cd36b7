package com.android.providers.contacts.util.sec;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/** Looks up the SIM in each slot through the platform's subscription manager. */
public final class SimSlotRegistry {
    /** A slot with no SIM in it. */
    public static final SimSlotInfo DEFAULT = new SimSlotInfo(null);

    private final Context context;

    public SimSlotRegistry(Context context) {
        this.context = context;
    }

    public SimSlotInfo getSlotInfo(int slotId) {
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        SubscriptionInfo info = manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
        if (info == null || info.getDisplayName() == null) return DEFAULT;
        return new SimSlotInfo(info.getDisplayName().toString());
    }
}
