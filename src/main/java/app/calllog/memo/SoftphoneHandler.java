/*
 * Limits call-log reads to the active Softphone account and, through its type field, also serves
 * as a Gson ObjectConstructor and a CacheKey field picker. initSoftphone registers a
 * SoftphoneReceiver once and reads the active account id from a content provider into
 * SoftphoneState.currentAccount. It then notifies observers of the call-log and phone-lookup URIs.
 * applyOwnNumberFilter uses that account and isCallingPackageTrusted to rewrite selections for
 * calls and logs_group. getInstance creates the type-2 singleton together with the single-thread
 * executor that submitTask uses.
 */
package app.calllog.memo;

import kotlin.io.CloseableKt;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.CallLog;
import android.text.TextUtils;

import cache.CacheKey;
import app.calllog.log.AppLog;
import util.StringUtils;
import app.tasks.Task;
import app.tasks.TaskRunner;
import tasks.TaskThreadFactory;
import trust.RestrictPolicyGuard;

import com.android.providers.contacts.util.sec.CallerInfo;
import com.android.providers.contacts.util.sec.PhoneLookupColumns;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.google.gson.internal.ObjectConstructor;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SoftphoneHandler implements ObjectConstructor {
    public static ExecutorService executor;
    public static SoftphoneHandler instance;
    public static SoftphoneHandler secondaryInstance;
    /**
     * Chooses what construct and pickValue return. getInstance uses 2 and SoftphoneState.handler
     * uses 0.
     */
    public final int type;

    /**
     * Restricts [str] to rows of the current Softphone account; untrusted callers get a selection
     * that matches nothing.
     */
    public static String applyOwnNumberFilter(int i, String table, ContentValues contentValues, String str) {
        // When i is -1, the selection passes through unchanged.
        if (i == -1) {
            return str;
        }
        // With the feature off, no filtering is applied.
        if (SoftphoneState.enabled) {
            boolean trusted = isCallingPackageTrusted();
            String empty = "";
            if (!trusted) {
                // 'A' = 'B' is always false, so the rewritten selection returns no rows from any
                // table. Example: "type = 1" becomes "'A' = 'B' AND (type = 1)".
                str = StringUtils.concat("'A' = 'B'", !TextUtils.isEmpty(str) ? StringUtils.concat(" AND (", str, ")") : empty);
            } else if ("calls".equals(table) || "logs_group".equals(table)) {
                if (contentValues != null) {
                    contentValues.remove("samsung_ownnum");
                }
                str = StringUtils.concat(StringUtils.concat("samsung_ownnum = '", SoftphoneState.currentAccount, "'"),
                        !TextUtils.isEmpty(str) ? StringUtils.concat(" AND (", str, ")") : empty);
            }
        }
        return str;
    }

    /**
     * Returns true while the default account is active, or if the calling process belongs to a
     * system app; returns false for user-installed apps, for names no installed app matches and on errors.
     */
    public static boolean isCallingPackageTrusted() {
        boolean z;
        // While the default account is active, every caller passes.
        if ("vnd.sec.contact.phone".equals(SoftphoneState.currentAccount)) {
            return true;
        }
        // The pid of the process behind the current binder call. Outside a binder call, it is this
        // process's own pid.
        int callingPid = Binder.getCallingPid();
        try {
            CallerInfo callerInfo = SecCallLogUtils.getCallerRegistry().getCallerInfo(callingPid);
            String str = callerInfo.packageName;
            // A null name passes. Names already sorted into systemPackages or userPackages are
            // answered from those maps without asking PackageManager.
            if (str == null || SoftphoneState.systemPackages.containsKey(str)) {
                z = true;
            } else if (SoftphoneState.userPackages.containsKey(str)) {
                z = false;
            } else {
                Context context = SoftphoneState.context;
                if (context == null) {
                    // SoftphoneState.context is set only in initSoftphone. Before that this
                    // throws, and the catch below turns the exception into false.
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                    throw null;
                }
                PackageManager packageManager = context.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(128);
                Intrinsics.checkNotNullExpressionValue(installedApplications, "getInstalledApplications(...)");
                // The caller's name is compared with each app's processName, and the first match
                // is recorded in one of the two maps.
                for (ApplicationInfo applicationInfo : installedApplications) {
                    if (Intrinsics.areEqual(applicationInfo.processName, str)) {
                        // Bit 1 is ApplicationInfo.FLAG_SYSTEM.
                        if ((applicationInfo.flags & 1) != 0) {
                            SoftphoneState.systemPackages.put(str, str);
                        } else {
                            SoftphoneState.userPackages.put(str, str);
                        }
                        break;
                    }
                }
                // A name that no installed app matches is not cached and gives false. It is scanned
                // again on the next call.
                z = SoftphoneState.systemPackages.containsKey(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static void submitTask(Task t) {
        // Tasks run one at a time in submission order. executor exists only after getInstance has
        // been called.
        executor.submit(new TaskRunner(t));
    }

    public static SoftphoneHandler getInstance() {
        // The first call creates both the instance and the executor, and later calls return the
        // same object.
        if (instance == null) {
            SoftphoneHandler softphoneHandler = new SoftphoneHandler(2);
            executor = Executors.newSingleThreadExecutor(new TaskThreadFactory());
            instance = softphoneHandler;
        }
        return instance;
    }

    public SoftphoneHandler(int i) {
        this.type = i;
    }

    @Override
    public Object construct() {
        // Types 8 to 15 each yield a different kind of empty collection or map. Every other type,
        // 0 and 2 included, yields a LinkedTreeMap.
        switch (this.type) {
            case 8:
                return new TreeSet<Object>();
            case 9:
                return new LinkedHashSet<Object>();
            case 10:
                return new ArrayDeque<Object>();
            case 11:
                return new ArrayList<Object>();
            case 12:
                return new ConcurrentSkipListMap<Object, Object>();
            case 13:
                return new ConcurrentHashMap<Object, Object>();
            case 14:
                return new TreeMap<Object, Object>();
            case 15:
                return new LinkedHashMap<Object, Object>();
            default:
                return new com.google.gson.internal.LinkedTreeMap<Object, Object>(true);
        }
    }

    public synchronized RestrictPolicyGuard getDefaultManager() {
        RestrictPolicyGuard guard;
        // Creates the shared RestrictPolicyGuard.holder on first use and returns the same object
        // afterwards.
        if (RestrictPolicyGuard.holder == null) {
            RestrictPolicyGuard.holder = new RestrictPolicyGuard();
        }
        guard = RestrictPolicyGuard.holder;
        Intrinsics.checkNotNull(guard);
        return guard;
    }

    public Object pickValue(CacheKey cacheKey) {
        // Type 18 returns primary, and every other type returns secondary.
        switch (this.type) {
            case 18:
                return cacheKey.primary;
            default:
                return cacheKey.secondary;
        }
    }

    public synchronized void initSoftphone(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Does nothing when the feature is off, so context stays unset and currentAccount keeps
        // its default.
        if (!SoftphoneState.enabled) {
            return;
        }
        SoftphoneState.context = context;
        AppLog.logInfoRecorded("SoftphoneHandler", "Softphone init");
        // The receiver is registered only once. Later calls, including those it triggers itself,
        // only refresh the account.
        if (SoftphoneState.receiver == null) {
            SoftphoneState.receiver = new SoftphoneReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.samsung.softphone.action.ACCOUNT_LOGIN_COMPLETED");
            intentFilter.addAction("com.samsung.softphone.action.ACCOUNT_REQUEST_LOGOUT");
            context.registerReceiver(SoftphoneState.receiver, intentFilter);
        }
        // The active-account row is looked up for the current user id.
        Uri uri = Uri.parse("content://com.sec.vsim.attsoftphone.settings/account/active_account/" + UserHandleWrapper.getMyUserId());
        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
        // Resolved into a local and published once after the query. A failed query, an empty
        // cursor or a null account_id leaves the default account in place.
        String account = "vnd.sec.contact.phone";
        try {
            Cursor cursorQuery = context.getContentResolver().query(uri, null, null, null, null);
            if (cursorQuery != null) {
                try {
                    int count = cursorQuery.getCount();
                    AppLog.logInfoRecorded("SoftphoneHandler", "cursor " + cursorQuery + " cursorCount() : " + count);
                    if (cursorQuery.moveToNext()) {
                        // getColumnIndexOrThrow throws if account_id is absent. The inner catch
                        // closes the cursor and rethrows, and the outer catch logs the error, so
                        // the default account stays in place.
                        String string = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("account_id"));
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        account = string;
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(cursorQuery, th);
                    throw th;
                }
                CloseableKt.closeFinally(cursorQuery, null);
            }
        } catch (Exception e) {
            AppLog.logInfoRecorded("SoftphoneHandler", "Softphone exception is occurred : " + e.getMessage());
            e.printStackTrace();
        }
        // The account is assigned even when the lookup failed, so a failed query resets it to the
        // default.
        SoftphoneState.currentAccount = account;
        AppLog.logInfoRecorded("SoftphoneHandler", "Softphone current user " + SoftphoneState.currentAccount);
        Context context2 = SoftphoneState.context;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        context2.getContentResolver().notifyChange(PhoneLookupColumns.CONTENT_URI, null, ContentResolver.NOTIFY_NO_DELAY);
        Context context3 = SoftphoneState.context;
        if (context3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        context3.getContentResolver().notifyChange(CallLog.CONTENT_URI, null, ContentResolver.NOTIFY_NO_DELAY);
        Context context4 = SoftphoneState.context;
        if (context4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        context4.getContentResolver().notifyChange(Uri.parse("content://logs/allcalls"), null, ContentResolver.NOTIFY_NO_DELAY);
    }
}
