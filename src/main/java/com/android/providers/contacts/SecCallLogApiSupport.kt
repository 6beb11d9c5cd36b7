/*
 * Adds handling for URIs under the "logs" authority on behalf of a CallLogProvider: inserts,
 * queries, updates and deletes over the calls, logs_group, sec_duration, memo and roaming tables.
 * Each entry point first maps the URI to an integer code through the companion matcher. It then
 * either rewrites the params object (values, selection, tables, group-by) for the provider to run,
 * or runs the statement itself and returns a count or stores a cursor. An insert on the call URIs
 * passes through field checks, a group-id check, ICC id filling, group id assignment, contact
 * lookup and frequent-contact feedback, in that order. The companion's projection maps are built
 * once, in declaration order, so callLogProjection is filled before the maps that copy it.
 */
package com.android.providers.contacts

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Binder
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.telephony.SubscriptionManager
import android.text.TextUtils
import com.android.providers.contacts.sec.ProjectionMap
import com.android.providers.contacts.sec.RoamingScoreConcept
import com.android.providers.contacts.sec.queryhelper.common.base.SecDeleteParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecLogInsertParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecLogQueryParams
import com.android.providers.contacts.sec.queryhelper.common.base.SecUpdateParams
import com.android.providers.contacts.sec.queryhelper.dataHandler.SecMemoHandler
import com.android.providers.contacts.seccommon.SecProviderContract
import com.android.providers.contacts.util.ContactsPermissions
import com.android.providers.contacts.util.sec.ContactsProviderUtils
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils
import com.android.providers.contacts.util.sec.LogsColumn
import com.android.providers.contacts.util.sec.SecFeatureHolder
import com.android.providers.contacts.util.sec.UriMatcher
import com.android.providers.contacts.util.sec.log.CpLog
import com.samsung.contactsprovider.wrapper.SubscriptionManagerWrapper
import java.util.Formatter

/**
 * Keeps no database of its own. Every method works on the SQLiteDatabase, ContentValues or params
 * object passed in, plus the provider's context, country and ICC-id flag.
 */
class SecCallLogApiSupport(var callLogProvider: CallLogProvider) {
    // log types whose frequent-contact update requires a positive call duration
    private val durationRequiredLogTypes = intArrayOf(
        100,
        1000,
        1000,
        150,
        500,
        1050,
        800,
        1150,
        1450,
        110,
        1400
    )

    /**
     * Log types that, when inserted through the historys URI (code 101), get frequent=1 and
     * default new=1 and is_read=0; see insert.
     */
    private val frequentInsertLogTypes = intArrayOf(100, 110, 500, 900, 150)

    /**
     * Used by getFrequentNumberCursor with two arguments, the contact id and the chosen number,
     * matched against a phone row's data4.
     */
    private val contactDataSelection = "contact_id =? AND data4 =?"

    /**
     * A derived table still aliased calls, so existing column references keep working. Each calls
     * row gains groupcnt, the count of logs_group rows with its sec_groupid. A row with a
     * sec_groupid but no members gets 0. A row whose sec_groupid is null finds no join partner and
     * keeps null. applyGroupMemberCount installs it.
     */
    private val callsWithGroupTable =
        "(select calls.*,(case when groupcnt is null and calls.sec_groupid is not null then 0 else groupcnt end) as groupcnt " +
                "from " + "calls left outer join (select sec_groupid,count(*) as groupcnt from logs_group group by sec_groupid) logs_group on (logs_group.sec_groupid = calls.sec_groupid)) calls"

    /**
     * Has no leading AND, so it has to be the first where text on a builder; appendGroupFilter
     * appends it that way.
     */
    private val nonGroupWhere = "_id not in (SELECT _id FROM calls WHERE logtype in (400))"

    /**
     * Starts with " AND ", so it can only follow another condition, as in queryFrequentContacts.
     * It excludes logtype 400 and every LogTypeMessage value.
     */
    private val messageExclusionWhere = " AND _id not in (SELECT _id FROM calls WHERE logtype in (400," + LogsColumn.Logs.LogTypeMessage.value() + "))"

    /**
     * Every dispatch in this class goes through this call; the codes are registered in the
     * companion init block.
     */
    fun matchUri(uri: Uri): Int {
        return fullUriMatcher.match(uri)
    }

    /**
     * Picks a table other than the caller's default. The duration URIs (134, 141) give
     * sec_duration and sec_memo (159) gives memo. On any other URI, only values with logtype 1350
     * give logs_group, so logtype 100 returns null and the caller keeps its own table.
     */
    fun getTargetTable(uri: Uri, values: ContentValues): String? {
        when (matchUri(uri)) {
            134, 141 -> return "sec_duration"
            159 -> return "memo"
            else ->
                if (values.containsKey("logtype") && values.getAsInteger("logtype") != null) {
                    val logType = values.getAsInteger("logtype")
                    if (logType != null && 1350 == logType.toInt()) {
                        return "logs_group"
                    }
                }
        }
        return null
    }

    /**
     * Returns sim_id as an Int, or 0 when the key is missing or maps to null. On a multi-SIM
     * device a missing sim_id is also written back as 0, so the stored row carries it; on a
     * single-SIM device the key stays absent. A non-numeric string makes toInt throw
     * NumberFormatException.
     */
    fun getSimId(values: ContentValues): Int {
        val simId: String?
        if (!values.containsKey("sim_id")) {
            simId = null
            if (ContactsProviderUtils.isMultiSim(callLogProvider.context)) {
                CpLog.w(tag, "please insert 'sim_id' data")
                values.put("sim_id", 0)
            }
        } else {
            simId = values.getAsString("sim_id")
        }
        return simId?.toInt() ?: 0
    }

    /**
     * iccProjection is frequentProjection plus sec_icc_id, chosen when the provider reports ICC id
     * support.
     */
    fun getFrequentProjection(): Map<String, String> {
        return if (callLogProvider.isIccIdSupported()) iccProjection else frequentProjection
    }

    /**
     * Prepares values in place for an insert on from_vvm (44), call (120) or addcall (135); load
     * is that match code. A false return makes insert return null, so no row is written. Only
     * from_vvm skips the number/duration presence check. When notify is true, it is also passed as
     * lookupContactByNumber's restricted flag, which clears the contact link, and the
     * frequent-contact feedback is skipped.
     */
    fun insertCallLogEntry(
        context: Context,
        db: SQLiteDatabase,
        load: Int,
        cv: ContentValues,
        skipFrequent: Boolean,
        notify: Boolean,
        addToGroup: Boolean
    ): Boolean {
        if (load != 44 && !hasRequiredFields(cv)) {
            return false
        }
        // A grouped row whose sec_groupid has no calls row is rejected before any value is
        // changed.
        if (!checkGroupIdExists(db, cv)) {
            return false
        }
        addIccId(cv)
        // A logtype the caller supplies is kept; only a missing one defaults to 100.
        if (!cv.containsKey("logtype")) {
            cv.put("logtype", Integer.valueOf(100))
        }
        cv.put("frequent", 1)
        // Runs after the logtype default so that, for the call URI with add_groupid, the forced
        // 1350 replaces it.
        assignGroupId(db, load, cv, addToGroup)
        // May be null; lookupContactByNumber then clears the contact link, and the PhoneLookup
        // fallback in updateFrequentContacts encodes that null.
        val str = cv.getAsString("number")
        if (!skipFrequent) {
            lookupContactByNumber(context, cv, str, notify)
            if (!notify) {
                updateFrequentContacts(context, cv, str)
            }
        }
        SecMemoHandler.fillMemoFromCalls(db, cv)
        return true
    }

    /**
     * True only for a logtype 1350 row whose add_groupid parameter is not "true", compared without
     * case. A missing parameter counts as not true: logtype 1350 with no parameter gives true, and
     * with add_groupid=TRUE gives false.
     */
    fun isAddToGroup(uri: Uri, copiedValues: ContentValues): Boolean {
        val logType = copiedValues.getAsInteger("logtype")
        if (logType != null && 1350 == logType.toInt() && !"true".equals(uri.getQueryParameter("add_groupid"), true))
            return true
        return false
    }

    /**
     * Calls getSimId first, so on multi-SIM a missing sim_id becomes 0 even when sec_icc_id is
     * already present. A caller-supplied sec_icc_id is never replaced. Otherwise the ICC id of the
     * active subscription in that slot is stored, or a null value when no subscription is active
     * there.
     */
    fun addIccId(values: ContentValues) {
        val simId = getSimId(values)
        if (!values.containsKey("sec_icc_id")) {
            // The !! throws if the provider has no context yet.
            val subsManager = callLogProvider.getContext()!!.getSystemService(SubscriptionManager::class.java)
            val subInfo = SubscriptionManagerWrapper.getActiveSubscriptionInfoForSimSlotIndex(
                subsManager,
                simId
            )
            values.put("sec_icc_id", subInfo?.getIccId())
        }
    }

    /**
     * Clears the contact link for special or restricted numbers.
     */
    fun clearContactIfHidden(
        number: String?,
        values: ContentValues,
        restricted: Boolean
    ): Boolean {
        val presentation =
            values.getAsInteger("presentation")
        // Leaves values untouched and returns false unless the number is in SPECIAL_CALL_IDS,
        // presentation equals 3 or restricted is set. A null presentation compares unequal to 3.
        if (!SecProviderContract.CallLog.SPECIAL_CALL_IDS.contains(number) && presentation != 3 && !restricted) {
            return false
        }
        // contactid 0 and a removed raw_contact_id unlink the row. The true result tells callers
        // to skip their own contact lookup.
        values.put("contactid", 0)
        if (values.containsKey("raw_contact_id")) {
            values.remove("raw_contact_id")
        }
        return true
    }

    /**
     * Used for the mms (107) and sms (109) inserts after logtype is set. duration is forced to 0
     * and new is stored as the string "1". The frequent update then only passes for a type 2 row,
     * and the duration-required check is decided by the logtype chosen here.
     */
    fun fillDefaultsAndLookup(
        context: Context,
        values: ContentValues
    ) {
        values.put("duration", 0)
        values.put("new", "1")
        val normalizedNumber = values.getAsString("number")
        val number = values.getAsString("number")
        lookupContactInfo(context, values, number)
        updateFrequentContacts(context, values, normalizedNumber)
    }

    /**
     * For roaming/<number> (two path segments), the last segment is normalized by PhoneNumberUtils
     * and becomes an exact match; roaming/010-1234 gives "number = '0101234'". Plain roaming sets
     * the selection to null. Either way any caller selection is replaced.
     */
    fun applyNumberFilter(params: SecLogQueryParams) {
        params.selection = if (params.uri.getPathSegments().size > 1) {
            "number = '" + PhoneNumberUtils.normalizeNumber(params.uri.getLastPathSegment()) + "'"
        } else {
            null
        }
    }

    /**
     * pinyin_name is written only when the pinyin feature is on and name is non-null; otherwise an
     * existing pinyin_name is left as it is.
     */
    fun addPinyinName(values: ContentValues) {
        val name = values.getAsString("name")
        if (LoadCscFeatureUtils.getInstance().supportsPinyinName() && name != null) {
            values.put("pinyin_name", toPinyinName(name))
        }
    }

    /**
     * Only the call URI (120) with addToGroup set gets a fresh group: the next id from
     * nextGroupId, and logtype forced to 1350. Every other code leaves values alone.
     */
    fun assignGroupId(
        database: SQLiteDatabase,
        load: Int,
        values: ContentValues,
        addToGroup: Boolean
    ) {
        if (load == 120 && addToGroup) {
            values.put("sec_groupid", nextGroupId(database))
            values.put("logtype", 1350)
        }
    }

    /**
     * Checks presence only, so a key mapped to null passes. number is checked before duration, so
     * only the first missing key is logged.
     */
    fun hasRequiredFields(values: ContentValues): Boolean {
        if (!values.containsKey("number")) {
            CpLog.w(tag, "please insert 'number' data")
            return false
        } else if (!values.containsKey("duration")) {
            CpLog.w(tag, "please insert 'duration' data")
            return false
        }
        return true
    }

    fun isDurationOrMemoUri(uri: Uri): Boolean {
        val code: Int = matchUri(uri)
        return code == 134 || code == 141 || code == 159 || code == 160
    }

    fun isRoamingRestoreUri(uri: Uri): Boolean {
        return 60 == matchUri(uri)
    }

    /**
     * True only when a running process has the calling pid and the fixed process name written
     * here, and the installed package of that name has the calling uid. Any exception, including
     * that package being absent, gives false.
     */
    fun isGalaxyFinderCaller(): Boolean {
        try {
            val am: ActivityManager =
                callLogProvider.getContext()!!
                    .getSystemService("activity") as ActivityManager
            // A null list, from getRunningProcesses catching an exception, means no match.
            val apps = getRunningProcesses(am)
            if (apps != null) {
                for (obj in apps) {
                    if (obj.pid == Binder.getCallingPid()) {
                        if ("com.samsung.android.app.galaxyfinder".compareTo(obj.processName) == 0 && callLogProvider.getContext()!!
                                .getPackageManager()
                                .getPackageInfo("com.samsung.android.app.galaxyfinder", 0).applicationInfo.uid == Binder.getCallingUid()
                        )
                            return true
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The fixed caller recognized by isGalaxyFinderCaller counts as able to read SMS without
     * holding READ_SMS.
     */
    fun canReadSms(): Boolean {
        if (isGalaxyFinderCaller()) return true
        return ContactsPermissions.hasCallerOrSelfPermission(callLogProvider.getContext(), "android.permission.READ_SMS")
    }

    /**
     * True for call/# or call inserts and updates that carry a sec_memo value, even a null one.
     */
    fun hasSecMemo(uri: Uri, cv: ContentValues): Boolean {
        val code: Int = matchUri(uri)
        return (code == 104 || code == 120) && cv.containsKey("sec_memo")
    }

    fun isFrequentUri(uri: Uri): Boolean {
        return 115 == matchUri(uri)
    }

    /**
     * from_vvm (44) never counts. For other URIs only an Integer type of 4 returns true; a missing
     * or null type gives false.
     */
    fun isTypeFourCall(uri: Uri, copiedValues: ContentValues): Boolean {
        if (44 != matchUri(uri)) {
            val type =
                copiedValues.getAsInteger("type")
            if (type != null && type == 4) return true
        }
        return false
    }

    /**
     * Only type 2 passes. A missing type and any other value each log and return false.
     */
    fun isValidFrequentType(values: ContentValues): Boolean {
        val type =
            values.getAsInteger("type")
        if (type == null) {
            CpLog.i(tag, "checkFrequentContactsValidType, Not updated: type value is wrong")
            return false
        }
        if (type != 2) {
            CpLog.i(tag, "checkFrequentContactsValidType, Not updated: not outgoing call")
            return false
        }
        return true
    }

    /**
     * A missing or null duration counts as -1. With logtype 100 and duration 0 the check fails;
     * with logtype 900 and duration 0 it passes, because 900 is not in durationRequiredLogTypes. A
     * null logtype skips the duration rule.
     */
    fun isValidForFrequentContacts(values: ContentValues): Boolean {
        if (!isValidFrequentType(values)) return false
        val logType = values.getAsInteger("logtype")
        if (logType != null) {
            var callDuration = -1
            if (values.containsKey("duration") && values.getAsInteger("duration") != null) {
                callDuration = values.getAsInteger("duration").toInt()
            }
            if (durationRequiredLogTypes.contains(logType) && callDuration <= 0) {
                CpLog.i(tag, "isValidValueForFrequentContacts, Not updated: call duration is 0")
                return false
            }
        }
        return true
    }

    /**
     * Only for call/frequent (115) when the caller cannot read SMS. It returns at most 12 rows
     * grouped by groupBy and sorted by count, highest first; each row has _id 1. A null result
     * means the provider runs its own query instead.
     */
    fun queryFrequentContacts(
        db: SQLiteDatabase,
        uri: Uri,
        groupBy: String
    ): Cursor? {
        if (115 == matchUri(uri) && !canReadSms()) {
            val selection = "type=2 AND frequent=1 $messageExclusionWhere"
            return db.query(
                "calls", arrayOf("1 as _id", "name", "number", "COUNT(number)AS count", "contactid"),
                selection, null, groupBy, null, "count desc", "12"
            )
        }
        return null
    }

    /**
     * The isLoggable flag on the params is set from get_group_member_count ("true", compared
     * without case). When set, the table becomes callsWithGroupTable so that groupcnt exists.
     */
    fun applyGroupMemberCount(params: SecLogQueryParams) {
        params.isLoggable = "true".equals(params.uri.getQueryParameter("get_group_member_count"), true)
        if (params.isLoggable) {
            params.queryBuilder.setTables(callsWithGroupTable)
        }
    }

    /**
     * withGroupCount takes priority over the URI code. groupCountProjection names groupcnt, which
     * exists only once callsWithGroupTable is installed. The default case exposes sec_icc_id only
     * when ICC ids are supported.
     */
    fun setProjectionMap(uri: Uri, qb: SQLiteQueryBuilder, withGroupCount: Boolean) {
        if (withGroupCount) {
            qb.setProjectionMap(groupCountProjection)
        } else {
            when (matchUri(uri)) {
                59 -> qb.setProjectionMap(RoamingScoreConcept.projectionMap)
                145 -> qb.setProjectionMap(countProjection)
                159 -> qb.setProjectionMap(SecMemoHandler.memoProjectionMap)
                else ->
                    if (callLogProvider.isIccIdSupported()) {
                        qb.setProjectionMap(extendedProjection)
                    } else {
                        qb.setProjectionMap(callLogProjection)
                    }
            }
        }
    }

    /**
     * Adds the call duration to the per-SIM totals in sec_duration.
     */
    fun updateSecDuration(db: SQLiteDatabase, values: ContentValues): Boolean {
        // Both logtype and type are required. Without either key the totals stay as they are and
        // false is returned.
        val logType = values.getAsInteger("logtype")
        if (logType == null) {
            CpLog.w(tag, "can't update sec_duration. logtype can't be null.")
            return false
        }
        val type = values.getAsInteger("type")
        if (type == null) {
            CpLog.w(tag, "can't update sec_duration. type can't be null.")
            return false
        }
        // Calls from the package checked by isMdecService are never counted.
        if (isMdecService()) {
            return false
        }
        val serviceType = values.getAsInteger("service_type")
        // A service_type of 10200 is excluded; a null service_type is not.
        if (serviceType != null && serviceType.toInt() == 10200) {
            return false
        }
        // A logtype with no type group, or values that KOR marks as excluded, falls through to
        // false without touching the table.
        val typeGroup = LogsColumn.Logs.DurationHelper.getTypeGroup(logType)
        if (!LogsColumn.Logs.KOR.isDurationExcluded(values) && typeGroup != null) {
            try {
                // Builds the SET clause from pieces. With duration 30 and type 2 it reads
                // "sec_dial = sec_dial + 30 , sec_all = sec_all + 30 , sec_last = 30". Type 1 adds
                // to sec_receive instead. sec_all and sec_last are always set.
                val buffer = StringBuffer()
                val duration: Long = values.getAsLong("duration") ?: 0L
                val simId: Long = values.getAsLong("sim_id") ?: 0L
                if (type == 2 || LogsColumn.Logs.KOR.isDialType(type)) {
                    buffer.append("sec_dial = sec_dial + $duration , ")
                }
                if (type == 1 || LogsColumn.Logs.KOR.isReceiveType(type)) {
                    buffer.append("sec_receive = sec_receive + $duration , ")
                }
                // The row is picked by type group and SIM number, with sim_id defaulting to 0.
                // execSQL reports no row count, so true is returned even when no row matches.
                db.execSQL(
                    "UPDATE sec_duration SET " +
                            buffer.append("sec_all = sec_all + $duration , ").append("sec_last = $duration") +
                            " WHERE sec_typegroup = ? AND sec_simnum = ? ",
                    arrayOf(typeGroup, simId.toString())
                )
                return true
            } catch (e: Exception) {
                CpLog.w(tag, "Failed to update sec_duration : $e")
                return false
            }
        }
        return false
    }

    /**
     * When the caller cannot read SMS, rows with logtype 400 or a message logtype are hidden,
     * except on roaming (59) and sec_memo (159). The leading AND assumes earlier where text, which
     * query appends nothing for on call_group (157), so that code gets none.
     */
    fun appendNonMessageFilter(uri: Uri, qb: SQLiteQueryBuilder) {
        val code: Int = matchUri(uri)
        if (code != 59 && code != 159 && !canReadSms()) {
            if (code != 157) {
                qb.appendWhere(" AND ")
            }
            qb.appendWhere("(logtype not in (400, ${LogsColumn.Logs.LogTypeMessage.value()}) ) ")
        }
    }

    /**
     * Appends with no AND, so it has to run before any other appendWhere on this builder, as query
     * does for the call, search and SIM codes.
     */
    fun appendGroupFilter(qb: SQLiteQueryBuilder) {
        qb.appendWhere(nonGroupWhere)
    }

    /**
     * Rewrites the selection for codes that target calls and then deletes through deleteCalls.
     * roaming_cleanup (61), call_group (157) and sec_memo (159) return their own counts. historys
     * (101) keeps the caller's selection. Any other code throws.
     */
    fun delete(deleteParams: SecDeleteParams): Int {
        when (matchUri(deleteParams.uri)) {
            // concatenateWhere wraps both parts in parentheses and accepts a null or empty caller
            // selection.
            44 -> deleteParams.selection =
                DatabaseUtils.concatenateWhere(deleteParams.selection, callLogFilter)
            101 -> {
            }
            120 -> deleteParams.selection =
                DatabaseUtils.concatenateWhere(deleteParams.selection, callLogFilter)
            // Only logtype 400 rows are removable here. For selection "name='x'" the result is " (
            // name='x' ) AND  (logtype=400)".
            111 -> {
                if (deleteParams.selection != null) {
                    deleteParams.selection =
                        " ( " + deleteParams.selection + " ) AND  (logtype=400)"
                } else {
                    deleteParams.selection = " (logtype=400)"
                }
            }
            // An empty selection counts as absent. callLogFilter starts with a space, so "(sel)
            // AND" joins it into valid SQL.
            122, 126 -> {
                if (!TextUtils.isEmpty(deleteParams.selection)) {
                    deleteParams.selection = "(" + deleteParams.selection + ") AND" + callLogFilter
                } else {
                    deleteParams.selection = callLogFilter
                }
            }
            61 -> return RoamingScoreConcept.cleanUp(deleteParams.database)
            157 -> return deleteGroups(
                deleteParams.database, deleteParams.selection,
                deleteParams.selectionArgs
            )
            159 -> return SecMemoHandler.deleteMemos(deleteParams.database, deleteParams.selection,deleteParams.selectionArgs)
            else -> throw UnsupportedOperationException("Cannot delete that URL: " + matchUri(deleteParams.uri))
        }
        return deleteCalls(
            deleteParams.database, deleteParams.selection, deleteParams.selectionArgs,
            deleteParams.skipNotify
        )
    }

    /**
     * Returns the params with values rewritten for the provider to insert, or null to reject the
     * insert. sec_memo (159) writes its row here and reports the new row's URI in logUri. email
     * (111) always returns null, and any unregistered code throws.
     */
    fun insert(context: Context, insertParams: SecLogInsertParams): SecLogInsertParams? {
        when (matchUri(insertParams.uri)) {
            44, 120, 135 -> {
                val notify = insertParams.notify
                // add_groupid is compared to "true" without case. getBooleanQueryParameter returns
                // false when skip_frequent is missing, "false" or "0", and true for any other
                // value.
                val addToGroup = "true".equals(insertParams.uri.getQueryParameter("add_groupid"), true)
                val skipFrequent = insertParams.uri.getBooleanQueryParameter("skip_frequent", false)
                if (!insertCallLogEntry(
                        context, insertParams.database, matchUri(insertParams.uri),
                        insertParams.values, skipFrequent, notify, addToGroup
                    )
                ) {
                    return null
                }
            }
            101 -> {
                // A null logtype leaves values as they are. A type in frequentInsertLogTypes gets
                // defaults only for keys not supplied. Logtype 400, 200 or 300 has duration forced
                // to 0.
                val logType = insertParams.values.getAsInteger("logtype")
                if (logType != null) {
                    if (frequentInsertLogTypes.contains(logType)) {
                        if (!insertParams.values.containsKey("new"))
                            insertParams.values.put("new", 1)
                        if (!insertParams.values.containsKey("is_read"))
                            insertParams.values.put("is_read", 0)
                        insertParams.values.put("frequent", 1)
                    } else if (logType == 400 || logType == 200 || logType == 300) {
                        insertParams.values.put("duration", 0)
                    }
                }
            }
            107 -> {
                insertParams.values.put("logtype", 200)
                fillDefaultsAndLookup(context, insertParams.values)
            }
            109 -> {
                insertParams.values.put("logtype", 300)
                fillDefaultsAndLookup(context, insertParams.values)
            }
            111 -> return null
            159 -> {
                // A memo without a number key is rejected before anything is written.
                if (!insertParams.values.containsKey("number")) {
                    CpLog.e(tag, "SEC_MEMO needs number value.")
                    return null
                } else {
                    val newId: Long = SecMemoHandler.upsertMemo(
                        insertParams.database,
                        insertParams.values.getAsString("number"),
                        insertParams.values.getAsString("normalized_number"),
                        insertParams.values.getAsString("e164_number"),
                        insertParams.values.getAsString("sec_memo"),
                        callLogProvider.currentCountryIso
                    )
                    // Runs after each upsert, so the trim also sees the row just written.
                    SecMemoHandler.trimMemoTable(insertParams.database)
                    // The row id is appended to the request URI, so sec_memo with id 5 gives
                    // sec_memo/5.
                    insertParams.logUri = insertParams.uri.buildUpon().appendPath(
                        newId.toString()
                    ).build()
                    return insertParams
                }
            }
            else -> throw IllegalArgumentException("Unknown URL " + matchUri(insertParams.uri))
        }
        return insertParams
    }

    fun query(queryParams: SecLogQueryParams): SecLogQueryParams {
        when (matchUri(queryParams.uri)) {
            59 -> {
                // Runs the roaming number filter, which replaces the caller's selection.
                applyNumberFilter(queryParams)
                queryParams.queryBuilder.setTables("roaming")
            }
            // An always-true where term, so text later appended with a leading " AND ", as
            // appendNonMessageFilter does, still forms a valid clause.
            101 -> queryParams.queryBuilder.appendWhere("1")
            104 -> {
                queryParams.queryBuilder.appendWhere("(number NOT IN (SELECT number FROM calls WHERE 0))")
                // Path segment 1 is the id from call/#, pinned to calls._id.
                queryParams.queryBuilder.appendWhere(" AND calls._id = " + queryParams.uri.getPathSegments().get(1).toString())
            }
            107 -> queryParams.queryBuilder.appendWhere("logtype=200")
            109 -> queryParams.queryBuilder.appendWhere("logtype=300")
            111 -> queryParams.queryBuilder.appendWhere("logtype= -1")
            115 -> {
                queryParams.queryBuilder.appendWhere("1")
                // One row per number, as queryFrequentContacts also groups.
                queryParams.groupBy = "number"
            }
            120, 131, 145 -> {
                val selection = queryParams.selection
                // Group count first, then the non-group filter as the first where text.
                applyGroupMemberCount(queryParams)
                appendGroupFilter(queryParams.queryBuilder)
                // search_log and call/group collapse rows per number; countProjection gives them a
                // count column.
                if (131 == matchUri(queryParams.uri) || 145 == matchUri(queryParams.uri)) {
                    queryParams.groupBy = "number"
                }
            }
            134, 141 -> {
                // duration reads SIM number 0 and duration_sim2 reads 1.
                queryParams.queryBuilder.setTables("sec_duration")
                val simNum = arrayOf(if (141 != matchUri(queryParams.uri)) "0" else "1")
                val durationCursor = queryParams.queryBuilder.query(
                    queryParams.database, null, "sec_duration.sec_simnum = ? ",
                    simNum, null, null, null
                )
                // Row positions 0 to 5 are read in the order this query returns them, since no
                // sort order is given. They are paired with voice, video, voip, contents_shared,
                // volte and vowifi. Columns 2 to 5 feed last, dial, rece and all. With fewer than
                // six rows for the SIM number, getLong on an unpositioned cursor throws. use
                // closes this first cursor once the map is built.
                durationCursor.use { cursor ->
                    if (cursor != null) {
                        val sDMap = ProjectionMap.builder()
                            .add("_id", "0")
                            .add("last_voice", getDurationString(cursor, 0, 2))
                            .add("last_video", getDurationString(cursor, 1, 2))
                            .add("last_voip", getDurationString(cursor, 2, 2))
                            .add("last_contents_shared", getDurationString(cursor, 3, 2))
                            .add("last_volte", getDurationString(cursor, 4, 2))
                            .add("last_vowifi", getDurationString(cursor, 5, 2))
                            .add("dial_voice", getDurationString(cursor, 0, 3))
                            .add("dial_video", getDurationString(cursor, 1, 3))
                            .add("dial_voip", getDurationString(cursor, 2, 3))
                            .add("dial_contents_shared", getDurationString(cursor, 3, 3))
                            .add("dial_volte", getDurationString(cursor, 4, 3))
                            .add("dial_vowifi", getDurationString(cursor, 5, 3))
                            .add("rece_voice", getDurationString(cursor, 0, 4))
                            .add("rece_video", getDurationString(cursor, 1, 4))
                            .add("rece_voip", getDurationString(cursor, 2, 4))
                            .add("rece_contents_shared", getDurationString(cursor, 3, 4))
                            .add("rece_volte", getDurationString(cursor, 4, 4))
                            .add("rece_vowifi", getDurationString(cursor, 5, 4))
                            .add("all_voice", getDurationString(cursor, 0, 5))
                            .add("all_video", getDurationString(cursor, 1, 5))
                            .add("all_voip", getDurationString(cursor, 2, 5))
                            .add("all_contents_shared", getDurationString(cursor, 3, 5))
                            .add("all_volte", getDurationString(cursor, 4, 5))
                            .add("all_vowifi", getDurationString(cursor, 5, 5))
                            .build()
                        // Each projected column maps to a number already read, and LIMIT 1 makes
                        // the second query return a single row of those totals.
                        queryParams.queryBuilder.setProjectionMap(sDMap)
                        queryParams.cursor = queryParams.queryBuilder.query(
                            queryParams.database,
                            queryParams.projection, null, null, null, null, null, "1"
                        )
                    } else
                        queryParams.cursor = null
                }
            }
            135 -> queryParams.queryBuilder.appendWhere("calls.logtype in (" + LogsColumn.Logs.LogTypeCall.value() + ")")
            136, 137, 158 -> {
                val selection = queryParams.selection
                applyGroupMemberCount(queryParams)
                appendGroupFilter(queryParams.queryBuilder)
                if (158 == matchUri(queryParams.uri)) {
                    // A missing last segment becomes an empty term, which turns into the LIKE
                    // pattern "%%".
                    val term = queryParams.uri.getLastPathSegment() ?: ""
                    val selectionBuilder: StringBuilder = StringBuilder()
                    val formatter: Formatter = Formatter(selectionBuilder)
                    var useEscape = 0
                    // When the term holds % or _, they are escaped with a backslash and an ESCAPE
                    // clause is added; otherwise no backslashes are added and no ESCAPE is needed.
                    // Term "5_1" becomes the quoted pattern '%5\_1%'.
                    if (term.contains("%") || term.contains("_")) {
                        useEscape = 1
                    }
                    val likeParam = DatabaseUtils.sqlEscapeString("%" +
                            term.replace("%", "\\%").replace("_", "\\_") + "%")
                    // ignore '-'(Dash). ex) 010-1234-5678 -> 01012345678, A-B-C->ABC
                    formatter.format(
                        " %1\$s (REPLACE(LOWER(%2\$s),'-','') LIKE REPLACE(LOWER(%3\$s),'-','') %4\$s)"
                        , "", "number", likeParam, if (useEscape != 0) "ESCAPE '\\'" else "")
                    // The same pattern is matched against sec_memo, name and formatted_number,
                    // joined by OR to the number test. Term "010-12" lowered and stripped of
                    // dashes is %01012%, which matches the number 0101234.
                    formatter.format(" %1\$s (REPLACE(LOWER(%2\$s),'-','') LIKE REPLACE(LOWER(%3\$s),'-','') %4\$s)"
                        , "OR", "sec_memo", likeParam, if (useEscape != 0) "ESCAPE '\\'" else "")
                    formatter.format(" %1\$s (REPLACE(LOWER(%2\$s),'-','') LIKE REPLACE(LOWER(%3\$s),'-','') %4\$s)"
                        , "OR", "name", likeParam, if (useEscape != 0) "ESCAPE '\\'" else "")
                    formatter.format(" %1\$s (REPLACE(LOWER(%2\$s),'-','') LIKE REPLACE(LOWER(%3\$s),'-','') %4\$s)"
                        , "OR", "formatted_number", likeParam, if (useEscape != 0) "ESCAPE '\\'" else "")
                    var selectionClause = ""
                    // A caller selection is kept and ANDed with the search.
                    if (TextUtils.isEmpty(selection)) {
                        selectionClause = "($selectionBuilder)"
                    } else {
                        selectionClause = "($selection) AND ($selectionBuilder)"
                    }
                    // Numbers -1 to -5 are always left out of search results.
                    queryParams.selection = "($selectionClause) AND number NOT IN (-1,-2,-3,-4,-5)"
                    // The search is built into a subquery ordered by date and used as a table
                    // aliased "calls". Selection and grouping are then cleared so they are not
                    // applied a second time to the outer query. The arguments are kept for the
                    // placeholders inside the subquery.
                    val innerQuery = queryParams.queryBuilder.buildQuery(null, queryParams.selection, null, null, "date", null)
                    queryParams.queryBuilder.setTables("($innerQuery) calls ")
                    queryParams.selection = null
                    queryParams.groupBy = null
                }
            }
            // No where text is appended, which is why appendNonMessageFilter adds no leading AND
            // for this code.
            157 -> queryParams.queryBuilder.setTables("logs_group")
            159 -> {
                queryParams.queryBuilder.setTables("memo")
                // Runs directly with the caller's selection, grouping and order;
                // appendNonMessageFilter skips this code.
                queryParams.cursor = queryParams.queryBuilder.query(queryParams.database,
                    queryParams.projection, queryParams.selection, queryParams.selectionArgs,
                    queryParams.groupBy, queryParams.having, queryParams.sortOrder)
            }
            160 -> {
                queryParams.queryBuilder.setTables("memo")
                val countryIso: String = callLogProvider.currentCountryIso
                // The memo lookup condition comes from the URI and the current country. A caller
                // selection is ANDed in parentheses, and its arguments are passed on unchanged.
                var lookupSelection = SecMemoHandler.buildLookupSelection(queryParams.uri, countryIso)
                if (!TextUtils.isEmpty(queryParams.selection)) {
                    lookupSelection += " AND (" + queryParams.selection + ")"
                }
                queryParams.cursor = queryParams.queryBuilder.query(queryParams.database, queryParams.projection,
                    lookupSelection, queryParams.selectionArgs, queryParams.groupBy, queryParams.having, queryParams.sortOrder)

            }
            else -> throw IllegalArgumentException("Unknown URL " + matchUri(queryParams.uri)) as Throwable
        }

        return queryParams
    }

    /**
     * Returns the params for the provider to apply, or null on email (111). Unregistered codes
     * throw.
     */
    fun update(updateParams: SecUpdateParams): SecUpdateParams? {
        when (matchUri(updateParams.uri)) {
            44 -> addPinyinName(updateParams.values)
            101 -> addPinyinName(updateParams.values)
            104 -> {
                // The id from call/# is ANDed to any caller selection.
                updateParams.selection = DatabaseUtils.concatenateWhere(
                    updateParams.selection,
                    "_id=" + updateParams.uri.getPathSegments().get(1).toString()
                )
            }
            107 -> addPinyinName(updateParams.values)
            109 -> addPinyinName(updateParams.values)
            111 -> return null
            120 -> addPinyinName(updateParams.values)
            // Discards the caller's values and selection and zeroes all four totals for one SIM:
            // SIM number 0 for duration, 1 for duration_sim2.
            134, 141 -> {
                updateParams.values.clear()
                updateParams.values.put("sec_last", 0)
                updateParams.values.put("sec_dial", 0)
                updateParams.values.put("sec_receive", 0)
                updateParams.values.put("sec_all", 0)
                updateParams.selection = if (134 == matchUri(updateParams.uri)) "sec_simnum = 0" else "sec_simnum = 1"
            }
            135 -> addPinyinName(updateParams.values)
            // Passed through unchanged; the memo row is updated by the caller.
            159 -> return updateParams
            else -> throw UnsupportedOperationException("Cannot update URL: ${matchUri(updateParams.uri)}")
        }
        return updateParams
    }

    /**
     * A grouped entry (logtype 1350) may only be inserted when its sec_groupid already exists in calls.
     */
    fun checkGroupIdExists(database: SQLiteDatabase, values: ContentValues): Boolean {
        // Rows that are not logtype 1350, or that carry no sec_groupid, pass unchecked. The id is
        // bound as text, so 7 is sent as "7".
        if (values.containsKey("logtype")) {
            val logType = values.getAsInteger("logtype")
            if (logType != null && 1350 == logType.toInt() && values.containsKey("sec_groupid")) {
                val cursor = database.rawQuery(
                    "select _id from calls where sec_groupid =? limit 1",
                    arrayOf("" + values.get("sec_groupid"))
                )
                cursor.use {
                    if (it == null || it.count == 0) {
                        CpLog.w(tag, "sec_groupid is not mached from calls table or sec_groupid is empty.")
                        return false
                    }
                }
                return true
            }
        }
        return true
    }

    companion object {
        /**
         * Log tag shared by every CpLog call here.
         */
        val tag = "SecCallLogApiSupport"

        val uriMatcher = UriMatcher(-1)

        /**
         * Compares the calling pid's package name, as reported by SecFeatureHolder, with one fixed
         * package; updateSecDuration skips such callers.
         */
        private fun isMdecService(): Boolean {
            return "com.samsung.android.mdecservice" == SecFeatureHolder.instance
                .getCallerInfo(Binder.getCallingPid()).packageName
        }

        private fun isTachyonCaller(): Boolean {
            return "com.google.android.apps.tachyon" == SecFeatureHolder.instance
                .getCallerInfo(Binder.getCallingPid()).packageName
        }

        private fun isPositive(l: Long?): Boolean {
            return l != null && l > 0
        }

        private fun isUnknownCaller(contactId: Long?, personName: String?): Boolean {
            return !isMdecService() && !isTachyonCaller() || isPositive(contactId) || TextUtils.isEmpty(
                personName
            )
        }

        /**
         * call/# and call/frequent share a prefix; # only matches a numeric segment, so "frequent"
         * goes to 115.
         */
        init {
            uriMatcher.addURI("logs", "sms", 109)
            uriMatcher.addURI("logs", "mms", 107)
            uriMatcher.addURI("logs", "historys", 101)
            uriMatcher.addURI("logs", "call/#", 104)
            uriMatcher.addURI("logs", "call", 120)
            uriMatcher.addURI("logs", "addcall", 135)
            uriMatcher.addURI("logs", "call_sim1", 136)
            uriMatcher.addURI("logs", "call_sim2", 137)
            uriMatcher.addURI("logs", "call/search/*", 158)
            uriMatcher.addURI("logs", "from_vvm", 44)
            uriMatcher.addURI("logs", "email", 111)
            uriMatcher.addURI("logs", "call/frequent", 115)
            uriMatcher.addURI("logs", "allcalls", 122)
            uriMatcher.addURI("logs", "call/del", 126)
            uriMatcher.addURI("logs", "call/search_log", 131)
            uriMatcher.addURI("logs", "call/group", 145)
            uriMatcher.addURI("logs", "call_group", 157)
            uriMatcher.addURI("logs", "roaming/*", 59)
            uriMatcher.addURI("logs", "roaming", 59)
            uriMatcher.addURI("logs", "duration", 134)
            uriMatcher.addURI("logs", "duration_sim2", 141)
            uriMatcher.addURI("logs", "roaming_restore", 60)
            uriMatcher.addURI("logs", "roaming_cleanup", 61)
            uriMatcher.addURI("logs", "sec_memo", 159)
            uriMatcher.addURI("logs", "sec_memo/*", 160)
        }

        /**
         * Same instance as uriMatcher; matchUri reads it through this name.
         */
        val fullUriMatcher = uriMatcher

        // callLog projection mapping
        var callLogProjection: HashMap<String, String> = HashMap()

        /**
         * Starts from the provider's base calls map, then adds identity mappings for the extra
         * columns. A key already in the base map is replaced with an identity mapping.
         */
        init {
            callLogProjection.putAll(CallLogProvider.sCallsProjectionMap)
            callLogProjection["sim_id"] = "sim_id"
            callLogProjection["address"] = "address"
            callLogProjection["messageid"] = "messageid"
            callLogProjection["logtype"] = "logtype"
            callLogProjection["frequent"] = "frequent"
            callLogProjection["contactid"] = "contactid"
            callLogProjection["raw_contact_id"] = "raw_contact_id"
            callLogProjection["m_subject"] = "m_subject"
            callLogProjection["m_content"] = "m_content"
            callLogProjection["sp_type"] = "sp_type"
            callLogProjection["e164_number"] = "e164_number"
            callLogProjection["account_name"] = "account_name"
            callLogProjection["account_id"] = "account_id"
            callLogProjection["cnap_name"] = "cnap_name"
            callLogProjection["cdnip_number"] = "cdnip_number"
            callLogProjection["service_type"] = "service_type"
            callLogProjection["country_code"] = "country_code"
            callLogProjection["cityid"] = "cityid"
            callLogProjection["fname"] = "fname"
            callLogProjection["lname"] = "lname"
            callLogProjection["bname"] = "bname"
            callLogProjection["pinyin_name"] = "pinyin_name"
            callLogProjection["remind_me_later_set"] = "remind_me_later_set"
            callLogProjection["dormant_set"] = "dormant_set"
            callLogProjection["vvm_id"] = "vvm_id"
            callLogProjection["sec_custom1"] = "sec_custom1"
            callLogProjection["sec_custom2"] = "sec_custom2"
            callLogProjection["sec_custom3"] = "sec_custom3"
            callLogProjection["photoring_uri"] = "photoring_uri"
            callLogProjection["spam_report"] = "spam_report"
            callLogProjection["sec_record"] = "sec_record"
            callLogProjection["call_out_duration"] = "call_out_duration"
            callLogProjection["reject_flag"] = "reject_flag"
            callLogProjection["simnum"] = "simnum"
            callLogProjection["sec_groupid"] = "sec_groupid"
            callLogProjection["callplus"] = "callplus"
            callLogProjection["sec_smartcall"] = "sec_smartcall"
            callLogProjection["sec_line_status"] = "sec_line_status"
            callLogProjection["samsung_ownnum"] = "samsung_ownnum"
            callLogProjection["sec_rtt"] = "sec_rtt"
            callLogProjection["sec_subid"] = "sec_subid"
            callLogProjection["sec_memo"] = "sec_memo"
            callLogProjection["sec_end_type"] = "sec_end_type"
            callLogProjection["sec_ringing_time"] = "sec_ringing_time"
            callLogProjection["sec_cmc_device"] = "sec_cmc_device"
            callLogProjection["sec_places_info"] = "sec_places_info"
            callLogProjection["sec_stir_shaken"] = "sec_stir_shaken"
            callLogProjection["sec_3rd_end_call"] = "sec_3rd_end_call"
            callLogProjection["sec_msg_id"] = "sec_msg_id"
            callLogProjection["sec_note_id"] = "sec_note_id"
            callLogProjection["sec_screen_call"] = "sec_screen_call"
            callLogProjection["sec_call_forwarding"] = "sec_call_forwarding"
            callLogProjection["sec_quantum_encryption"] = "sec_quantum_encryption"
        }

        // countProjection
        var countProjection: HashMap<String, String> = ProjectionMap.builder()
            .addAll(callLogProjection)
            .add("count", "COUNT(number)")
            .build()

        /**
         * groupcnt only exists in callsWithGroupTable, so this map is valid only after
         * applyGroupMemberCount has swapped the table.
         */
        var groupCountProjection: HashMap<String, String> = ProjectionMap.builder()
            .addAll(callLogProjection)
            .add("groupcnt")
            .build()

        // extendedProjection
        var extendedProjection: HashMap<String, String> = HashMap()

        init {
            // Copies callLogProjection after the earlier init block has filled it, then adds
            // sec_icc_id; setProjectionMap uses it when ICC ids are supported.
            extendedProjection.putAll(callLogProjection)
            extendedProjection["sec_icc_id"] = "sec_icc_id"
        }

        /**
         * callLogProjection plus the contact, duration, voicemail and score columns;
         * getFrequentProjection returns it when ICC ids are not supported.
         */
        var frequentProjection: HashMap<String, String> = ProjectionMap.builder()
            .addAll(callLogProjection)
            .add("ci_contact_id")
            .add("ci_normalizedNumber")
            .add("ci_phoneNumber")
            .add("last_voice")
            .add("last_video")
            .add("last_voip")
            .add("last_contents_shared")
            .add("last_volte")
            .add("last_vowifi")
            .add("dial_voice")
            .add("dial_video")
            .add("dial_voip")
            .add("dial_contents_shared")
            .add("dial_volte")
            .add("dial_vowifi")
            .add("rece_voice")
            .add("rece_video")
            .add("rece_voip")
            .add("rece_contents_shared")
            .add("rece_volte")
            .add("rece_vowifi")
            .add("all_voice")
            .add("all_video")
            .add("all_voip")
            .add("all_contents_shared")
            .add("all_volte")
            .add("all_vowifi")
            .add("_data")
            .add("state")
            .add("source_data")
            .add("source_package")
            .add("has_content")
            .add("mime_type")
            .add("dirty")
            .add("deleted")
            .add("backed_up")
            .add("restored")
            .add("archived")
            .add("is_omtp_voicemail")
            .add("_display_name")
            .add("_size")
            .add("incoming_cnt")
            .add("incoming_duration")
            .add("outgoing_cnt")
            .add("outgoing_duration")
            .add("contact_name")
            .add("contact_e164")
            .add("score")
            .add("last_score")
            .add("last_duration")
            .add("sec_group_call")
            .build()

        /**
         * The frequent map plus sec_icc_id, used when ICC ids are supported.
         */
        var iccProjection: HashMap<String, String> = ProjectionMap.builder()
            .addAll(frequentProjection)
            .add("sec_icc_id")
            .build()

        // log types that the logs URIs may delete
        val callLogFilter =
            " (logtype in (500, 100, 800, 150, 900, 110, 1100, 1000, 1150, 300, 950, 1350, 1400, 1450, 1500, 1050)" +
                    " OR (calls.logtype=200 AND number NOT IN (SELECT number FROM calls WHERE 0)))"

        /**
         * Returns displayName unchanged when no tokens come back. Otherwise it lists each token
         * (type 2 as target then source, others as source alone), then each suffix starting before
         * the last token as joined targets, joined sources and target initials. Tokens
         * (2,"X","AB") and (2,"Y","CD") give "AB X CD Y ABCD XY AC".
         */
        fun toPinyinName(displayName: String): String {
            val tokens: ArrayList<HanziToPinyin.Token>? = HanziToPinyin.getInstance().getTokens(displayName)
            if (tokens != null && tokens.size > 0) {
                val bf: StringBuilder = StringBuilder()
                for (token in tokens) {
                    if (2 == token.type) {
                        if (bf.length > 0) {
                            bf.append(' ')
                        }
                        bf.append(token.target)
                        bf.append(' ')
                        bf.append(token.source)
                    } else {
                        if (bf.length > 0) {
                            bf.append(' ')
                        }
                        bf.append(token.source)
                    }
                }
                // The range ends at size-2, so a suffix made of the last token alone is never
                // added; a single token adds no suffix.
                for (i in 0..tokens.size - 1 - 1) {
                    val pinyin = StringBuilder()
                    val initials = StringBuilder()
                    val roma = StringBuilder()
                    for (j in i..tokens.size - 1) {
                        pinyin.append(tokens.get(j).target)
                        roma.append(tokens.get(j).source)
                        initials.append(tokens.get(j).target.substring(0, 1))
                    }
                    bf.append(' ')
                    bf.append(pinyin.toString())
                    bf.append(' ')
                    bf.append(roma.toString())
                    bf.append(' ')
                    bf.append(initials.toString())
                }
                return bf.toString()
            } else {
                return displayName
            }
        }
    }

    /**
     * MAX returns null when no row has a group id, and getLong reads that as 0, so the first group
     * gets "1". When the highest existing id is 7, the result is "8".
     */
    fun nextGroupId(database: SQLiteDatabase): String {
        val sqlNextGroupId = "select MAX(sec_groupid +1 ) from calls where sec_groupid is not null"
        val cursor = database.rawQuery(sqlNextGroupId, null)
        val groupId: Long = cursor.use {
            if (it.moveToNext() && it.getLong(0) != 0L) {
                it.getLong(0)
            } else {
                1L
            }
        }
        return groupId.toString()
    }

    /**
     * Deletes through the provider's database modifier, which receives skipNotify. If delete
     * throws, setTransactionSuccessful is never reached and endTransaction rolls back.
     */
    fun deleteCalls(
        database: SQLiteDatabase,
        selection: String?,
        selectionArgs: Array<String>?,
        skipNotify: Boolean
    ): Int {
        database.beginTransactionNonExclusive()
        return try {
            val result = CallLogProvider.getInstance().getDatabaseModifier(database, skipNotify).delete("calls", selection, selectionArgs)
            database.setTransactionSuccessful()
            result
        } finally {
            database.endTransaction()
        }
    }

    /**
     * A plain delete on logs_group with no modifier, so skipNotify does not apply; it rolls back
     * the same way on failure.
     */
    fun deleteGroups(database: SQLiteDatabase, selection: String?, selectionArgs: Array<String>?): Int {
        database.beginTransactionNonExclusive()
        return try {
            val result = database.delete("logs_group", selection, selectionArgs)
            database.setTransactionSuccessful()
            result
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns ci_contact_id if that contact still exists, otherwise 0.
     */
    fun resolveContactId(values: ContentValues, resolver: ContentResolver): Long {
        var contactId = values.getAsLong("ci_contact_id")
        if (contactId != null) {
            val cursor = resolver.query(
                Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI,
                    contactId.toString()
                ),
                arrayOf<String>("_id"), null, null, null
            )
            // A null cursor counts as an existing contact and keeps the id. Only a cursor with
            // zero rows resets it to 0.
            val notExists =
                cursor != null && cursor.use { it.count == 0 }
            if (notExists) {
                contactId = 0L
            }
        } else {
            contactId = 0L
        }
        return contactId
    }

    /**
     * Returns null both when the key is missing and when it maps to null.
     */
    fun getE164Number(values: ContentValues): String? {
        return if (values.containsKey("e164_number"))
            values.getAsString("e164_number")
        else
            null
    }

    /**
     * An empty string counts as absent, so e164 "" and normalized "0101234" give "0101234". A null
     * result makes getFrequentNumberCursor fall back to PhoneLookup.
     */
    fun chooseNumber(e164Number: String?, normalizedNumber: String?, phoneNumber: String?): String? {
        return when {
            !e164Number.isNullOrEmpty() -> e164Number
            !normalizedNumber.isNullOrEmpty() -> normalizedNumber
            else -> null
        }
    }

    /**
     * Column 0 is the data row id in both cursors that reach here (Phone _id or PhoneLookup
     * data_id).
     */
    fun buildFeedbackUri(cursor: Cursor): Uri {
        return ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
            .appendPath(cursor.getString(0))
            .appendQueryParameter("type", "call").build()
    }

    /**
     * With a chosen number, the result is restricted to phone rows of that contact whose data4
     * equals it. Without one, the contact id is not used and a PhoneLookup filter on phoneNumber,
     * or else number, is run.
     */
    fun getFrequentNumberCursor(normalizedPhoneNumber: String?,
        resolver: ContentResolver, contactId: Long, phoneNumber: String?, number: String?
    ): Cursor? {
        return if (normalizedPhoneNumber != null) {
            CpLog.i(
                tag,
                "getFrequentContactsNumberDataCursor, normalizedPhoneNumber exists"
            )
            resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf<String>("_id"), contactDataSelection,
                arrayOf(contactId.toString(), normalizedPhoneNumber), null
            )
        } else {
            CpLog.i(
                tag,
                "getFrequentContactsNumberDataCursor, normalizedPhoneNumber is empty"
            )
            val queryNumber = phoneNumber ?: number
            resolver.query(
                Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(queryNumber)
                ),
                arrayOf<String>("data_id"), null, null, null
            )
        }
    }

    /**
     * Reads one cell as a decimal string; the position and column come from the fixed layout query
     * expects for sec_duration.
     */
    fun getDurationString(cursor: Cursor, position: Int, column: Int): String {
        cursor.moveToPosition(position)
        return cursor.getLong(column).toString()
    }

    /**
     * Returns null both when the key is missing and when it maps to null.
     */
    fun getNormalizedNumber(values: ContentValues): String? {
        return if (values.containsKey("ci_normalizedNumber"))
            values.getAsString("ci_normalizedNumber")
        else
            null
    }

    /**
     * Returns null both when the key is missing and when it maps to null.
     */
    fun getPhoneNumber(values: ContentValues): String? {
        return if (values.containsKey("ci_phoneNumber"))
            values.getAsString("ci_phoneNumber")
        else
            null
    }

    /**
     * Exceptions are printed and turned into null, which isGalaxyFinderCaller treats as no
     * matching process.
     */
    fun getRunningProcesses(am: ActivityManager): List<ActivityManager.RunningAppProcessInfo>? {
        return try {
            am.runningAppProcesses
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reports call usage feedback for the dialed contact number.
     */
    fun updateFrequentContacts(context: Context, values: ContentValues, number: String?) {
        // Only type 2 rows that pass the duration rule report usage.
        if (!isValidForFrequentContacts(values)) return
        val resolver = context.contentResolver
        val normalizedNumber = getNormalizedNumber(values)
        val phoneNumber = getPhoneNumber(values)
        val e164Number = getE164Number(values)
        // The contacts queries and the feedback update run with this process's identity. The
        // finally block restores the caller's identity on every exit, including the early return
        // below.
        val token = Binder.clearCallingIdentity()
        try {
            val contactId = resolveContactId(values, resolver)
            // resolveContactId gives a positive id only when ci_contact_id still names an existing
            // contact.
            if (contactId > 0L) {
                val c = getFrequentNumberCursor(
                    chooseNumber(e164Number, normalizedNumber, phoneNumber),
                    resolver, contactId, phoneNumber, number
                )
                c?.use { cursor ->
                    if (cursor.moveToNext()) {
                        CpLog.i(tag, "updateFrequentContacts, update frequent")
                         // Only the first matching data row is reported, through an empty update
                         // on its feedback URI.
                         resolver.update(buildFeedbackUri(cursor),ContentValues(),null,null)
                    }
                }
            } else {
                // Falls back to contactid, which the earlier contact lookup in insertCallLogEntry
                // may have set. A missing, null or non-positive id ends here with no feedback.
                val id = values.getAsLong("contactid")
                if (id == null || id <= 0L) return
                CpLog.i(
                    tag,
                    "updateFrequentContacts, ContentValue not contain contact_id"
                )
                val cursor = resolver.query(
                    Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number)
                    ),
                    arrayOf<String>("data_id"), null, null, null
                )
                cursor?.use { c ->
                    if (c.moveToNext()) {
                        CpLog.i(
                            tag,
                            "updateFrequentContacts, update frequent with contact id"
                        )
                        resolver.update(buildFeedbackUri(c),ContentValues(),null,null)
                    }
                }
            }
        } finally {
            Binder.restoreCallingIdentity(token)
        }
    }

    /**
     * Looks up the contact by phone number, then by e-mail address.
     */
    fun lookupContactInfo(
        context: Context, values: ContentValues, number: String
    ): ContentValues {
        val resolver: ContentResolver = context.contentResolver
        // Passing false means only a special number or presentation 3 skips the lookup.
        if (clearContactIfHidden(number, values, false)) {
            return values
        }
        // Phone and e-mail lookups each clear and restore the identity separately. An exception in
        // the phone lookup is printed and falls through to the e-mail lookup.
        val callerToken: Long = Binder.clearCallingIdentity()
        try {
            // look up by phone number
            val uriPhone: Uri = Uri.withAppendedPath(
                Uri.withAppendedPath(
                    ContactsContract.AUTHORITY_URI,
                    "phone_lookup_with_profile"
                ),
                Uri.encode(number)
            )
            // Columns are read by index (id, name, type, label), so they depend on the order of
            // LogsColumn.Logs.PROJECTION_PHONE.
            resolver.query(uriPhone, LogsColumn.Logs.PROJECTION_PHONE, null, null, null)?.use { cursor ->
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst()
                    val contactID: Long = cursor.getLong(0)
                    val personName: String? = cursor.getString(1)
                    val phoneType: Int = cursor.getInt(2)
                    val phoneLabel: String? = cursor.getString(3)

                    with(values) {
                        put("contactid", contactID)
                        put("name", personName)
                        put("numberlabel", phoneLabel)
                        put("numbertype", phoneType)
                    }

                    // Takes raw_contact_id from the first data row whose data1 equals the number.
                    // With no match, any raw_contact_id already in values is kept.
                    resolver.query(
                        ContactsContract.Data.CONTENT_URI,  // "content://com.android.contacts/data"
                        arrayOf<String>("raw_contact_id"),
                        "data1=?",
                        arrayOf(number), null
                    )?.use {
                        if (it.getCount() > 0) {
                            it.moveToFirst()
                            values.put("raw_contact_id", it.getLong(0))
                        }
                    }
                    // Returning inside use and try still closes the cursors and runs the finally
                    // that restores identity.
                    return values
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Binder.restoreCallingIdentity(callerToken)
        }

        // use email to lookup
        val callerToken2: Long = Binder.clearCallingIdentity()
        try {
            val uri: Uri = Uri.withAppendedPath(
                ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                Uri.encode(number)
            )
            resolver.query(
                uri, LogsColumn.Logs.PROJECTION_EMAIL, null, null, null
            )?.use { emailCursor ->
                if (emailCursor.getCount() > 0) {
                    emailCursor.moveToFirst()
                    // The contact id and its lookup key (column 1) build a lookup URI. The name
                    // then comes from column 1 of PROJECTION_RAW.
                    val contactID: Long = emailCursor.getLong(0)
                    val rawUri = ContactsContract.Contacts.getLookupUri(
                        contactID,
                        emailCursor.getString(1)
                    )
                    resolver.query(
                        rawUri,
                        LogsColumn.Logs.PROJECTION_RAW, null, null, null
                    )?.use { cursor ->
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst()
                            values.put("name", cursor.getString(1))
                            values.put("contactid", contactID)

                            resolver.query(
                                ContactsContract.Data.CONTENT_URI,  // "content://com.android.contacts/data"
                                arrayOf<String>("raw_contact_id"),
                                "data1=?", arrayOf(number), null
                            )?.use {
                                if (it.getCount() > 0) {
                                    it.moveToFirst()
                                    values.put("raw_contact_id", it.getLong(0))
                                }
                            }
                            return values
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Binder.restoreCallingIdentity(callerToken2)
        }
        // Reached when neither lookup matched. The link is cleared, but name, numberlabel and
        // numbertype keep any earlier values.
        values.put("contactid", 0)
        values.remove("raw_contact_id")
        return values
    }

    /**
     * Fills the cached contact columns for a call log number.
     */
    fun lookupContactByNumber(context: Context, value: ContentValues, number: String?, restricted: Boolean): ContentValues {
        val resolver: ContentResolver = context.contentResolver

        // restricted is the notify flag from insertCallLogEntry, so a notifying insert always has
        // its contact link cleared.
        if (clearContactIfHidden(number, value, restricted)) return value

        // A null or empty number skips the lookup and clears the link below.
        if (number != null && number!!.isNotEmpty()) {
            val callerToken: Long = Binder.clearCallingIdentity()
            try {
                val uriPhone: Uri = Uri.withAppendedPath(
                    Uri.withAppendedPath(
                        ContactsContract.AUTHORITY_URI,
                        "phone_lookup_with_profile"
                    ),
                    Uri.encode(number)
                )
                // This method has no catch: a failing query propagates to the caller, after the
                // finally restores identity.
                resolver.query(uriPhone, LogsColumn.Logs.PROJECTION_PHONE, null, null, null)
                    ?.use {
                    if (it.getCount() > 0) {
                        it.moveToFirst()
                        val contactID: Long = it.getLong(0)
                        val personName: String? = it.getString(1)
                        val phoneType: Int = it.getInt(2)
                        val phoneLabel: String? = it.getString(3)
                        val contactuUID: String? = it.getString(5)
                        with(value) {
                            put("contactid", contactID)
                            put("name", personName)
                            put("numberlabel", phoneLabel)
                            put("numbertype", phoneType)
                            put("lookup_uri", "content://com.android.contacts/contacts/lookup/" + contactuUID + "/" + contactID)
                            // Reads name column 1 again; if it is null, toPinyinName receives
                            // null.
                            if (LoadCscFeatureUtils.getInstance().supportsPinyinName()) {
                                put("pinyin_name", toPinyinName(it.getString(1)))
                            }
                        }

                        resolver.query(
                            ContactsContract.Data.CONTENT_URI,  // "content://com.android.contacts/data"
                            arrayOf<String>("raw_contact_id"),
                            "data1=?", arrayOf(number), null
                        )?.use {
                            if (it.getCount() > 0) {
                                it.moveToFirst()
                                value.put("raw_contact_id", it.getLong(0))
                            }
                        }
                        return value
                    }
                }
            } finally {
                Binder.restoreCallingIdentity(callerToken)
            }
        }
        // no matching contact: clear the contact link
        value.put("contactid", 0)
        // Names, labels and types written earlier are not cleared; only the contact link is.
        value.remove("raw_contact_id")
        return value
    }

}
