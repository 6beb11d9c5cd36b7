package app.analytics2;

import app.factory.SyncAdapterFunction;

import com.android.providers.contacts.util.sec.CompatUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.android.providers.contacts.util.sec.SecCallLogUtils;
import com.android.providers.contacts.util.sec.SecCallTypeMapper;
import com.android.vcard.VCardComposer;

import R.AccountWithDataSet;
import R.SimContactUris;

import app.analytics.AnalyticsException;
import app.analytics.ObjectArrayBuilder;
import app.calllog.ContactsProvider;
import app.calllog.log.AppLog;
import app.calllog.memo.ContactsFilter;
import app.calllog.memo.SoftphoneHandler;
import app.calllog.memo.SwitchConsumer;
import app.calllog.memo.SwitchPredicate;
import app.calllog.settings.ProviderUtils;
import contacts.settings.AndroidSettingDataSource;

import consent.ConsentChecker;

import com.google.common.collect.Multimap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.ExceptionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import operator.OperatorMap;

import setup.ConfigTask;

import com.sec.android.diagmonagent.log.provider.utils.DiagMonUtil;

import app.factory.SecContactsDatabase;

public abstract class AnalyticsUtils {
    public static int logLevel = 1;

    public static HandlerSupplier serviceConfig;
    public static Bundle configBundle;

    public static Thread.UncaughtExceptionHandler defaultHandler;

    public static boolean initialized = false;

    public static void applyConfiguration() {
        try {
            synchronized (AnalyticsUtils.class) {
                configBundle = buildServiceBundle(serviceConfig);
                SoftphoneHandler.getInstance().submitTask(new ConfigTask(serviceConfig, configBundle));
            }
        } catch (Exception e) {
            ProviderUtils.logError("failed to setConfiguration" + e);
        }
    }

    public static Bundle buildServiceBundle(HandlerSupplier handlerSupplier) {
        Bundle config = new Bundle();
        config.putString("serviceId", handlerSupplier.serviceId);
        Context context = handlerSupplier.context;
        config.putString("serviceVersion", CompatUtils.getVersionName(context));
        config.putString("serviceAgreeType", DiagMonUtil.getDmaStatus(handlerSupplier.context) == 1 ? handlerSupplier.agreement.type : handlerSupplier.agreeType);
        config.putString("deviceId", "");
        config.putString("trackingId", "");
        String version = "";
        try {
            version = String.valueOf(605068);
        } catch (Exception ignored) {
        }

        config.putString("sdkVersion", version);
        config.putString("sdkType", "S");
        config.putString("pkgName", context.getPackageName());
        config.putBoolean("wifiOnly", true);
        ProviderUtils.diagInfo("generated SR object");
        return config;
    }

    public static boolean isSystemApp(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.MATCH_DIRECT_BOOT_AWARE);

            if (info == null || (info.flags & ApplicationInfo.FLAG_INSTALLED) == 0) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
        return true;
    }

    public static boolean isBelowMinVersion(Context context) {
        return 712601000 > CompatUtils.getVersionCode(context);
    }

    // Each model uses its own pair of control characters: one between entries, one between key and value.
    public static String encodeParams(Map<String, String> params, int model) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (sb.length() > 0) {
                String separator;
                switch (model) {
                    case 1:
                        separator = "\u0002";
                        break;
                    case 2:
                        separator = "\u0004";
                        break;
                    case 3:
                        separator = "\u0006";
                        break;
                    default:
                        throw null;
                }
                sb.append(separator);
            }
            sb.append(param.getKey());
            String separator;
            switch (model) {
                case 1:
                    separator = "\u0003";
                    break;
                case 2:
                    separator = "\u0005";
                    break;
                case 3:
                    separator = "\u0007";
                    break;
                default:
                    throw null;
            }
            sb.append(separator);
            sb.append(param.getValue());
        }
        return sb.toString();
    }

    public static String sha256Hex(String input) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] digestBytes = digest.digest();
            return String.format(Locale.US, "%064x", new BigInteger(1, digestBytes));
        } catch (NoSuchAlgorithmException e) {
            ProviderUtils.reportWarning("failed to hash : " + e.getMessage());
            return null;
        }
    }

    public static final void closeSafely(Closeable closeable, Throwable th2) {
        try {
            if (closeable != null) {
                if (th2 == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th) {
                    ExceptionsKt.addSuppressed(th2, th);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static void sendProperties(Context context, ObjectArrayBuilder objectArrayBuilder) {
        boolean isAgreed = ((ConsentChecker) objectArrayBuilder.elements).isAgreed();
        if (710000000 <= CompatUtils.getVersionCode(context) || isAgreed) {
            Map<String, ?> all = context.getSharedPreferences("SAProperties", Context.MODE_PRIVATE).getAll();
            if (all != null && !all.isEmpty()) {
                String encodeParams = encodeParams((Map) all, 2);
                String sha256 = sha256Hex(encodeParams);

                String savedHash = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).getString("property_data", "");
                long sentDate = context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).getLong("property_sent_date", 0L);
                String dataKey = "property_data";
                String prefsName = "SamsungAnalyticsPrefs";
                if (!savedHash.equals(sha256) || isExpired(1, sentDate)) {
                    Log.i("SamsungAnalytics605068", "update property, send it");
                    Log.i("SamsungAnalytics605068", "Send Property Log");
                    HashMap<String, String> hashMap = new HashMap<>();
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    hashMap.put("ts", timestamp);
                    hashMap.put("t", "pp");
                    hashMap.put("cp", encodeParams);
                    int mode = ProviderUtils.state;
                    int sendPropertyResult;
                    if (mode >= 3) {
                        hashMap.put("v", "6.05.068");
                        hashMap.put("tz", String.valueOf(TimeUnit.MILLISECONDS.toMinutes(TimeZone.getDefault().getRawOffset())));
                        ContentValues cv = new ContentValues();
                        cv.put("tcType", 0);
                        cv.put("tid", "YOUR_TRACKING_ID");
                        cv.put("logType", "uix");
                        cv.put("timeStamp", timestamp);
                        cv.put("agree", isAgreed ? 1 : 0);
                        cv.put("body", encodeParams(hashMap, 1));
                        if (!isBelowMinVersion(context)) {
                            putCommonData(context, cv, objectArrayBuilder);
                        }
                        if (!isBelowMinVersion(context)) {
                            cv.put("networkType", -1);
                        }
                        Uri insertUri = null;
                        try {
                            insertUri = context.getContentResolver().insert(Uri.parse("content://com.sec.android.log.diagmonagent.sa/log"), cv);
                        } catch (IllegalArgumentException e) {
                            ProviderUtils.reportWarning("failed to send properties" + e.getMessage());
                        }
                        if (insertUri == null) {
                            ProviderUtils.logDebug("Property send fail");
                            return;
                        } else {
                            sendPropertyResult = Integer.parseInt(insertUri.getLastPathSegment());
                        }
                    } else {
                        sendPropertyResult = CompatUtils.getLogSender(context, mode, objectArrayBuilder).e(hashMap);
                    }
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(dataKey, sha256).apply();
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong("property_sent_date", System.currentTimeMillis()).apply();
                    Log.i("SamsungAnalytics605068", "Send Property Log Result = " + sendPropertyResult);
                } else {
                    ProviderUtils.logDebug("do not send property < 1day");
                }
            } else {
                ProviderUtils.logTagged("PropertyLogBuildClient", "No Property log");
            }
        } else {
            ProviderUtils.logDebug("user do not agree Property");
        }
    }

    public static void putCommonData(Context context, ContentValues cv, ObjectArrayBuilder objectArrayBuilder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("av", CompatUtils.getVersionName(context));
        objectArrayBuilder.getClass();
        String did = null;
        map.put("uv", "1");
        map.put("v", "6.05.068");
        cv.put("appCommon_data", encodeParams(map, 1));
        if (!TextUtils.isEmpty(did)) {
            map.clear();
            map.put("auid", did);
            String uid = String.valueOf(objectArrayBuilder.size);
            map.put("at", uid);
            cv.put("appCommon_did", encodeParams(map, 1));
        }
    }

    public static Lazy createLazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return LazyKt.lazy(initializer);
    }

    public static final void updateAccountsTable(Account[] accounts, kotlin.jvm.functions.Function1 resolver) {
        int capacity = accounts.length;
        ArrayList<AccountWithDataSet> list = new ArrayList<>(capacity);
        for (Account account : accounts) {
            String accountName = account.name;
            String accountType = account.type;

            list.add(new AccountWithDataSet(accountName, accountType, null));
        }

        ArrayList<Long> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            AccountWithDataSet account = (AccountWithDataSet) iterator.next();
            ids.add(((Number) resolver.invoke(account)).longValue());
        }

        for (Long id : ids) {
            AppLog.secureDebug("AccountDataHandler", "update accounts table: accountId = "
                    + id);
        }
    }

    public static void upsertDebugCount(SQLiteDatabase db, String data1, int count, String data4, String type) {
        boolean updated = false;
        long currentTimeMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        String[] selectionArgs = null;
        String sql = null;
        if (data4 != null) {
            selectionArgs = new String[]{type, data1, String.valueOf(currentTimeMillis - 600000), data4};
            sql = "SELECT _id, data2 FROM debug WHERE type=? AND data1=? AND data6>? AND data4=?  ORDER BY _id DESC";
        } else {
            selectionArgs = new String[]{type, data1, String.valueOf(currentTimeMillis - 600000)};
            sql = "SELECT _id, data2 FROM debug WHERE type=? AND data1=? AND data6>? AND data4 is NULL  ORDER BY _id DESC";
        }
        if (data1 != null) {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Throwable th = null;
            try {
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            db.execSQL("UPDATE debug SET data2=?,data6=? WHERE _id=?", new String[]{String.valueOf(cursor.getInt(1) + count), String.valueOf(currentTimeMillis), String.valueOf(cursor.getLong(0))});
                            updated = true;
                        }
                    } catch (Throwable th2) {
                        th = th2;
                        throw th2;
                    }
                }
            } finally {
                if (cursor != null) {
                    if (th != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th3) {
                            th.addSuppressed(th3);
                        }
                    } else {
                        cursor.close();
                    }
                }
            }
        }
        if (!updated) {
            db.execSQL("INSERT INTO debug(type, data1, data2,data4,data5,data6) VALUES (?,?,?,?,?,?)", new String[]{type, data1, String.valueOf(count), data4, String.valueOf(currentTimeMillis), String.valueOf(currentTimeMillis)});
        }
    }

    public static void upsertDebugCounts(SQLiteDatabase db, String data1, HashMap<String, Integer> counts, String type) {
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            upsertDebugCount(db, data1, entry.getValue().intValue(), entry.getKey(), type);
        }
    }

    public static boolean isExpired(int day, Long j) {
        return System.currentTimeMillis() > ((long) day * 86400000) + j;
    }

    public static int compareNullsFirst(Comparable comparable, Comparable comparable2) {
        if (comparable == comparable2) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (comparable2 == null) {
            return 1;
        }
        return comparable.compareTo(comparable2);
    }

    public static void groupEntityValues(EntityIterator iterator, HashMap hashMap) {
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            Iterator<Entity.NamedContentValues> subValues = entity.getSubValues().iterator();
            // Only the first photo row of each entity is kept.
            boolean photoSeen = false;
            while (subValues.hasNext()) {
                Entity.NamedContentValues namedContentValues = subValues.next();
                ContentValues v = namedContentValues.values;
                String mimetype = v.getAsString("mimetype");
                if (mimetype != null && mimetype.equals("vnd.android.cursor.item/photo")) {
                    if (photoSeen) {
                        continue;
                    }
                    photoSeen = true;
                }

                if (mimetype != null) {
                    List<ContentValues> valueList = (List) hashMap.get(mimetype);
                    if (valueList == null) {
                        valueList = new ArrayList();
                        hashMap.put(mimetype, valueList);
                    }

                    valueList.add(v);
                }
            }
        }
    }

    public static void appendEscapedLike(StringBuilder sb, String str) {
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt == '%' || charAt == '_' || charAt == '\\') {
                sb.append('\\');
            }
            sb.append(charAt);
        }
    }

    public static void collectReachable(Multimap graph, ArraySet arraySet, Long current, TreeSet treeSet) {
        arraySet.add(current);
        treeSet.add(current);
        Collection neighbors = graph.get(current);
        Iterator it = neighbors.iterator();

        while (it.hasNext()) {
            Long n = (Long) it.next();
            n.getClass();
            if (!arraySet.contains(n)) {
                collectReachable(graph, arraySet, n, treeSet);
            }
        }
    }

    public static final Long findAccountId(SQLiteDatabase database, AccountWithDataSet accountWithDataSet) {
        Intrinsics.checkNotNullParameter(database, "db");
        AccountWithDataSet phoneAccount = AccountWithDataSet.PHONE;
        SQLiteStatement statement = database.compileStatement("\n            SELECT _id\n            FROM accounts\n            WHERE ((?1 IS NULL AND account_name IS NULL) OR (account_name=?1))\n                AND ((?2 IS NULL AND account_type IS NULL) OR (account_type=?2))\n                AND ((?3 IS NULL AND data_set IS NULL) OR (data_set=?3))");
        DatabaseUtils.bindObjectToProgram(statement, 1, accountWithDataSet.accountName);
        DatabaseUtils.bindObjectToProgram(statement, 2, accountWithDataSet.accountType);
        DatabaseUtils.bindObjectToProgram(statement, 3, accountWithDataSet.dataSet);
        Intrinsics.checkNotNullExpressionValue(statement, "apply(...)");

        Long accountId;
        try {
            accountId = Long.valueOf(statement.simpleQueryForLong());
        } catch (SQLiteDoneException unused) {
            closeSafely(statement, null);
            return null;
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                closeSafely(statement, th);
                throw th2;
            }
        }
        closeSafely(statement, null);
        return accountId;
    }

    public static String buildAccountKey(long accountId, String accountName, String accountType) {
        return new StringBuilder().append('(').append(accountName).append(' ').append(accountType).append(' ').append(accountId).append(')').toString();
    }

    public static String buildDataIdInClause(List ids) {
        StringBuilder sb = new StringBuilder();
        int i = 0;

        for (Iterator it = ids.iterator(); it.hasNext(); ++i) {
            Object ignored = it.next();
            sb.append(i == 0 ? '(' : ',').append('?');
        }

        sb.append(')');
        return "data_id IN " + sb;
    }

    public static String buildEqualsClause(String column, String mimeType) {
        StringBuilder sb = new StringBuilder();
        sb.append('(').append(column).append(" = ");
        DatabaseUtils.appendEscapedSQLString(sb, mimeType);
        sb.append(')');
        return sb.toString();
    }

    public static int resolveSupportsUploading(String accountType, Context context, SQLiteDatabase db) {
        int accountKind = SecAccountPolicy.getAccountKind(accountType);
        if (accountKind != SimContactUris.INVALID_VALUE) {
            return accountKind;

        }
        IntRef ref = new IntRef();
        ref.element = SimContactUris.TYPE_ADN;
        Collection collection = SecCallTypeMapper.getAccountEntries(context);
        AccountManager am = AccountManager.get(context);
        AuthenticatorDescription[] authenticators = am.getAuthenticatorTypes();
        Stream stream = collection.stream();
        ContactsFilter predicate = new ContactsFilter(accountType, 0);
        Optional first = stream.filter(new SwitchPredicate(0, predicate)).findFirst();
        SyncAdapterFunction consumer = new SyncAdapterFunction(ref, context, db, authenticators);
        first.ifPresent(new SwitchConsumer(0, consumer));

        accountKind = ref.element;

        return accountKind;
    }

    public static VCardComposer createVCardComposer(Context context) {
        if (LoadCscFeatureUtils.getInstance().getEnableExceptionHandling4Korea() && Settings.System.getInt(AndroidSettingDataSource.INSTANCE.getResolver(), "characterset", 0) == 1) {
            Object vcardState = VCardComposer.m;
            return new VCardComposer(context, -1005584384, "EUC-KR");
        } else if (LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault()) {
            return new VCardComposer(context, 939524104, null);
        } else if ("CMCC".equals(LoadCscFeatureUtils.getInstance().getImsOpStyle())) {
            return new VCardComposer(context, -1073741823, null);
        } else {
            Object vcardState = VCardComposer.m;
            HashMap operators = OperatorMap.entries;
            return new VCardComposer(context, -1073741824, null);
        }
    }

    public static void applyRestrictedUri(SQLiteQueryBuilder builder, ContactsProvider contactsProjection) {
        Intrinsics.checkNotNullParameter(contactsProjection, "contactsProvider2");
        Uri uri = android.provider.ContactsContract.AUTHORITY_URI.buildUpon().appendQueryParameter("restricted", "1").build();
        Intrinsics.checkNotNullExpressionValue(uri, "build(...)");
        contactsProjection.setContactsTables(builder, uri);
    }

    public static final void resetPolicyAccounts(Context context, SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(db, "db");
        List accountList = null;
        Context appContext = SecCallLogUtils.getContext();
        appContext.getSharedPreferences("ScpmPolicyAccountList", Context.MODE_PRIVATE).edit().clear().apply();
        SharedPreferences preferences = SecCallLogUtils.getContext().getSharedPreferences("ScpmPolicyAccountList_v2", Context.MODE_PRIVATE);
        if (preferences != null) {
            Set<String> stringSet = preferences.getStringSet("ScpmPolicyAccountList_v2", null);
            if (stringSet != null) {
                Collection list2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(stringSet, 10));
                Iterator it = stringSet.iterator();

                while (it.hasNext()) {
                    String element = (String) it.next();
                    list2.add(element);
                }

                accountList = CollectionsKt.toList(list2);
            }
        }

        cleanupAccounts(context, db, accountList);
    }

    public static final void updateUploadingFlags(Context context, SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(database, "db");
        Cursor cursor = database.rawQuery("\n            SELECT account_type\n            FROM accounts\n        ", null);

        try {
            Intrinsics.checkNotNullExpressionValue(cursor, "rawQuery(...)");

            String value;

            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("account_type");
                Number index = columnIndex;
                if (index.intValue() == -1) {
                    index = null;
                }

                if (index != null) {
                    value = cursor.getString(index.intValue());
                } else {
                    value = null;
                }

                String accountType = value;
                if (accountType != null) {
                    long supportsUploading = (long) resolveSupportsUploading(accountType, context, database);
                    SQLiteStatement statement = database.compileStatement("\n            UPDATE accounts\n            SET sec_supports_uploading=?\n            WHERE account_type=?\n        ");

                    statement.bindLong(1, supportsUploading);
                    statement.bindString(2, accountType);
                    statement.execute();
                    statement.close();
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                closeSafely(cursor, th);
                throw th2;
            }
        }
        closeSafely(cursor, null);
    }

    public static final int cleanupAccounts(Context context, SQLiteDatabase db, List list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(db, "db");
        int updatedCount = 0;

        if (list != null) {
            Collection accounts = new ArrayList();
            accounts.addAll(CollectionsKt.toSet(list));
            ArrayList accountList = (ArrayList) accounts;
            int count = SecAccountPolicy.updatePolicyAccounts(db, accountList);
            updateUploadingFlags(context, db);
            SecContactsDatabase.updateReadOnlyContacts(db, -1L);
            updatedCount = count;
        }

        return updatedCount;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static void zipFileOrDirectory(String sourcePath, String zipPath) throws Exception {
        File file = new File(sourcePath);
        if (!file.isFile() && !file.isDirectory()) {
            throw new Exception("not found");
        }
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(zipPath);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            zipOutputStream = new ZipOutputStream(bufferedOutputStream);
            zipOutputStream.setLevel(8);
            addToZip(file, zipOutputStream);
            zipOutputStream.finish();
        } catch (Throwable th) {
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw th;
        }
        zipOutputStream.close();
        bufferedOutputStream.close();
        fileOutputStream.close();
    }

    public static void addToZip(File file, ZipOutputStream zipOutputStream) throws IOException {
        if (file.isDirectory()) {
            if (file.getName().equalsIgnoreCase(".metadata")) {
                return;
            }
            for (File child : file.listFiles()) {
                addToZip(child, zipOutputStream);
            }
            return;
        }

        BufferedInputStream bufferedInputStream = null;
        try {
            String path = file.getPath();
            Log.d(DiagMonUtil.TAG, path);
            StringTokenizer stringTokenizer = new StringTokenizer(path, "/");
            int tokenCount = stringTokenizer.countTokens();
            String tokens = stringTokenizer.toString();
            for (int i = 0; i != tokenCount; i++) {
                tokens = stringTokenizer.nextToken();
            }
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            ZipEntry zipEntry = new ZipEntry(tokens);
            zipEntry.setTime(file.lastModified());
            zipOutputStream.putNextEntry(zipEntry);
            byte[] buf = new byte[2048];
            while (true) {
                int len = bufferedInputStream.read(buf, 0, 2048);
                if (len == -1) {
                    break;
                }
                zipOutputStream.write(buf, 0, len);
            }
            zipOutputStream.closeEntry();
        } finally {
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
        }

    }

    public static void appendValue(StringBuilder sb, Object obj, Function1 transform) throws IOException {
        if (transform != null) {
            sb.append((CharSequence) transform.invoke(obj));
        } else if (obj == null || (obj instanceof CharSequence)) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append((char) Character.valueOf(((Character) obj).charValue()).charValue());
        } else {
            sb.append((CharSequence) String.valueOf(obj));
        }
    }

    public static String badPositionMessage(String str, int i, int i2) {
        if (i < 0) {
            return ProviderUtils.format("%s (%s) must not be negative", str, i);
        }
        if (i2 < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(i2).toString());
        }
        return ProviderUtils.format("%s (%s) must not be greater than size (%s)", str, i, i2);
    }

    public static void checkArgument(String str, String str2, boolean z) {
        if (!z) {
            throw new IllegalArgumentException(ProviderUtils.format(str, str2));
        }
    }

    public static void checkElementIndex(int i, int i2) {
        String message;
        if (i < 0 || i >= i2) {
            if (i < 0) {
                message = ProviderUtils.format("%s (%s) must not be negative", "index", Integer.valueOf(i));
            } else if (i2 < 0) {
                throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(i2).toString());
            } else {
                message = ProviderUtils.format("%s (%s) must be less than size (%s)", "index", Integer.valueOf(i), Integer.valueOf(i2));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkColumns(Set set, ContentValues contentValues, String str) {
        if (contentValues != null) {
            for (String key : contentValues.keySet()) {
                if (!set.contains(key)) {
                    throw new IllegalArgumentException("Column '" + key + "'. " + str);
                }
            }
        }
    }

    public static void checkNonNegative(int value, String str) {
        if (value < 0) {
            throw new IllegalArgumentException(str + " cannot be negative but was: " + value);
        }
    }

    public static void checkPositionIndex(int i, int i2) {
        if (i < 0 || i > i2) {
            throw new IndexOutOfBoundsException(badPositionMessage("index", i, i2));
        }
    }

    public static void checkState(String str, boolean z) {
        if (!z) {
            throw new IllegalStateException(str);
        }
    }

    public static void failIfDebugBuild(String str) {
        if (!Build.TYPE.equals("user")) {
            throw new AnalyticsException(str);
        }
        ProviderUtils.logError(str);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static ArrayList newArrayList(Object... elements) {
        Objects.requireNonNull(elements);
        int length = elements.length;
        checkNonNegative(length, "arraySize");
        long j = ((long) length) + 5 + ((long) (length / 10));
        int i = j > 2147483647L ? Integer.MAX_VALUE : j < -2147483648L ? Integer.MIN_VALUE : (int) j;
        ArrayList arrayList = new ArrayList(i);
        Collections.addAll(arrayList, elements);
        return arrayList;
    }

    public static void checkPositionIndexes(int i, int i2, int i3) {
        String message;
        if (i < 0 || i2 < i || i2 > i3) {
            if (i < 0 || i > i3) {
                message = badPositionMessage("start index", i, i3);
            } else if (i2 < 0 || i2 > i3) {
                message = badPositionMessage("end index", i2, i3);
            } else {
                message = ProviderUtils.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(i2), Integer.valueOf(i));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static String joinSelections(String... selections) {
        StringBuilder sb = new StringBuilder();
        for (String str : selections) {
            if (!TextUtils.isEmpty(str)) {
                if (sb.length() > 0) {
                    sb.append(" AND ");
                }
                sb.append("(").append(str).append(")");
            }
        }
        return sb.toString();
    }


}
