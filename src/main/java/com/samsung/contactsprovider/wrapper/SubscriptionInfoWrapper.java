/*
 * Builds a platform SubscriptionInfo once from individual fields and then hands out that same
 * object. Callers can create subscription records this way without calling the platform
 * constructor themselves.
 */
package com.samsung.contactsprovider.wrapper;

import android.graphics.Bitmap;
import android.telephony.SubscriptionInfo;
import android.telephony.UiccAccessRule;

/**
 * Wrapper for {@link android.telephony.SubscriptionInfo}
 */
public class SubscriptionInfoWrapper {
    private final SubscriptionInfo subscriptionInfo;

    public SubscriptionInfoWrapper(int id,
                                   String iccId,
                                   int simSlotIndex,
                                   CharSequence displayName,
                                   CharSequence carrierName,
                                   int nameSource,
                                   int iconTint,
                                   String number,
                                   int dataRoaming,
                                   Bitmap icon,
                                   String mcc,
                                   String mnc,
                                   String countryIso,
                                   boolean isEmbedded,
                                   Object accessRules,
                                   String cardString) {
        // Arguments pass through in the order received. accessRules is cast to a UiccAccessRule
        // array, so null passes but any other type throws ClassCastException.
        subscriptionInfo = new SubscriptionInfo(
                id, iccId, simSlotIndex, displayName, carrierName, nameSource, iconTint, number, dataRoaming, icon, mcc,
                mnc, countryIso, isEmbedded, (UiccAccessRule[]) accessRules, cardString);
    }

    /**
     * Returns the instance built in the constructor; every call gives the same object.
     */
    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }
}
