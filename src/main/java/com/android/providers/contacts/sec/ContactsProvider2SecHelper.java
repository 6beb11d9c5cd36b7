/*
 * Gathers provider-side helpers for contacts. Caller checks decide whether the
 * preferred-phone-account columns are hidden or refused, and other methods append SQL fragments to
 * a SQLiteQueryBuilder for search, directory and uploading-account filters. Maintenance work
 * covers emergency, raw_contacts, contacts and profile_relation rows. Instance methods reach the
 * database and provider only through the two nested interfaces given to the constructor. The
 * static caller checks read the Binder calling pid and uid, so their answer reflects the caller
 * only while an incoming binder call is being handled, and isTestMode lets test-supplied caller
 * packages override them.
 */
package com.android.providers.contacts.sec;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.sec.restrictions.RestrictionsPolicyGuard;
import com.android.providers.contacts.seccommon.SecConstants;
import com.android.providers.contacts.util.sec.ApplicationUtil;
import com.android.providers.contacts.util.sec.ContactsProviderUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.CallerInfo;
import com.android.providers.contacts.util.sec.SecFeatureHolder;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.android.providers.contacts.util.sec.testhelper.ContactsProvider2SecTestHelper;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongConsumer;
import java.util.function.UnaryOperator;

public class ContactsProvider2SecHelper {
    /**
     * These are Locale.toString forms, ko_KR and zh_CN. checkLocaleChange matches them as prefixes
     * of the previous locale and as substrings of the current one.
     */
    public static final String koreaLocaleTag = Locale.KOREA.toString();
    public static final String chinaLocaleTag = Locale.CHINA.toString();

    public final ContactsDatabaseHelperInterface contactsDatabaseHelper;
    public final ContactsProviderInterfaces providerInterfaces;
    public final Context context;

    /**
     * Database access for the instance methods; each writing method calls getWritableDatabase
     * itself instead of keeping the database in a field.
     */
    public interface ContactsDatabaseHelperInterface {
        SQLiteDatabase getWritableDatabase();

        long getMimetypeId(String mimetype);

        long getNameMimetypeId();
    }

    /**
     * Provider callbacks used by the instance methods. normalizeNumber and isPhoneNumber feed the
     * phone-number branch of appendSearchWhere, and isAllowedPackage decides isRestrictedRequest.
     */
    public interface ContactsProviderInterfaces {
        Context getContext();

        boolean isAllowedPackage(String packageName);

        boolean getBooleanQueryParameter(Uri uri, String param, boolean defVal);

        String getQueryParameter(Uri uri, String param);

        void applyGroupValues(SQLiteDatabase db, ContentValues values);

        String normalizeNumber(String phoneNumber);

        boolean isPhoneNumber(String number);
    }

    public ContactsProvider2SecHelper(ContactsProviderInterfaces providerInterfaces,
            ContactsDatabaseHelperInterface contactsDatabaseHelper) {
        this.contactsDatabaseHelper = contactsDatabaseHelper;
        this.providerInterfaces = providerInterfaces;

        // The context is read once here from the provider interface, whereas the static methods
        // use ApplicationUtil.getContext instead.
        context = providerInterfaces.getContext();
    }

    public static boolean isAllowedCaller(boolean isTestMode) {
        // In test mode, a caller package injected through the test helper replaces every real
        // check, and only one fixed package name passes.
        if (isTestMode && !TextUtils.isEmpty(ContactsProvider2SecTestHelper.getCallerPackageNameForTest())) {
            return ("com.samsung.granted.apps".equals(
                    ContactsProvider2SecTestHelper.getCallerPackageNameForTest()));
        }

        int pid = Binder.getCallingPid();
        CallerInfo info = SecFeatureHolder.getInstance().getCallerInfo(pid);
        // Test mode also admits the process named android.process.acore, as resolved from the
        // calling pid.
        if (isTestMode && info.packageName != null && info.packageName
                .equals("android.process.acore")) {
            return true;
        }

        Context context = ApplicationUtil.getContext();
        PackageManager pm = context.getPackageManager();
        int uid = Binder.getCallingUid();
        // Root and system callers are always allowed
        if (uid == 0 || uid == android.os.Process.SYSTEM_UID) {
            return true;
        }

        // A uid can map to several packages that share it, and one passing package is enough:
        // either the fixed dialer name or one that passes the restrictions signature check. A uid
        // with no packages is refused.
        String[] calledPackageNames = pm.getPackagesForUid(uid);
        if (calledPackageNames == null) {
            return false;
        }
        for (String packageName : calledPackageNames) {
            if ("com.samsung.android.dialer".equals(packageName)) {
                return true;
            }

            if (RestrictionsPolicyGuard.getInstance().checkPackageSignature(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCallerSameApp() {
        /* Checks if a given uid is of the same app*/
        int myUid = android.os.Process.myUid();
        int callerUid = Binder.getCallingUid();
        // Equal uids leave the result false; only a different uid is handed to
        // UserHandleWrapper.isSameApp.
        boolean isCallerSameApp = false;
        if (myUid != callerUid) {
            isCallerSameApp = UserHandleWrapper.isSameApp(myUid, callerUid);
        }
        return isCallerSameApp;
    }

    public static boolean hasPhonePrivilegedPermission() {
        int pid = Binder.getCallingPid();
        CallerInfo info = SecFeatureHolder.getInstance().getCallerInfo(pid);

        PackageManager pm = ApplicationUtil.getContext().getPackageManager();
        // The permission is checked for the package that SecFeatureHolder resolves from the
        // calling pid, not for the calling uid directly.
        return pm.checkPermission("android.permission.READ_PRIVILEGED_PHONE_STATE",
                info.packageName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isRestrictedCaller(Uri uri, boolean isTestMode) {
        // In test mode a testCallerPackage query parameter decides alone, and any value other than
        // the fixed granted name counts as restricted.
        if (isTestMode && uri.getQueryParameter("testCallerPackage") != null) {
            return !"com.samsung.granted.apps".equals(uri.getQueryParameter(
                    "testCallerPackage"));
        }

        // The checks run in order and stop at the first that passes, so package-manager lookups
        // are skipped for callers from the same app.
        return !(isCallerSameApp() || isAllowedCaller(isTestMode) || hasPhonePrivilegedPermission());
    }

    /**
     * Exact, case-sensitive match against the two columns withheld from restricted callers.
     */
    public static boolean isPreferredPhoneAccountColumn(String columnName) {
        return columnName.equals("sec_preferred_phone_account_name")
                || columnName.equals("sec_preferred_phone_account_id");
    }

    public static ProjectionMap removePreferredPhoneAccountProjection(ProjectionMap projection, Uri uri,
            boolean isTestMode) {
        // The given map is changed in place and then rebuilt through the builder. For a null map
        // or an unrestricted caller, the argument comes back as it was.
        if (projection != null && isRestrictedCaller(uri, isTestMode)) {
            projection.remove("sec_preferred_phone_account_name");
            projection.remove("sec_preferred_phone_account_id");
            projection = ProjectionMap.builder().addAll(projection).build();
        }
        return projection;
    }

    public static void stripPreferredPhoneAccountProjection(SQLiteQueryBuilder qb, Uri uri, boolean isTestMode) {
        // Nothing happens when the builder holds no map or a plain Map. For a ProjectionMap, a
        // rebuilt map is filtered and the result is set back on the builder.
        Map<String, String> projection = qb.getProjectionMap();
        if (projection instanceof ProjectionMap) {
            projection = removePreferredPhoneAccountProjection(
                    ProjectionMap.builder().addAll((ProjectionMap) projection).build(), uri, isTestMode);
            qb.setProjectionMap(projection);
        }
    }

    public void migrateProfileRelation(SharedPreferences prefs, String currentLocale,
            String privacyPolicyAgreedLocale,
            DataRowHandlerForProfileRelationInterface dataRowHandler) {
        // The preference key is the privacyPolicyAgreedLocale argument, and its stored value is
        // the locale recorded earlier.
        String preferenceAgreedLocale = prefs.getString(privacyPolicyAgreedLocale, null);

        if (TextUtils.isEmpty(preferenceAgreedLocale) || TextUtils.isEmpty(currentLocale)) {
            return;
        }
        // The first and last characters are dropped, so a stored "[en_US]" gives "en_US". A
        // two-character value leaves an empty string and stops here.
        String prevLocale = preferenceAgreedLocale.substring(1, preferenceAgreedLocale.length() - 1);
        if (TextUtils.isEmpty(prevLocale)) {
            return;
        }

        // Zero means there is no switch that needs migration, for example an unchanged locale or a
        // move from Korean to Chinese.
        int changedPinyinType = checkLocaleChange(currentLocale, prevLocale);

        if (changedPinyinType == 0) {
            return;
        }

        SQLiteDatabase db = contactsDatabaseHelper.getWritableDatabase();

        // Only profile_relation rows are read, in _id order. Each row's data2 text goes to the
        // handler together with the change type, which is 1, 2 or 3 at this point.
        String whereClause = "data.mimetype_id=" + String.valueOf(contactsDatabaseHelper.getMimetypeId(
                "vnd.android.cursor.item/profile_relation"));
        try (Cursor c = db.query("data", new String[] {
                "_id", "data2"
        }, whereClause, null, null, null, "_id")) {
            while (c.moveToNext()) {
                long dataId = c.getLong(0);
                String relation = c.getString(1);

                dataRowHandler.handleRow(db, dataId, relation, changedPinyinType);
            }
        }
    }

    public void updateStarredInGroup(long mimetypeId, long groupId, boolean starred, Runnable task) {
        SQLiteDatabase db = contactsDatabaseHelper.getWritableDatabase();
        ContentValues starredValues = new ContentValues();
        starredValues.put("starred", starred ? 1 : 0);
        // Provider-specific group values are merged into the update before it runs.
        providerInterfaces.applyGroupValues(db, starredValues);

        // Targets raw contacts that own a data row of the given mimetype whose data1 is the group
        // id. The join with groups also requires that group row to exist.
        int rowsAffected = db.update("raw_contacts", starredValues,
                "raw_contacts._id IN ( SELECT raw_contact_id FROM data JOIN groups"
                        + " ON ( mimetype_id=? AND data1=groups._id) WHERE data1=?)",
                new String[] {
                        Long.toString(mimetypeId), Long.toString(groupId)
                });
        // The callback runs only when at least one raw contact changed.
        if (rowsAffected > 0) {
            task.run();
        }
    }

    public boolean hasPreferredPhoneAccountValues(ContentValues values, Uri uri, boolean isTestMode) {
        // A null values returns false without checking the caller. Otherwise a restricted caller
        // counts only if it writes one of the two account columns.
        return values != null && isRestrictedCaller(uri, isTestMode) && (
                values.containsKey("sec_preferred_phone_account_name")
                        || values.containsKey("sec_preferred_phone_account_id"));
    }

    public boolean hasPreferredPhoneAccountColumns(String[] projection, Uri uri, boolean isTestMode) {
        // Same rule for a query projection: a null projection returns false before any caller
        // check.
        return projection != null && isRestrictedCaller(uri, isTestMode) && Arrays.stream(projection)
                .anyMatch(column -> isPreferredPhoneAccountColumn(column));
    }

    /**
     * Plain pass-through to the emergency table; the selection and its arguments reach SQLite
     * unchanged, and the affected row count is returned.
     */
    public int deleteEmergency(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete("emergency", selection, selectionArgs);
    }

    public int updateEmergency(SQLiteDatabase db, ContentValues cv, String selection, String[] selectionArgs) {
        return db.update("emergency", cv, selection, selectionArgs);
    }

    public int updateEmergencyWithName(SQLiteDatabase db, ContentValues cv, String contactId) {
        // The caller's values are copied so the added name does not appear in them afterwards.
        ContentValues cvForEmergencyTable = new ContentValues();
        cvForEmergencyTable.putAll(cv);

        String selection = "_id=?";
        String selectionArgs[] = { contactId };

        // Without a name, the number is stored as the name, so updating number 0123 alone also
        // sets name 0123. If number is absent too, name is set to null.
        if (!cvForEmergencyTable.containsKey("name")) {
            cvForEmergencyTable.put("name", cvForEmergencyTable.getAsString("number"));
        }
        return db.update("emergency", cvForEmergencyTable, selection, selectionArgs);
    }

    public void appendDefaultDirectoryJoin(StringBuilder join, long directory, String contactIdColumn) {
        // Only directory 0 gets the join, which limits rows to contact ids listed in
        // default_directory. Other directories leave the text unchanged.
        if (directory == 0L) {
            join.append(" JOIN ( SELECT _id AS d_id FROM default_directory) ON (d_id =")
                    .append(contactIdColumn)
                    .append(")");
        }
    }

    public void appendUploadingAccountFilter(SQLiteQueryBuilder qb, Uri uri,
            boolean isTestMode) {
        // Applies to allowed callers unless the URI asks for account_query_type=all. The fragment
        // starts with AND, so the builder must already hold a where clause, and it keeps accounts
        // whose sec_supports_uploading differs from the not-validated value.
        if (isAllowedCaller(isTestMode) && !("all".equals(
                uri.getQueryParameter("account_query_type")))) {
            StringBuilder sb = new StringBuilder();
            sb.append(" AND account_id in (SELECT _id FROM accounts WHERE ");
            sb.append("sec_supports_uploading");
            sb.append(" is not ").append(SecConstants.TN_VALIDATION_NOT_VALIDATED).append(")");
            qb.appendWhere(sb.toString());
        }
    }

    public void appendSearchWhere(Uri uri, SQLiteQueryBuilder qb, String queryString,
            UnaryOperator<String> phoneNumberNormalizer) {
        // The filter text is the last path segment
        String filterParam = uri.getLastPathSegment();
        // An empty last segment is treated the same as no filter.
        if (TextUtils.isEmpty(filterParam)) {
            filterParam = null;
        }

        // If there is nothing to search for return an empty result.
        if (filterParam == null) {
            // The constant false clause makes the query return no rows.
            qb.appendWhere(" 0 ");
        } else {
            // Start the where clause (match per name, OR per phone number)
            StringBuilder sb = new StringBuilder();
            // The finished clause reads (_id IN (name match) OR (second part)), and the closing
            // parentheses for both are appended at the end.
            sb.append(" (_id IN (");

            // Part 1: match per name
            sb.append("SELECT _id FROM data WHERE mimetype_id=");
            sb.append(contactsDatabaseHelper.getNameMimetypeId());
            sb.append(" AND ");
            sb.append("data1");
            sb.append(" LIKE ");
            // The filter plus % is quoted as one SQL literal, so names starting with the filter
            // match.
            DatabaseUtils.appendEscapedSQLString(sb, filterParam + "%");
            sb.append(" ) OR (");

            // Part 2: match per normalized name or phone number
            boolean searchExecuted = false;
            String normalizedNumber = "";
            // Filters containing @ skip the second part, which then becomes the constant 0.
            if (!filterParam.contains("@")) {
                String escapedQuery = filterParam;
                boolean hasLikeWildcards = escapedQuery.contains("%") || escapedQuery.contains("_");
                if (hasLikeWildcards) {
                    // User % and _ are backslash-escaped, and spaces are removed before wrapping
                    // in %...%. So "a_b c" becomes '%a\_bc%' with ESCAPE '\', while filters
                    // without wildcards get no ESCAPE clause.
                    escapedQuery = escapedQuery.replace("%", "\\%")
                            .replace("_", "\\_");
                }
                String normalizedEscapedString = DatabaseUtils.sqlEscapeString(
                        "%" + escapedQuery.replace(" ", "") + "%");
                sb.append(
                        "raw_contact_id IN (SELECT raw_contacts._id FROM search_index JOIN raw_contacts ON (search_index.contact_id=raw_contacts.contact_id) WHERE ");
                sb.append("sec_name LIKE " + normalizedEscapedString);
                if (hasLikeWildcards) {
                    sb.append(" ESCAPE '\\'");
                }
                sb.append(")");
                // Marking the part as used keeps the trailing 0 from being appended.
                searchExecuted = true;

                // Full-text name match when normalizing does not change the spaceless filter
                if (phoneNumberNormalizer.apply(filterParam).equals(filterParam.replace(" ", ""))) {
                    if (queryString.length() > 0) {
                        sb.append(" OR raw_contact_id IN (SELECT raw_contacts._id" +
                                " FROM search_index JOIN raw_contacts ON (search_index.contact_id=raw_contacts.contact_id)" +
                                " WHERE name MATCH ");
                        DatabaseUtils.appendEscapedSQLString(sb, queryString);
                        sb.append(")");
                    }
                }

                // A filter that looks like a phone number is normalized and matched anywhere
                // inside phone_lookup.normalized_number. An empty normalized result adds no
                // clause.
                if (providerInterfaces.isPhoneNumber(filterParam)) {
                    normalizedNumber = providerInterfaces.normalizeNumber(filterParam);
                }
                if (!TextUtils.isEmpty(normalizedNumber)) {
                    sb.append(" OR ");
                    sb.append("_id IN (SELECT DISTINCT data_id FROM phone_lookup WHERE normalized_number LIKE ");
                    DatabaseUtils.appendEscapedSQLString(sb, "%" + normalizedNumber + "%");
                    sb.append(")");
                    searchExecuted = true;
                }
            }

            // Keeps the OR group from being an empty pair of parentheses, which SQLite would
            // reject.
            if (!searchExecuted) {
                sb.append("0");
            }
            sb.append("))");
            qb.appendWhere(sb.toString());
        }
    }

    public void appendUploadingAccountWhere(SQLiteQueryBuilder qb, Uri uri,
            boolean isTestMode) {
        // Same conditions as appendUploadingAccountFilter, but the column of the queried rows is
        // compared directly instead of through the accounts subquery.
        if (isAllowedCaller(isTestMode) && !("all".equals(
                uri.getQueryParameter("account_query_type")))) {
            StringBuilder sb = new StringBuilder();
            sb.append(" AND ");
            sb.append("sec_supports_uploading");
            sb.append(" is not ").append(SecConstants.TN_VALIDATION_NOT_VALIDATED);
            qb.appendWhere(sb.toString());
        }
    }

    // Recovers raw_contacts with a null contact_id: not-in-trash rows get their contact_id back,
    // in-trash rows have their contact deleted or recovered
    public void recoverOrphanRawContacts(SQLiteDatabase db, LongConsumer longConsumer) {
        // The atomic counters act as mutable holders that the forEach lambda can update.
        AtomicInteger deletedContacts = new AtomicInteger();
        AtomicInteger recoveredNotInTrashContacts = new AtomicInteger();

        ArrayList<String> inTrashRecoveryContacts = new ArrayList<>();
        // Check and update not in trash raw_contact related contact_id is null
        Cursor c = null;

        try {
            // First pass: for each contact whose name raw contact has a null contact_id and
            // sec_in_trash 0 or 4, the contact's _id is written back into that raw contact.
            c = db.rawQuery("select raw_contacts._id as r_id " +
                    ",contacts._id as c_id from contacts join raw_contacts on ( raw_contacts._id = contacts.name_raw_contact_id)" +
                    " where contact_id is null"
                    + " AND ("
                    + "sec_in_trash" + " = " + 0
                    + " OR "
                    + "sec_in_trash" + " = " + 4 + ")",
                    null);
            if (c != null && c.getCount() != 0) {
                CpLog.h("ContactsProvider2SecHelper", c.getCount() + " raw_contacts found not in trash " + "(contact_id is null): ", null);

                ContentValues values = new ContentValues();
                int cnt = 0;
                while (c.moveToNext()) {
                    String raw_contact_id = c.getString(c.getColumnIndexOrThrow("r_id"));
                    String contact_id = c.getString(c.getColumnIndexOrThrow("c_id"));
                    values.put("contact_id", contact_id);
                    db.update("raw_contacts", values, "_id = ? ",
                            new String[] {
                                    raw_contact_id
                            });
                    cnt = cnt + 1;
                    // One ContentValues is reused for every row, so it is cleared after each
                    // update.
                    values.clear();
                }
                CpLog.h("ContactsProvider2SecHelper", "Recovered contact_id is null in raw_contacts table." + " cnt : " + cnt, null);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Check and update in trash raw_contact related contact_id is null
        try {
            // Second pass runs the same join for sec_in_trash 1 or 3. Only contact ids are
            // gathered here, so deletes run after this cursor is closed.
            c = db.rawQuery("select raw_contacts._id as r_id " +
                    ",contacts._id as c_id from contacts join raw_contacts on ( raw_contacts._id = contacts.name_raw_contact_id)" +
                    " where contact_id is null"
                    + " AND ("
                    + "sec_in_trash" + " = " + 1
                    + " OR "
                    + "sec_in_trash" + " = " + 3 + ")",
                    null);

            if (c != null && c.getCount() != 0) {
                CpLog.h("ContactsProvider2SecHelper", c.getCount() + " raw_contacts found in trash " + "(contact_id is null): ", null);
                while (c.moveToNext()) {
                    String contact_id = c.getString(c.getColumnIndexOrThrow("c_id"));
                    inTrashRecoveryContacts.add(contact_id);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Each gathered id is decided separately, and an exception for one id is caught inside
        // without stopping the rest.
        inTrashRecoveryContacts.forEach((n) ->
                deleteOrRecoverContact(db, deletedContacts, longConsumer, recoveredNotInTrashContacts, n));

        // The summary is logged only when something was deleted or handed to the consumer.
        if (deletedContacts.get() != 0 || recoveredNotInTrashContacts.get() != 0) {
            CpLog.h("ContactsProvider2SecHelper", "raw_contacts found in trash (contact_id is null)"
                    + " deleteContacts : " + deletedContacts + " notInTrashRecovered : " + recoveredNotInTrashContacts,
                    null);
        }
    }

    // Deletes the contact when none of its raw_contacts is out of trash, otherwise hands its id to the consumer
    public static void deleteOrRecoverContact(SQLiteDatabase db, AtomicInteger deletedContacts,
            LongConsumer longConsumer, AtomicInteger recoveredNotInTrashContacts, String contactId) {
        try {
            // A contact with no raw contact at sec_in_trash 0 or 4 is deleted, and the deleted row
            // count is added. Otherwise its id is parsed and passed to the consumer, and the
            // recovered counter grows by one.
            if (DatabaseUtils.longForQuery(db,
                    "SELECT COUNT(*) FROM raw_contacts WHERE contact_id =? AND (sec_in_trash = 0 OR sec_in_trash = 4)",
                    new String[] {
                            contactId
                    }) == 0L) {
                deletedContacts.addAndGet(db.delete("contacts", "_id =?", new String[] {
                        contactId
                }));
            } else {
                longConsumer.accept(Long.parseLong(contactId));
                recoveredNotInTrashContacts.getAndIncrement();
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric id in Long.parseLong, is printed and then
            // swallowed.
            e.printStackTrace();
        }
    }

    public final int checkLocaleChange(String currentLocale, String prevLocale) {
        int changedPinyinType = 0;
        // Traced cases: en_US to ko_KR gives 1, en_US to zh_CN gives 2 and zh_CN to ko_KR gives 3.
        // ko_KR to zh_CN, or an unchanged locale, gives 0.
        if (!prevLocale.startsWith(koreaLocaleTag)
                && !prevLocale.startsWith(chinaLocaleTag)
                && currentLocale.contains(koreaLocaleTag)) {
            changedPinyinType = 1;
            CpLog.a("ContactsProvider2SecHelper", "Locale has changed from English(or others) to Korean", null);
        } else if (!prevLocale.startsWith(chinaLocaleTag)
                && !prevLocale.startsWith(koreaLocaleTag)
                && currentLocale.contains(chinaLocaleTag)) {
            changedPinyinType = 2;
            CpLog.a("ContactsProvider2SecHelper", "Locale has changed from English(or others) to Chinese", null);
        } else if (prevLocale.startsWith(chinaLocaleTag) && currentLocale.contains(koreaLocaleTag)) {
            changedPinyinType = 3;
            CpLog.a("ContactsProvider2SecHelper", "Locale has changed from Chinese to Korean", null);
        }
        return changedPinyinType;
    }

    public boolean isCallerTrustedPackage() {
        // Every package sharing the calling uid is tested, and one allowed package is enough; a
        // null package list gives false.
        String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null) {
            return false;
        }
        for (String p : packages) {
            if (ContactsProviderUtils.isAllowedPackage(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the device is configured for one of the listed regions
     */
    public boolean isKoreanOrChineseRegion() {
        // Model flags are checked first; otherwise the configured country string must equal one of
        // the listed names exactly.
        if (LoadCscFeatureUtils.getInstance().isKoreaModel() || LoadCscFeatureUtils.getInstance().isChinaModel()) {
            return true;
        }
        if (LoadCscFeatureUtils.getInstance().isTaiwanModel()) {
            return true;
        }
        String country = LoadCscFeatureUtils.getInstance().getCountry();
        return "KOREA".equals(country) || "CHINA".equals(country)
                || "HKTW".equals(country) || "HONGKONG".equals(country)
                || "TAIWAN".equals(country)
                || "VI".equals(country);
    }

    /**
     * @return true if the phone number contains a '+' that is followed by a digit other than '0'
     */
    public boolean hasInternationalPrefix(String number) {
        if (number == null) {
            return false;
        }

        boolean result = false;
        int len = number.length();

        // The loop stops at the last character, so a trailing + never counts. The next character
        // is only checked for not being '0': "+82" and "+-" give true, "+01" gives false, and
        // "+0+1" gives true through its second +.
        for (int i = 0; i < len; i++) {
            char ch = number.charAt(i);

            if (i == len - 1) {
                // A trailing "+" has no following digit.
                break;
            }

            if (ch == '+' && number.charAt(i + 1) != '0') {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isUpdateAllowed(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, String table,
            String[] projection, int projectionIndex) {
        // One fixed sync package skips every later check.
        CallerInfo processInfo = SecFeatureHolder.getInstance().getCallerInfo(Binder.getCallingPid());
        String callerPackageName = processInfo.packageName;
        if ("com.samsung.android.scloud".equals(callerPackageName)) {
            return true;
        }
        // Updates that touch none of the sync, account, sourceid, version or dirty columns are
        // allowed here.
        if (!(values.containsKey("sync1")
                || values.containsKey("sync2")
                || values.containsKey("sync3")
                || values.containsKey("sync4")
                || values.containsKey("account_name")
                || values.containsKey("account_type")
                || values.containsKey("sourceid")
                || values.containsKey("version")
                || values.containsKey("dirty"))) {
            return true;
        }
        String packageFromDb = null;

        // Otherwise the first matching row is read at projectionIndex, and the update is refused
        // only when that value equals one fixed package name. No matching row, a null value or any
        // other name allows it.
        Cursor c = db.query(table, projection, selection, selectionArgs, null, null, null);

        try {
            if (c.moveToFirst()) {
                packageFromDb = c.getString(projectionIndex);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return !"com.osp.app.signin".equals(packageFromDb);
    }

    public boolean isInTrash(Uri uri) {
        // in_trash defaults to false when the parameter is absent.
        return providerInterfaces.getBooleanQueryParameter(uri, "in_trash", false);
    }

    public boolean getThreadFlag(ThreadLocal<Boolean> flag) {
        Boolean val = flag.get();
        // An unset flag reads as false.
        return val != null && val;
    }

    public boolean isRestrictedRequest(Uri uri) {
        // restricted=true decides first. Otherwise a requesting_package makes the request
        // restricted unless the provider allows that package, and with neither parameter the
        // request is unrestricted.
        if (providerInterfaces.getBooleanQueryParameter(uri, "restricted", false)) {
            return true;
        } else {
            final String callingPackage = providerInterfaces.getQueryParameter(uri, "requesting_package");

            if (callingPackage != null) {
                return !providerInterfaces.isAllowedPackage(callingPackage);
            }
        }
        return false;
    }

    /**
     * Called once per profile_relation row by migrateProfileRelation, with data2 as that row's
     * relation text and changedType as the nonzero result of checkLocaleChange.
     */
    @FunctionalInterface
    public interface DataRowHandlerForProfileRelationInterface {
        void handleRow(SQLiteDatabase db, long dataId, String data2, int changedType);
    }
}
