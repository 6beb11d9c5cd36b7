/*
 * Static checks and query changes for contact queries that depend on who is calling.
 * isDialerCaller and isPrivilegedPhoneStateDenied inspect the Binder caller's uid, pid and
 * packages. The append methods, the projection-map filters and hasBlockedProjection use those
 * answers to narrow where clauses or drop columns on an SQLiteQueryBuilder. The two instance
 * methods use the BatchNotifier objects given at construction: one for the restricted-request
 * check, the other for a writable database. Binder calling state reflects the real caller only
 * while a binder call is being handled, so these checks belong on that path.
 */
package emergency;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import com.android.providers.contacts.util.sec.BlockedProjectionPredicate;
import com.android.providers.contacts.util.sec.CallerInfo;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;

import app.calllog.BatchNotifier;
import app.calllog.ContactsProvider;
import app.calllog.memo.ContactPinHelper;
import trust.RestrictPolicyGuard;
import com.android.providers.contacts.sec.ProjectionMap;
import R.SimContactUris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class ContactsQueryHelper {
    
    public static final String KOREA_LOCALE_TAG = Locale.KOREA.toString();
    public static final String CHINA_LOCALE_TAG = Locale.CHINA.toString();
    public static final ArrayList regionCodes = new ArrayList();
    public final Context context;
    public final BatchNotifier dbHelperHolder;
    public final BatchNotifier helper;
    
    static {
        regionCodes.add("KOREA");
        regionCodes.add("CHINA");
        regionCodes.add("HKTW");
        regionCodes.add("HONGKONG");
        regionCodes.add("TAIWAN");
        regionCodes.add("VI");
    }
    
    /**
     * The context comes from dbHelperHolder's provider, so that chain must already be set up.
     * helperObject is used only for its database helper in clearStarredForGroup.
     */
    public ContactsQueryHelper(BatchNotifier dbHelperHolder, BatchNotifier helperObject) {
        this.helper = helperObject;
        this.dbHelperHolder = dbHelperHolder;
        this.context = dbHelperHolder.helper.mProvider.getContext();
    }
    
    /**
     * Acts only for dialer callers, and only when account_query_type isn't "all"; it then limits
     * rows to accounts whose sec_supports_uploading isn't 0. The fragment starts with " AND", so
     * the builder's where clause must already hold a condition.
     */
    public static void appendUploadableAccountWhere(SQLiteQueryBuilder builder, Uri uri) {
        if (ContactsQueryHelper.isDialerCaller() && !"all".equals(uri.getQueryParameter("account_query_type"))) {
            Uri adnUri = SimContactUris.ADN_FROM_CONTACTS_URI;
            builder.appendWhere(" AND account_id in (SELECT _id FROM accounts WHERE sec_supports_uploading is not 0)");
        }
    }
    
    /**
     * Uses the same condition as appendUploadableAccountWhere, but tests sec_supports_uploading as
     * a column of the queried table itself rather than through the accounts table.
     */
    public static void appendUploadableWhere(SQLiteQueryBuilder builder, Uri uri) {
        if (ContactsQueryHelper.isDialerCaller() && !"all".equals(uri.getQueryParameter("account_query_type"))) {
            Uri adnUri = SimContactUris.ADN_FROM_CONTACTS_URI;
            builder.appendWhere(" AND sec_supports_uploading is not 0");
        }
    }
    
    /**
     * Returns true only when all of these hold: isDialerCaller rejects the caller; the call comes
     * from this process's own uid, or from a uid that UserHandleWrapper.isSameApp doesn't pair
     * with it; and the package registered for the calling pid lacks READ_PRIVILEGED_PHONE_STATE. A
     * different uid that isSameApp accepts is never denied.
     */
    public static boolean isPrivilegedPhoneStateDenied(Uri uri) {
        int selfUid = Process.myUid();
        int callingUid = Binder.getCallingUid();
        if ((selfUid == callingUid || !UserHandleWrapper.isSameApp(selfUid, callingUid)) && !ContactsQueryHelper.isDialerCaller()) {
            SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
            CallerInfo info = SecCallLogUtils.getCallerRegistry().getCallerInfo(Binder.getCallingPid());
            String pkg = info.packageName;
            // checkPermission returns 0 (PERMISSION_GRANTED) on grant, so any other result counts
            // as denied.
            boolean denied = SecCallLogUtils.getContext().getPackageManager().checkPermission("android.permission.READ_PRIVILEGED_PHONE_STATE", pkg) != 0;
            if (denied) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Scans the whole string, not only its start, for a '+' followed by any character other than
     * '0'. For example, "+8210" and "12+3" give true, while "+010", "123+" and null give false.
     */
    public static boolean containsInternationalPlus(String number) {
        if (number == null) {
            return false;
        }
        boolean found = false;
        int i = 0;
        int length = number.length();
        while (i < length) {
            char c = number.charAt(i);
            if (i != length - 1 && c == '+' && number.charAt(i + 1) != '0') {
                found = true;
                break;
            }
            i = i + 1;
        }
        return found;
    }
    
    public static boolean isDialerCaller() {
        boolean trusted = false;
        SecFeatureHolder secFeatureHolder = SecFeatureHolder.getInstance();
        SecCallLogUtils.getCallerRegistry().getCallerInfo(Binder.getCallingPid());
        PackageManager packageManager = SecCallLogUtils.getContext().getPackageManager();
        int callingUid = Binder.getCallingUid();
        // Uids 0 and 1000 (root and system on Android) pass without a package lookup.
        if (callingUid != 0 && callingUid != 1000) {
            String pkg;
            // A uid can hold several packages. The first one that equals the fixed dialer name, or
            // that isPackageTrusted accepts, ends the loop with true; a null list gives false.
            String[] packages = packageManager.getPackagesForUid(callingUid);
            if (packages == null) {
                return false;
            }
            int packageCount = packages.length;
            for(int i = 0; i < packageCount; i++) {
                pkg = packages[i];
                if ("com.samsung.android.dialer".equals(pkg)) {
                    return true;
                }
                // The guard's holder is initialised before each isPackageTrusted call.
                RestrictPolicyGuard.holder.ensureInitialized();
                if (RestrictPolicyGuard.isPackageTrusted(pkg)) {
                    return true;
                }
            }
        } else {
            trusted = true;
        }
        return trusted;
    }
    
    /**
     * A null map, or a caller that isn't denied, gets the same map object back. Otherwise the two
     * preferred-phone-account columns are removed from the map passed in. The remaining entries
     * are copied into a new ProjectionMap whose sorted key array becomes its columns.
     */
    public static ProjectionMap removeSecurePreferredAccounts(ProjectionMap projectionMap, Uri uri) {
        if (projectionMap == null || !ContactsQueryHelper.isPrivilegedPhoneStateDenied(uri)) {
            return projectionMap;
        }
        projectionMap.remove("sec_preferred_phone_account_name");
        projectionMap.remove("sec_preferred_phone_account_id");
        ProjectionMap filteredProjectionMap = new ProjectionMap();
        Iterator iterator = projectionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            ProjectionMap.putColumn(filteredProjectionMap, (String) entry.getKey(), (String) entry.getValue());
        }
        String[] keys = new String[filteredProjectionMap.size()];
        filteredProjectionMap.keySet().toArray(keys);
        Arrays.sort(keys);
        filteredProjectionMap.columns = keys;
        return filteredProjectionMap;
    }
    
    /**
     * Acts only when the builder already holds a ProjectionMap; any other map, or none, is left as
     * it is. The map is copied first, so the removals in removeSecurePreferredAccounts hit the
     * copy rather than the map the builder held. The result is then set back on the builder.
     */
    public static void applyFilteredProjectionMap(SQLiteQueryBuilder queryBuilder, Uri uri) {
        Map<String, String> projectionMap = queryBuilder.getProjectionMap();
        if (projectionMap instanceof ProjectionMap) {
            ProjectionMap filteredProjectionMap = new ProjectionMap();
            Iterator iterator = ((ProjectionMap) projectionMap).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                ProjectionMap.putColumn(filteredProjectionMap, (String) entry.getKey(), (String) entry.getValue());
            }
            String[] keys = new String[filteredProjectionMap.size()];
            filteredProjectionMap.keySet().toArray(keys);
            Arrays.sort(keys);
            filteredProjectionMap.columns = keys;
            queryBuilder.setProjectionMap(ContactsQueryHelper.removeSecurePreferredAccounts(filteredProjectionMap, uri));
            return;
        }
    }
    
    /**
     * Returns false for a null projection or a caller that isn't denied. Otherwise it returns true
     * when any requested column matches BlockedProjectionPredicate built with 2.
     */
    public static boolean hasBlockedProjection(Uri uri, String[] projection) {
        if (projection == null || !ContactsQueryHelper.isPrivilegedPhoneStateDenied(uri)) {
            return false;
        }
        return Arrays.stream(projection).anyMatch(new BlockedProjectionPredicate(2));
    }
    
    /**
     * A "restricted" query parameter read as true settles the answer at once. Otherwise, a request
     * naming a requesting_package is restricted unless isPackageTrusted accepts that package, and
     * a request naming none is not restricted.
     */
    public final boolean isRestrictedRequest(Uri uri) {
        BatchNotifier dbHelperHolder = this.dbHelperHolder;
        boolean restrictedBoolVal = ContactsProvider.readBooleanQueryParameter(uri, "restricted");
        if (restrictedBoolVal) {
            return true;
        }
        String stringValue = uri.getQueryParameter("requesting_package");
        if (stringValue != null) {
            dbHelperHolder.helper.getDatabaseHelper();
            RestrictPolicyGuard.holder.ensureInitialized();
            return !RestrictPolicyGuard.isPackageTrusted(stringValue);
        } else {
            return false;
        }
    }
    
    /**
     * Sets starred to 0 on every raw contact that has a data row of the group-membership mimetype
     * pointing at groupId. ContactPinHelper.pinStarredContact receives the values before the
     * update runs.
     */
    public final void clearStarredForGroup(long groupMembershipMimetypeId, long groupId, Runnable callback) {
        BatchNotifier helper = this.helper;
        SQLiteDatabase db = helper.helper.getDatabaseHelper().getWritableDatabase();
        ContentValues defaultValues = new ContentValues();
        defaultValues.put("starred", 0);
        ContactPinHelper.pinStarredContact(db, defaultValues);
        // The bind order follows the SQL: the mimetype id fills the JOIN and the group id fills
        // the WHERE. For mimetype 7 and group 42, the arguments are "7" and "42".
        int rowCountUpdatedRows = db.update("raw_contacts", defaultValues, "raw_contacts._id IN ( SELECT raw_contact_id FROM data JOIN groups ON ( mimetype_id=? AND data1=groups._id) WHERE data1=?)", new String[] { Long.toString(groupMembershipMimetypeId), Long.toString(groupId) });
        // callback runs only when the update touched at least one row, so a group with no matching
        // members skips it.
        if (rowCountUpdatedRows > 0) {
            callback.run();
        }
    }
}
