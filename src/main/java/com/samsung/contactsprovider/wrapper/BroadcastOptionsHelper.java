/*
 * Static helpers that set policies on broadcast options and send a broadcast that carries an
 * options bundle.
 */
package com.samsung.contactsprovider.wrapper;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class BroadcastOptionsHelper {

    public static BroadcastOptions applyDeferralPolicy(BroadcastOptions options) {
        return options.setDeferralPolicy(2);
    }

    public static void sendBroadcastWithOptions(
            Context context, Intent intent, Bundle options) {
        // No receiver permission is required, so any receiver registered for the intent can get
        // it.
        context.sendBroadcast(intent, /* receiverPermission= */null, options);
    }

    public static BroadcastOptions applyDeliveryGroupPolicy(BroadcastOptions options) {
        return options.setDeliveryGroupPolicy(1);
    }
}
