package com.android.providers.contacts.util.sec;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * The provider's shared helpers: the app context, the caller-info cache, the call-log log types
 * and the accounts named in a URI.
 */
public final class SecCallLogUtils {
    /** The log types of calls (voice, video, VoIP and the other call kinds). */
    private static final String CALL_LOG_TYPES =
            "500, 100, 800, 150, 900, 110, 1100, 1000, 1150, 950, 1350, 1400, 1450, 1500, 1050";
    /** The log types that the logs URIs delete besides the message type: the calls and SMS (300). */
    private static final String DELETABLE_LOG_TYPES = CALL_LOG_TYPES + ", 300";
    /** The message log type: capped apart from calls and left out of the call lists. */
    private static final String MESSAGE_LOG_TYPE = "200";

    private SecCallLogUtils() {
    }

    public static Context getContext() {
        return ApplicationUtil.getContext();
    }

    public static Context getAppContext() {
        return ApplicationUtil.getContext();
    }

    /** The cache that maps a calling pid to its package. */
    public static SecFeatureHolder getCallerRegistry() {
        return SecFeatureHolder.getInstance();
    }

    /**
     * Checks that this runs in the app's own process (the held context is the Application, not a
     * context lent by another app); throws IllegalStateException otherwise.
     */
    public static void verifyCaller() {
        Context context = getContext();
        if (!(context instanceof Application)) {
            throw new IllegalStateException("not executed on the application context: " + context);
        }
    }

    /** The user-unlock state matters only in the app's own process; elsewhere the fallback is used. */
    public static boolean isUnlockCheckRequired() {
        return getContext() instanceof Application;
    }

    /** Whether the device keeps a call log at all (it can make voice calls). */
    public static boolean isCallLogEnabled() {
        TelephonyManager telephonyManager = getContext().getSystemService(TelephonyManager.class);
        return telephonyManager != null && telephonyManager.isVoiceCapable();
    }

    public static String getCallLogTypes() {
        return CALL_LOG_TYPES;
    }

    public static String getFirstLogType() {
        return DELETABLE_LOG_TYPES;
    }

    public static String getSecondLogType() {
        return MESSAGE_LOG_TYPE;
    }

    public static String getHiddenLogTypes() {
        return MESSAGE_LOG_TYPE;
    }

    /** The accounts named by the account_name/account_type parameters of the uri. */
    public static ArrayList<Account> getAccounts(Uri uri) {
        return new ArrayList<>(AccountUtils.parseAccounts(uri));
    }

    public static String exceptionMessage(Context context, String message, Uri uri) {
        return UriExceptionMessageUtils.buildExceptionMessage(context, message, uri);
    }

    public static SimSlotRegistry getSimInfo() {
        return new SimSlotRegistry(getContext());
    }

    /**
     * Whether the contacts sync adapter of info (accountName holds its authority) belongs to an
     * installed authenticator and supports uploading (AnalyticsUtils.resolveSupportsUploading).
     */
    public static boolean hasSyncAdapter(Context context, android.accounts.AuthenticatorDescription[] authenticators, AccountInfo info) {
        boolean hasAuthenticator = false;
        for (android.accounts.AuthenticatorDescription authenticator : authenticators) {
            if (authenticator.type.equals(info.accountType)) {
                hasAuthenticator = true;
            }
        }
        if (!hasAuthenticator) {
            return false;
        }
        for (android.content.SyncAdapterType adapterType : android.content.ContentResolver.getSyncAdapterTypes()) {
            if (adapterType.accountType.equals(info.accountType) && adapterType.authority.equals(info.accountName)) {
                return adapterType.supportsUploading();
            }
        }
        return false;
    }
}
