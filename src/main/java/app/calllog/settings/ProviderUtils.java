/*
 * Static helpers used by the contacts and call-log code, grouped by task. Usage counters, quota
 * resets and policy-request parameters are kept in the preferences that CompatUtils.getPreferences
 * returns, and the request itself is handed to SoftphoneHandler as a task. The diag* log methods
 * share the static prefix and logger, which initDiagnostics sets once. Other helpers delete
 * contacts and build phone or SIP lookup queries for the provider. The rest are compact hash-table
 * primitives, where newBackingArray, getArrayEntry, setArrayEntry, findIndex and mergeBits work on
 * one table, plus collection and Kotlin Result/KClass utilities.
 */
package app.calllog.settings;

import app.analytics.AnalyticsTracker;
import app.analytics.ObjectArrayBuilder;

import common.DefaultAccountResult;

import app.analytics2.AnalyticsUtils;

import app.calllog.db.CallLogDatabaseState;

import com.android.providers.contacts.util.sec.CompatUtils;

import consent.ConsentChecker;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import app.calllog.ContactsProvider;

import device.DeviceInfo;

import app.errors.TypedError;

import app.calllog.memo.SoftphoneHandler;

import app.calllog.log.AppLog;

import app.analytics.keys.AnalyticsKeys;

import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

import kotlin.reflect.KClass;

import kotlin.Result;
import kotlin.ResultKt;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ProviderUtils {
    /**
     * Tag suffix for the diag* methods; set only by initDiagnostics, together with logger.
     */
    public static String prefix;
    /**
     * Null until initDiagnostics succeeds; while null, the diag* methods log under the bare tag.
     */
    public static TypedError logger;
    public static AnalyticsTracker client;
    public static int state;
    public static final int DEFAULT_VALUE = 0;

    static {
        // Starts at -1, which the shown code does not change.
        state = -1;
        prefix = "";
    }

    /**
     * Picks the narrowest array type for a hash table of the given slot count; getArrayEntry and
     * setArrayEntry read and write the result whatever its element type.
     */
    public static Object newBackingArray(int size) {
        // Only powers of two from 2 to 2^30 pass; 3 fails because Integer.highestOneBit(3) is 2,
        // and 1 or 2^31 fall outside the range.
        if(size < 2 || size > 1073741824 || Integer.highestOneBit(size) != size) {
            StringBuilder message = new StringBuilder("must be power of 2 between 2^1 and 2^30: ");
            message.append(size);
            throw new IllegalArgumentException(message.toString());
        }

        // 256 gives byte[256], 512 and 65536 give short[], and 131072 gives int[]; smaller
        // elements save memory for small tables.
        return size <= 256 ? new byte[size] : (size <= 65536 ? new short[size] : new int[size]);
    }

    public static void addUsage(Context context, int networkType, int amount) {
        // networkType 1 adds amount to wifi_used and 0 adds it to data_used; any other value
        // breaks out of the labelled block and stores nothing.
        type: {
            SharedPreferences preferences = CompatUtils.getPreferences(context);
            if(networkType == 1) {
                int used = preferences.getInt("wifi_used", 0);
                // apply() writes asynchronously, so a read straight after this call on the same
                // preferences sees the new value in memory.
                preferences.edit().putInt("wifi_used", used + amount).apply();
            }
            else {
                if(networkType != 0) {
                    break type;
                }

                preferences.edit().putInt("data_used", context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE).getInt("data_used", 0) + amount).apply();
            }
        }
    }

    /**
     * Resets both usage counters when the reset window has expired, then reports whether the
     * stored policy has expired.
     */
    public static boolean refreshQuotaWindow(Context context) {
        SharedPreferences preferences = CompatUtils.getPreferences(context);
        // A missing quota_reset_date reads as 0, so on first use this check is passed that 0 and
        // the counters are reset with the current time.
        if(AnalyticsUtils.isExpired(1, preferences.getLong("quota_reset_date", 0)) ) {
            preferences.edit().putLong("quota_reset_date", System.currentTimeMillis()).putInt("data_used", 0).putInt("wifi_used", 0).apply();
        }

        // The interval comes from the stored rint, which defaults to 1; the result tells the
        // caller whether a new policy should be requested.
        return AnalyticsUtils.isExpired(preferences.getInt("rint", 1), preferences.getLong("policy_received_date", 0));
    }

    public static void requestPolicy(Context context, ObjectArrayBuilder config, SoftphoneHandler taskHandler, DeviceInfo deviceInfo, ConsentChecker consentChecker) {
        if(config == null) {
            throw null;
        }

        // Only logs on builds whose Build.TYPE is not "user".
        ProviderUtils.logDebugOnly("Build policy client, trid: YOUR_TRACKING_ID, uv: 1");
        SharedPreferences preferences = CompatUtils.getPreferences(context);
        HashMap params = new HashMap();
        params.put("pkn", context.getPackageName());
        // Keys mcc, mnc, csc and cc are added only when non-empty, so the request leaves them out
        // rather than sending blanks.
        params.put("dm", ((String)deviceInfo.deviceModel));
        if(!TextUtils.isEmpty(((String)deviceInfo.mcc))) {
            params.put("mcc", ((String)deviceInfo.mcc));
        }

        if(!TextUtils.isEmpty(((String)deviceInfo.mnc))) {
            params.put("mnc", ((String)deviceInfo.mnc));
        }

        params.put("uv", "1");
        params.put("sv", "6.05.068");
        params.put("tid", "YOUR_TRACKING_ID-YOUR_APP_ID");
        // One timestamp string is used for both ts and the hash input, so the two values match for
        // the receiver.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("ts", timestamp);
        StringBuilder hashInput = new StringBuilder();
        hashInput.append("YOUR_TRACKING_ID-YOUR_APP_ID");
        hashInput.append(timestamp);
        hashInput.append(AnalyticsKeys.salt);
        // hc is the SHA-256 hex of tid, ts and AnalyticsKeys.salt joined in that order; changing
        // the order or the timestamp changes the hash.
        params.put("hc", AnalyticsUtils.sha256Hex(hashInput.toString()));
        // getSystemProperty returns "" on failure, which the isEmpty check below turns into an
        // omitted key.
        String salesCode = ProviderUtils.getSystemProperty("ro.csc.sales_code");
        if(!TextUtils.isEmpty(salesCode)) {
            params.put("csc", salesCode);
        }

        String countryCode = ProviderUtils.getSystemProperty("ro.csc.countryiso_code");
        if(!TextUtils.isEmpty(countryCode)) {
            params.put("cc", countryCode);
        }

        // The network exchange happens in PolicyRequestTask, which gets the params, the
        // preferences and the consent checker; this method only builds and submits it.
        PolicyRequestTask task = new PolicyRequestTask(params, preferences, consentChecker);
        SoftphoneHandler.submitTask(task);
    }

    /**
     * The same pattern holds for diagDebug, diagError, diagInfo and diagWarning, which differ only
     * in log level.
     */
    public static void diagDebug(String message) {
        TypedError diagnostics = ProviderUtils.logger;
        if(diagnostics == null) {
            Log.d("DIAGMON_SDK", message);
            return;
        }

        try {
            // The tag is DIAGMON_SDK followed by the logger's message after it is given the
            // prefix; any exception here is logged at error level and the original message is
            // dropped.
            diagnostics.setMessage(ProviderUtils.prefix);
            Log.d("DIAGMON_SDK" + diagnostics.message, message);
        }
        catch(Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
        }
    }

    public static void diagError(String message) {
        TypedError diagnostics = ProviderUtils.logger;
        if(diagnostics == null) {
            Log.e("DIAGMON_SDK", message);
            return;
        }

        try {
            diagnostics.setMessage(ProviderUtils.prefix);
            Log.e("DIAGMON_SDK" + diagnostics.message, message);
        }
        catch(Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
        }
    }

    public static void diagInfo(String message) {
        TypedError diagnostics = ProviderUtils.logger;
        if(diagnostics == null) {
            Log.i("DIAGMON_SDK", message);
            return;
        }

        try {
            diagnostics.setMessage(ProviderUtils.prefix);
            Log.i("DIAGMON_SDK" + diagnostics.message, message);
        }
        catch(Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
        }
    }

    public static void diagWarning(String message) {
        TypedError diagnostics = ProviderUtils.logger;
        if(diagnostics == null) {
            Log.w("DIAGMON_SDK", message);
            return;
        }

        try {
            diagnostics.setMessage(ProviderUtils.prefix);
            Log.w("DIAGMON_SDK" + diagnostics.message, message);
        }
        catch(Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
        }
    }

    /**
     * Calls CompatUtils.removeOrphanContact before deleting the contacts row and returns the
     * number of contacts rows deleted, 0 or 1 by _id.
     */
    public static int deleteContact(SQLiteDatabase db, long contactId) {
        CompatUtils.removeOrphanContact(db, contactId);
        StringBuilder idText = new StringBuilder();
        idText.append(contactId);
        // Appending "" leaves the decimal id unchanged; the id is passed as a bound argument, not
        // joined into the SQL.
        idText.append("");
        return db.delete("contacts", "_id = ?", new String[]{idText.toString()});
    }

    /**
     * Deletes the aggregate contact only when the given raw contact is its sole member; returns
     * the deleted row count or 0.
     */
    public static int deleteContactIfSingleRawContact(SQLiteDatabase db, long rawContactId) {
        // The subquery finds the raw contact's contact_id and the outer query counts how many raw
        // contacts share it, giving one row or none.
        String query = "select contact_id, count(1) from raw_contacts where contact_id =  (select contact_id   from raw_contacts   where _id = ?) group by contact_id";
        StringBuilder idText = new StringBuilder();
        idText.append(rawContactId);
        idText.append("");
        Cursor cursor = db.rawQuery(query, new String[]{idText.toString()});
        try {
            // No row means the raw contact does not exist or has no contact_id match, so nothing
            // is deleted.
            if(!cursor.moveToNext()) {
                return 0;
            }

            long contactId = cursor.getLong(0);
            // A count of 2 or more means other raw contacts still belong to the contact, so it is
            // kept.
            if(cursor.getLong(1) != 1) {
                return 0;
            }

            return ProviderUtils.deleteContact(db, contactId);
        }
        finally {
            // Runs on every return path, including the early returns of 0.
            AnalyticsUtils.closeCursor(cursor);
        }
    }

    // Replaces each "%s" in the template with the next argument; leftover arguments are appended in brackets.
    public static String format(String template, Object... args) {
        StringBuilder builder;
        String text;
        Object arg;
        int index;
        // The args array is changed in place: each element is replaced by its string form, so the
        // caller's array holds strings afterwards.
        for(index = 0; index < args.length; ++index) {
            arg = args[index];
            // A null argument prints as "null" and does not throw.
            if(arg == null) {
                text = "null";
            }
            else {
                try {
                    text = arg.toString();
                }
                catch(Exception e) {
                    builder = new StringBuilder();
                    builder.append(arg.getClass().getName());
                    builder.append('@');
                    builder.append(Integer.toHexString(System.identityHashCode(arg)));
                    arg = builder.toString();
                    Logger stringsLogger = Logger.getLogger("com.google.common.base.Strings");
                    Level level = Level.WARNING;
                    builder = new StringBuilder(String.valueOf(arg).length() + 31);
                    builder.append("Exception during lenientFormat for ");
                    builder.append(arg);
                    stringsLogger.log(level, builder.toString(), e);
                    builder = new StringBuilder(String.valueOf(arg).length() + 9 + e.getClass().getName().length());
                    builder.append("<");
                    builder.append(((String)arg));
                    builder.append(" threw ");
                    builder.append(e.getClass().getName());
                    builder.append(">");
                    text = builder.toString();
                }
            }

            args[index] = text;
        }

        builder = new StringBuilder(args.length * 16 + template.length());
        int start = 0;
        index = 0;
        // Example: format("a %s b %s", 1) gives "a 1 b %s"; the loop stops when the arguments run
        // out and the rest of the template is copied as is.
        while(index < args.length) {
            int placeholder = template.indexOf("%s", start);
            if(placeholder == -1) {
                break;
            }

            builder.append(template, start, placeholder);
            builder.append(args[index]);
            ++index;
            // Skips the two characters of "%s" so the next search starts after it.
            start = placeholder + 2;
        }

        builder.append(template, start, template.length());
        // Example: format("x %s", 1, 2, 3) gives "x 1 [2, 3]", with the unused arguments listed in
        // brackets.
        if(index < args.length) {
            builder.append(" [");
            builder.append(args[index]);
            ++index;
            while(index < args.length) {
                builder.append(", ");
                builder.append(args[index]);
                ++index;
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Reads the hidden android.os.SystemProperties.get(String) through reflection, because it is
     * not part of the public SDK.
     */
    public static String getSystemProperty(String key) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            return (String)systemProperties.getMethod("get", String.class).invoke(null, key);
        }
        catch(Exception e) {
            StringBuilder message = new StringBuilder("failed to get system properties : ");
            message.append(key);
            message.append(", error : ");
            message.append(e.getMessage());
            ProviderUtils.reportWarning(message.toString());
            return "";
        }
    }

    /**
     * Sets prefix and logger only on the first call that has a non-null context and a non-empty
     * prefix; later calls leave both unchanged.
     */
    public static void initDiagnostics(Context context, String logPrefix) {
        try {
            if(ProviderUtils.logger == null && context != null) {
                if(!TextUtils.isEmpty(((CharSequence)logPrefix))) {
                    ProviderUtils.prefix = logPrefix;
                    ProviderUtils.logger = new TypedError();
                }
            }
        }
        catch(Exception e) {
            Log.e("DIAGMON_SDK", e.getMessage());
        }
    }

    public static void logDebug(String message) {
        Log.d("SamsungAnalytics605068", message);
    }

    public static void logDebugOnly(String message) {
        // Skipped on builds whose Build.TYPE is "user", so these messages appear only on other
        // build types.
        if(!Build.TYPE.equals("user")) {
            StringBuilder line = new StringBuilder("[DEBUG ONLY] ");
            line.append(message);
            Log.d("SamsungAnalytics605068", line.toString());
        }
    }

    public static void logError(String message) {
        Log.e("SamsungAnalytics605068", message);
    }

    /**
     * Output looks like "[tag] message" at debug level.
     */
    public static void logTagged(String tag, String message) {
        StringBuilder line = new StringBuilder("[");
        line.append(tag);
        line.append("] ");
        line.append(message);
        ProviderUtils.logDebug(line.toString());
    }

    /**
     * Checks every entry of data: empty keys are dropped, keys over 40 characters and values over
     * 1024 characters are cut, and null values are kept.
     */
    public static HashMap sanitizeCustomData(Map data) {
        HashMap sanitized = new HashMap();
        Iterator iterator = data.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Keys and values are cast to String, so a map holding other types throws
            // ClassCastException.
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            if(TextUtils.isEmpty(((CharSequence)key))) {
                ProviderUtils.logDebugOnly("cd key is empty");
            }
            else {
                if(key.length() > 40) {
                    ProviderUtils.logDebugOnly("cd key length over:" + key);
                    // Two long keys with the same first 40 characters become one key, and the
                    // later one in iteration order wins.
                    key = key.substring(0, 40);
                }

                if(value != null && value.length() > 1024) {
                    ProviderUtils.logDebugOnly("cd value length over:" + value);
                    value = value.substring(0, 1024);
                }

                sanitized.put(key, value);
            }
        }

        return sanitized;
    }

    public static void reportError(String message) {
        Log.e("SamsungAnalytics605068", "[LOGWING]" + message);
    }

    public static void reportWarning(String message) {
        Log.w("SamsungAnalytics605068", "[LOGWING]" + message);
    }

    /**
     * Stores value at the given index, cast to the element width of table; values outside the
     * width wrap, so 300 in a byte table reads back as 44.
     */
    public static void setArrayEntry(Object table, int index, int value) {
        if(table instanceof byte[]) {
            ((byte[])table)[index] = ((byte)value);
        }
        else if(table instanceof short[]) {
            ((short[])table)[index] = ((short)value);
        }
        else {
            ((int[])table)[index] = value;
        }
    }

    /**
     * Set equality by size and containsAll, as the Set contract defines it.
     */
    public static boolean setEquals(Set set, Object other) {
        if(set == other) {
            return true;
        }

        if((other instanceof Set)) {
            Set otherSet = (Set)other;
            try {
                // Equal sizes plus containment of every element of the other set mean the two sets
                // hold the same elements.
                return set.size() == otherSet.size() && set.containsAll(otherSet);
            }
            catch(NullPointerException | ClassCastException e) {
                // Sets that reject null or foreign element types in contains throw these
                // exceptions, which are treated as not equal.
                return false;
            }
        }

        return false;
    }

    public static List singleton(Object element) {
        List list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(...)");
        return list;
    }

    /**
     * Returns (size + 1) times 4 below 32 and times 2 otherwise, e.g. 10 gives 44 and 40 gives 82.
     */
    public static int tableLength(int size) {
        int factor = 2;
        if(size < 32) {
            factor = 4;
        }

        return (size + 1) * factor;
    }

    /**
     * Returns a power of two strictly above expectedSize, at least 4 and at most 2^30, e.g. 5
     * gives 8, 7 gives 8 and 0 gives 4.
     */
    public static int tableSizeFor(int expectedSize) {
        int size = Math.max(expectedSize + 1, 2);
        int tableSize = Integer.highestOneBit(size);
        // With a factor of 1.0 this is true whenever size is not already a power of two, so 6
        // rounds up to 8 and 8 stays 8.
        if(size > (int)(1.0 * tableSize)) {
            int doubled = tableSize << 1;
            // Past 2^30 the shift overflows to a non-positive number, so the size is capped at
            // 2^30.
            tableSize = doubled <= 0 ? 1073741824 : doubled;
        }

        return Math.max(4, tableSize);
    }

    /**
     * Undoes wrapThrowable: a Result.Failure rethrows its stored exception, and any other object
     * returns normally.
     */
    public static final void throwIfWrapped(Object result) {
        try {
            if((result instanceof Result.Failure)) {
                throw ((Result.Failure)result).exception;
            }
        }
        catch(Throwable thrown) {
            // The catch only sees the exception thrown just above and passes it on unchanged
            // through sneakyRethrow.
            throw ProviderUtils.sneakyRethrow(thrown);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, so a checked Throwable can leave without being
     * declared; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    public abstract Constructor findConstructor(Class type);

    public abstract String[] listNames(Class type);

    public abstract Method findAccessorMethod(Class type, Field field);

    public abstract boolean isSupportedType(Class type);

    public abstract boolean isValidChar(char c);

    /**
     * Reads back what setArrayEntry wrote; masking with 255 or 65535 turns signed byte and short
     * elements into 0..255 and 0..65535.
     */
    public static int getArrayEntry(int index, Object table) {
        if(table instanceof byte[]) {
            return ((int)(((byte[])table)[index])) & 255;
        }

        if(table instanceof short[]) {
            return ((int)(((short[])table)[index])) & 65535;
        }

        return ((int[])table)[index];
    }

    /**
     * Returns base unchanged when context is the empty context and saves the call to plus.
     */
    public static CoroutineContext plusContext(CoroutineContext base, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context == EmptyCoroutineContext.INSTANCE ? base : base.plus(context);
    }

    // Unlinks the matching entry from its hash chain; returns the entry's index, or -1 if absent.
    public static int findIndex(Object key, Object value, int mask, Object table, int[] entries, Object[] keys, Object[] values) {
        // Uses the same hash as insertion, so the bucket and the stored high bits match.
        int hash = ProviderUtils.smearedHash(key);
        int tableIndex = hash & mask;
        int next = ProviderUtils.getArrayEntry(tableIndex, table);
        // The table stores entry index plus one, so 0 means an empty bucket.
        if(next == 0) {
            return -1;
        }

        // Each entry keeps the hash bits above mask, which rule out most other keys before equals
        // is called; e.g. with mask 7 and hash 43 the bucket is 3 and the stored prefix is 40.
        int hashPrefix = hash & ~mask;
        int lastEntryIndex = -1;
        while(true) {
            int entryIndex = next - 1;
            int entry = entries[entryIndex];
            // A null values array matches by key alone, for set-like tables; otherwise key and
            // value must both match.
            if((entry & ~mask) == hashPrefix && java.util.Objects.equals(key, keys[entryIndex]) && (values == null || java.util.Objects.equals(value, values[entryIndex]))) {
                int newNext = entry & mask;
                if(lastEntryIndex == -1) {
                    // The match was first in its chain, so the bucket now points straight to its
                    // successor.
                    ProviderUtils.setArrayEntry(table, tableIndex, newNext);
                }
                else {
                    // Rewrites only the link bits of the previous entry and keeps its hash prefix.
                    entries[lastEntryIndex] = ProviderUtils.mergeBits(entries[lastEntryIndex], newNext, mask);
                }

                return entryIndex;
            }

            // The low bits of each entry link to the next entry plus one, with 0 ending the chain.
            next = entry & mask;
            if(next == 0) {
                return -1;
            }

            lastEntryIndex = entryIndex;
        }
    }

    // The key's hash code spread over the bits (as the hash tables of guava's compact collections do).
    public static int smearedHash(Object key) {
        int code = key == null ? 0 : key.hashCode();
        // A null key hashes to 0, so null can still be stored and found.
        return 0x1b873593 * Integer.rotateLeft(code * 0xcc9e2d51, 15);
    }

    // Takes the bits selected by mask from newBits and the rest from value.
    public static int mergeBits(int value, int newBits, int mask) {
        // Example: mergeBits(42, 5, 7) keeps 40 from the high bits and takes 5, giving 45.
        return value & (~mask) | (newBits & mask);
    }

    /**
     * Maps a Kotlin class to its Java class, with primitives boxed, e.g. int becomes Integer and
     * void becomes Void; non-primitives are returned as they are.
     */
    public static final Class toWrapperClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        // The cast assumes kClass is a ClassReference and throws ClassCastException otherwise.
        Class type = ((ClassReference)kClass).getJClass();
        if(!type.isPrimitive()) {
            return type;
        }

        String name = type.getName();
        switch(name) {
            case "void": {
                type = Void.class;
                break;
            }
            case "short": {
                type = Short.class;
                break;
            }
            case "long": {
                type = Long.class;
                break;
            }
            case "int": {
                type = Integer.class;
                break;
            }
            case "float": {
                type = Float.class;
                break;
            }
            case "double": {
                type = Double.class;
                break;
            }
            case "char": {
                type = Character.class;
                break;
            }
            case "byte": {
                type = Byte.class;
                break;
            }
            case "boolean": {
                type = Boolean.class;
                break;
            }
            default: {
                break;
            }
        }

        return type;
    }

    /**
     * Asks the contacts provider for the default account for new contacts and turns the returned
     * bundle into a DefaultAccountResult.
     */
    public static DefaultAccountResult queryDefaultAccount(ContentResolver resolver) {
        BaseBundle result;
        Uri uri = android.provider.ContactsContract.AUTHORITY_URI;
        try {
            ContentProviderClient providerClient = resolver.acquireContentProviderClient(uri);
            try {
                result = providerClient.call("queryDefaultAccountForNewContacts", null, null);
            }
            catch(Throwable error) {
                // On failure the client is closed before rethrowing, and an error from close is
                // attached as suppressed so the first error is kept.
                if(providerClient != null) {
                    try {
                        providerClient.close();
                    }
                    catch(Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }

                throw error;
            }

            providerClient.close();
        }
        catch(RemoteException e) {
            // RemoteException is rethrown unchecked, so callers need no checked handler.
            throw e.rethrowAsRuntimeException();
        }

        // A missing state reads as -1 and ends in the IllegalStateException below.
        int accountState = result.getInt("key_default_account_state", -1);
        // States 1 and 2 carry no account, states 3 and 4 require one, and any other value is
        // rejected.
        if(accountState != 3 && accountState != 4) {
            if(accountState != 2 && accountState != 1) {
                throw new IllegalStateException("Invalid default account state");
            }

            return new DefaultAccountResult(accountState, null);
        }

        String accountName = result.getString("account_name");
        String accountType = result.getString("account_type");
        // For states 3 and 4, an empty name or type throws instead of building an Account.
        if(TextUtils.isEmpty(((CharSequence)accountName)) || TextUtils.isEmpty(((CharSequence)accountType))) {
            throw new IllegalStateException("account name and type cannot be null or empty");
        }

        return new DefaultAccountResult(accountState, new Account(accountName, accountType));
    }

    public static boolean removeAllFrom(Set set, Collection collection) {
        // Throws NullPointerException at once when collection is null.
        collection.getClass();
        boolean changed = false;
        // When collection is a larger Set its contains is cheap, so the smaller set is scanned
        // once; e.g. a 3-element set against a 10-element set checks 3 elements.
        if(collection instanceof Set && collection.size() > set.size()) {
            Iterator iterator = set.iterator();
            while(iterator.hasNext()) {
                if(collection.contains(iterator.next())) {
                    iterator.remove();
                    changed = true;
                }
            }

            return changed;
        }

        for(Object element : collection) {
            // Otherwise each element is removed by lookup, and changed records whether any removal
            // succeeded.
            changed |= set.remove(element);
        }

        return changed;
    }

    /**
     * Sizes the HashSet so expectedSize elements fit under the default 0.75 load factor without a
     * rehash.
     */
    public static HashSet newHashSetWithExpectedSize(int expectedSize) {
        int capacity = 3;
        if(expectedSize < capacity) {
            AnalyticsUtils.checkNonNegative(expectedSize, "expectedSize");
            // Below 3 the capacity is expectedSize + 1, e.g. 2 gives 3; the value is first passed
            // to checkNonNegative.
            capacity = expectedSize + 1;
        }
        else {
            // Example: 12 gives 12 / 0.75 + 1 = 17; from 2^30 up the largest int is used.
            capacity = expectedSize < 1073741824 ? ((int)((((float)expectedSize)) / 0.75f + 1f)) : 2147483647;
        }

        return new HashSet(capacity);
    }

    /**
     * Fills params for a lookup, either a SIP address match when the uri has sip=true or a phone
     * number suffix match otherwise.
     */
    public static final void prepareQuery(SamsungContactsProvider2 provider, SecQueryLocalParams params) {
        // Clears any selection left from an earlier use of params, since both branches set their
        // own.
        params.selection = null;
        params.selectionArgs = null;
        Uri uri = params.uri;
        boolean isSip = uri.getBooleanQueryParameter("sip", false);
        // A sort order from the caller is kept; only an empty one gets a default, with is_sim
        // sorted first in both.
        if(TextUtils.isEmpty(params.sortOrder)) {
            if(isSip) {
                params.sortOrder = "is_sim , display_name ASC";
            }
            else {
                params.sortOrder = "is_sim , raw_contacts._id";
            }
        }

        if(isSip) {
            provider.configureDataQuery(params.queryBuilder, params.uri, null, false, true, null, true);
        }
        else {
            params.queryBuilder.setProjectionMap(ContactsProvider.phoneLookupProjectionMap);
        }

        if((isSip)) {
            StringBuilder selection = new StringBuilder();
            String sipAddress;
            // A uri with only one path segment gets an empty SIP address.
            if(uri.getPathSegments().size() > 1) {
                sipAddress = Uri.decode(uri.getLastPathSegment());
            }
            else {
                sipAddress = "";
            }

            // buildSipSelection appends the WHERE text to selection and returns the matching
            // arguments.
            params.selectionArgs = provider.lookupHelper.buildSipSelection(selection, sipAddress);
            params.selection = selection.toString();
        }
        else {
            int minMatch;
            try {
                // Path segment 1 is the match length; text that is not a number is reported as an
                // unknown URL.
                String segment = uri.getPathSegments().get(1);
                Intrinsics.checkNotNullExpressionValue(segment, "get(...)");
                minMatch = Integer.parseInt(segment);
            }
            catch(NumberFormatException e) {
                StringBuilder message = new StringBuilder("Unknown URL ");
                message.append(uri);
                throw new IllegalArgumentException(message.toString());
            }

            // Zero or negative lengths are rejected in the same way.
            if(minMatch <= 0) {
                StringBuilder message = new StringBuilder("Unknown URL ");
                message.append(uri);
                String messageText = message.toString();
                throw new IllegalArgumentException(messageText.toString());
            }

            String number = "";
            if(uri.getPathSegments().size() > 1) {
                number = uri.getLastPathSegment();
            }

            String stripped = PhoneNumberUtils.stripSeparators(number);
            String suffix;
            // Keeps the last minMatch digits, e.g. "555-123-4567" with 7 becomes "1234567"; a
            // shorter number is used whole.
            if(stripped != null && stripped.length() >= minMatch) {
                suffix = stripped.substring(stripped.length() - minMatch);
                Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
            }
            else {
                suffix = stripped;
            }

            provider.lookupHelper.dbHelper.getClass();
            // GLOB with a leading * matches every normalized number that ends with the suffix.
            StringBuilder lookup = new StringBuilder("(SELECT data_id FROM phone_lookup WHERE (phone_lookup.normalized_number GLOB \'*");
            lookup.append(suffix);
            lookup.append("\')) AS lookup");
            lookup.append(", data");
            String lookupTables = lookup.toString();
            StringBuilder tables = new StringBuilder("raw_contacts JOIN ");
            tables.append("view_contacts contacts_view");
            tables.append(" ON ");
            tables.append("(contacts_view._id = raw_contacts.contact_id)");
            tables.append(", ");
            tables.append(lookupTables);
            params.queryBuilder.setTables(tables.toString());
            // Joins the lookup subquery to data rows and those rows to their raw contacts, so each
            // result is a raw contact with a matching number.
            params.queryBuilder.appendWhere("lookup.data_id=data._id AND data.raw_contact_id=raw_contacts._id");
        }
    }

    /**
     * Wraps exception as a Kotlin Result failure value that throwIfWrapped can later rethrow.
     */
    public static final Object wrapThrowable(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return ResultKt.createFailure(exception);
    }

}
