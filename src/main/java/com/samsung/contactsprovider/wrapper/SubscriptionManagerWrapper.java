/*
 * Static pass-throughs to subscription manager lookups by SIM slot and for all subscriptions, plus
 * a factory for a Mockito mock of the manager.
 */
package com.samsung.contactsprovider.wrapper;

import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

import org.mockito.Mockito;

public class SubscriptionManagerWrapper {
    public static SubscriptionInfo getActiveSubscriptionInfoForSimSlotIndex(
            SubscriptionManager subscriptionManager, int slotIndex) {
        return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
    }

    public static List<SubscriptionInfo> getAllSubscriptionInfoList(
            SubscriptionManager subscriptionManager) {
        return subscriptionManager.getAllSubscriptionInfoList();
    }

    public static SubscriptionManager getMockSubscriptionManager() {
        // Until a test stubs them, the mock's methods return Mockito defaults such as null, zero,
        // false or empty lists.
        return Mockito.mock(SubscriptionManager.class);
    }
}
