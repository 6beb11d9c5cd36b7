/*
 * Prepares and validates call-log rows before they are written to the calls table. It also holds
 * the URI codes, projection maps and SQL fragments the call-log provider shares. checkInsertValues
 * is the entry point: it rejects rows that lack required fields, then fills defaults for sim_id,
 * sec_icc_id, logtype and frequent, and gives grouped calls a new group id. It then calls
 * lookupContactInfo to link the row to a contact, calls updateFrequentContacts to report outgoing
 * calls as usage feedback, and finally copies a memo from history. Both lookup methods clear the
 * caller's binder identity and restore it in a finally block. The companion's lateinit
 * countryMonitor must be set before any insert reaches the memo step.
 */
package emergency

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.pm.SemUserInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Binder
import android.provider.ContactsContract
import android.telephony.SubscriptionManager
import android.text.TextUtils
import app.calllog.CallLogDatabaseHelper
import app.calllog.CallLogProvider
import app.calllog.CallLogWorker
import app.calllog.CountryMonitor
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils
import com.android.providers.contacts.util.sec.PathUriMatcher
import com.android.providers.contacts.util.sec.PhoneLookupColumns
import com.android.providers.contacts.util.sec.SecAccountPolicy
import com.android.providers.contacts.util.sec.SecCallLogUtils
import com.samsung.contactsprovider.wrapper.SubscriptionManagerWrapper
import com.samsung.contactsprovider.wrapper.UserHandleWrapper
import java.util.Arrays
import app.calllog.log.AppLog
import app.calllog.memo.MemoUtils
import migration.MigrationHelper
import R.CallLogUris
import com.android.providers.contacts.util.sec.CompatUtils

/**
 * Holds the provider so it can reach its context and its getStore method; the instance's own state
 * is read-only arrays and SQL strings built at construction.
 */
class SecCallLogInserter(@JvmField val callLogProvider: CallLogProvider) {

    /**
     * Log types for which updateFrequentContacts requires a positive duration; a listed type with
     * a zero, negative or missing duration skips the usage update.
     */
    @JvmField
    val validDurationLogTypes = intArrayOf(100, 1000, 1000, 150, 500, 1050, 800, 1150, 1450, 110, 1400)

    companion object {
        // Must be assigned before checkInsertValues runs, because its last step reads the country
        // ISO from here; reading it unset throws UninitializedPropertyAccessException.
        lateinit var countryMonitor: CountryMonitor
        // Shared helper slot, also lateinit, so it must be assigned before its first read.
        lateinit var callLogHelper: CallLogDatabaseHelper

        @JvmField
        val uriMatcher = PathUriMatcher().apply {
            addURI("logs", "sms", 109)
            addURI("logs", "mms", 107)
            addURI("logs", "historys", 101)
            addURI("logs", "call/#", 104)
            addURI("logs", "call", 120)
            addURI("logs", "addcall", 135)
            addURI("logs", "call_sim1", 136)
            addURI("logs", "call_sim2", 137)
            addURI("logs", "call/search/*", 158)
            addURI("logs", "from_vvm", 44)
            addURI("logs", "email", 111)
            addURI("logs", "call/frequent", 115)
            addURI("logs", "allcalls", 122)
            addURI("logs", "call/del", 126)
            addURI("logs", "call/search_log", 131)
            addURI("logs", "call/group", 145)
            addURI("logs", "call_group", 157)
            addURI("logs", "roaming/*", 59)
            addURI("logs", "roaming", 59)
            addURI("logs", "duration", 134)
            addURI("logs", "duration_sim2", 141)
            addURI("logs", "roaming_restore", 60)
            addURI("logs", "roaming_cleanup", 61)
            addURI("logs", "sec_memo", 159)
            addURI("logs", "sec_memo/*", 160)
        }

        // Starts from the provider's calls projection and adds identity mappings for the extra
        // columns. Companion properties initialize in declaration order, so this map must stay
        // above the maps that copy from it.
        @JvmField
        val projectionMap = HashMap<String, String>().apply {
            putAll(CallLogProvider.callsProjectionMap)
            put("sim_id", "sim_id")
            put("address", "address")
            put("messageid", "messageid")
            put("logtype", "logtype")
            put("frequent", "frequent")
            put("contactid", "contactid")
            put("raw_contact_id", "raw_contact_id")
            put("m_subject", "m_subject")
            put("m_content", "m_content")
            put("sp_type", "sp_type")
            put("e164_number", "e164_number")
            put("account_name", "account_name")
            put("account_id", "account_id")
            put("cnap_name", "cnap_name")
            put("cdnip_number", "cdnip_number")
            put("service_type", "service_type")
            put("country_code", "country_code")
            put("cityid", "cityid")
            put("fname", "fname")
            put("lname", "lname")
            put("bname", "bname")
            put("pinyin_name", "pinyin_name")
            put("remind_me_later_set", "remind_me_later_set")
            put("dormant_set", "dormant_set")
            put("vvm_id", "vvm_id")
            put("sec_custom1", "sec_custom1")
            put("sec_custom2", "sec_custom2")
            put("sec_custom3", "sec_custom3")
            put("photoring_uri", "photoring_uri")
            put("spam_report", "spam_report")
            put("sec_record", "sec_record")
            put("call_out_duration", "call_out_duration")
            put("reject_flag", "reject_flag")
            put("simnum", "simnum")
            put("sec_groupid", "sec_groupid")
            put("callplus", "callplus")
            put("sec_smartcall", "sec_smartcall")
            put("sec_line_status", "sec_line_status")
            put("samsung_ownnum", "samsung_ownnum")
            put("sec_rtt", "sec_rtt")
            put("sec_subid", "sec_subid")
            put("sec_memo", "sec_memo")
            put("sec_end_type", "sec_end_type")
            put("sec_ringing_time", "sec_ringing_time")
            put("sec_cmc_device", "sec_cmc_device")
            put("sec_places_info", "sec_places_info")
            put("sec_stir_shaken", "sec_stir_shaken")
            put("sec_3rd_end_call", "sec_3rd_end_call")
            put("sec_msg_id", "sec_msg_id")
            put("sec_note_id", "sec_note_id")
            put("sec_screen_call", "sec_screen_call")
            put("sec_call_forwarding", "sec_call_forwarding")
            put("sec_quantum_encryption", "sec_quantum_encryption")
            put("sec_call_summary_title", "sec_call_summary_title")
            put("sec_phishing", "sec_phishing")
        }

        // Copies projectionMap and adds an aggregate COUNT(number) column; a query that projects
        // count through this map collapses rows unless it also groups them.
        @JvmField
        val callProjectionMap = MemoTable().apply {
            projectionMap.forEach { (key, value) -> MemoTable.addColumn(this, key, value) }
            MemoTable.addColumn(this, "count", "COUNT(number) AS count")
            val array = arrayOfNulls<String>(size)
            (keys as java.util.Collection<*>).toArray(array)
            Arrays.sort(array)
        }

        // Copies projectionMap and adds the groupcnt column.
        @JvmField
        val groupProjectionMap = MemoTable().apply {
            projectionMap.forEach { (key, value) -> MemoTable.addColumn(this, key, value) }
            MemoTable.addColumn(this, "groupcnt", "groupcnt")
            val array = arrayOfNulls<String>(size)
            (keys as java.util.Collection<*>).toArray(array)
            Arrays.sort(array)
        }

        // Plain HashMap copy of projectionMap plus the sec_icc_id column; it is a separate map, so
        // later changes to projectionMap do not reach it.
        @JvmField
        val iccProjectionMap = HashMap<String, String>().apply {
            putAll(projectionMap)
            put("sec_icc_id", "sec_icc_id")
        }

        // Copies projectionMap and adds contact-info, usage-statistics, voicemail-file and scoring
        // columns under their own names.
        @JvmField
        val contactsProjectionMap = MemoTable().apply {
            projectionMap.forEach { (key, value) -> MemoTable.addColumn(this, key, value) }
            MemoTable.addColumn(this, "ci_contact_id", "ci_contact_id")
            MemoTable.addColumn(this, "ci_normalizedNumber", "ci_normalizedNumber")
            MemoTable.addColumn(this, "ci_phoneNumber", "ci_phoneNumber")
            MemoTable.addColumn(this, "last_voice", "last_voice")
            MemoTable.addColumn(this, "last_video", "last_video")
            MemoTable.addColumn(this, "last_voip", "last_voip")
            MemoTable.addColumn(this, "last_contents_shared", "last_contents_shared")
            MemoTable.addColumn(this, "last_volte", "last_volte")
            MemoTable.addColumn(this, "last_vowifi", "last_vowifi")
            MemoTable.addColumn(this, "dial_voice", "dial_voice")
            MemoTable.addColumn(this, "dial_video", "dial_video")
            MemoTable.addColumn(this, "dial_voip", "dial_voip")
            MemoTable.addColumn(this, "dial_contents_shared", "dial_contents_shared")
            MemoTable.addColumn(this, "dial_volte", "dial_volte")
            MemoTable.addColumn(this, "dial_vowifi", "dial_vowifi")
            MemoTable.addColumn(this, "rece_voice", "rece_voice")
            MemoTable.addColumn(this, "rece_video", "rece_video")
            MemoTable.addColumn(this, "rece_voip", "rece_voip")
            MemoTable.addColumn(this, "rece_contents_shared", "rece_contents_shared")
            MemoTable.addColumn(this, "rece_volte", "rece_volte")
            MemoTable.addColumn(this, "rece_vowifi", "rece_vowifi")
            MemoTable.addColumn(this, "all_voice", "all_voice")
            MemoTable.addColumn(this, "all_video", "all_video")
            MemoTable.addColumn(this, "all_voip", "all_voip")
            MemoTable.addColumn(this, "all_contents_shared", "all_contents_shared")
            MemoTable.addColumn(this, "all_volte", "all_volte")
            MemoTable.addColumn(this, "all_vowifi", "all_vowifi")
            MemoTable.addColumn(this, "_data", "_data")
            MemoTable.addColumn(this, "state", "state")
            MemoTable.addColumn(this, "source_data", "source_data")
            MemoTable.addColumn(this, "source_package", "source_package")
            MemoTable.addColumn(this, "has_content", "has_content")
            MemoTable.addColumn(this, "mime_type", "mime_type")
            MemoTable.addColumn(this, "dirty", "dirty")
            MemoTable.addColumn(this, "deleted", "deleted")
            MemoTable.addColumn(this, "backed_up", "backed_up")
            MemoTable.addColumn(this, "restored", "restored")
            MemoTable.addColumn(this, "archived", "archived")
            MemoTable.addColumn(this, "is_omtp_voicemail", "is_omtp_voicemail")
            MemoTable.addColumn(this, "_display_name", "_display_name")
            MemoTable.addColumn(this, "_size", "_size")
            MemoTable.addColumn(this, "incoming_cnt", "incoming_cnt")
            MemoTable.addColumn(this, "incoming_duration", "incoming_duration")
            MemoTable.addColumn(this, "outgoing_cnt", "outgoing_cnt")
            MemoTable.addColumn(this, "outgoing_duration", "outgoing_duration")
            MemoTable.addColumn(this, "contact_name", "contact_name")
            MemoTable.addColumn(this, "contact_e164", "contact_e164")
            MemoTable.addColumn(this, "score", "score")
            MemoTable.addColumn(this, "last_score", "last_score")
            MemoTable.addColumn(this, "last_duration", "last_duration")
            MemoTable.addColumn(this, "sec_group_call", "sec_group_call")
            val array = arrayOfNulls<String>(size)
            (keys as java.util.Collection<*>).toArray(array)
            Arrays.sort(array)
        }

        // Built from contactsProjectionMap, so it must be declared after it; it adds sec_icc_id on
        // top of every contacts column.
        @JvmField
        val simProjectionMap = MemoTable().apply {
            contactsProjectionMap.forEach { (key, value) -> MemoTable.addColumn(this, key, value) }
            MemoTable.addColumn(this, "sec_icc_id", "sec_icc_id")
            val array = arrayOfNulls<String>(size)
            (keys as java.util.Collection<*>).toArray(array)
            Arrays.sort(array)
        }

        // Fragment with a leading space, built once when the class loads; it matches rows whose
        // logtype is either of the two values SecCallLogUtils returns.
        @JvmField
        val logtypeSelection = " (logtype in (" + SecCallLogUtils.getFirstLogType() + ", " + SecCallLogUtils.getSecondLogType() + "))"
        // Selects rows of the second log type after skipping the newest 500 by date; in SQLite,
        // limit -1 means no limit. With 520 such rows, the 20 oldest match.
        @JvmField
        val trimSelection = "_id in (select _id from calls where logtype in (" + SecCallLogUtils.getSecondLogType() + ") ORDER BY date DESC limit -1 offset 500)"

        // Writes pinyin_name only when the feature flag is on and name is present; a missing or
        // null name leaves the values unchanged.
        @JvmStatic
        fun addPinyinName(values: ContentValues) {
            if (LoadCscFeatureUtils.getInstance().getAddLogItem4SearchApp()) {
                val name = values.getAsString("name")
                if (name != null) {
                    val pinyin = HangulUtils.toPinyinAbbreviations(name)
                    values.put("pinyin_name", pinyin)
                }
            }
        }

        // Unlinks the entry from any contact for special or restricted numbers.
        @JvmStatic
        fun handlePrivateNumber(
            values: ContentValues,
            normalizedNumber: String?,
            forceRefresh: Boolean
        ): Boolean {
            // Unlinking happens when the number is in SPECIAL_CALL_IDS, or presentation is exactly
            // 3, or forceRefresh is set. A missing or null presentation counts as not 3, so a
            // plain number with forceRefresh false returns false.
            if (!CallLogUris.SPECIAL_CALL_IDS.contains(normalizedNumber) && (!values.containsKey("presentation") || values.getAsInteger("presentation") == null || values.getAsInteger("presentation") != 3) && !forceRefresh) {
                return false
            } else {
                values.put("contactid", 0)
                if (values.containsKey("raw_contact_id")) {
                    values.remove("raw_contact_id")
                }
                return true
            }
        }

        // Links a call-log row to a contact by phone lookup, filling contactid, name, number type
        // and label, lookup_uri and, where a data row matches, raw_contact_id. When no contact is
        // found it sets contactid to 0 and drops raw_contact_id. checkInsertValues passes the raw
        // number value as normalizedNumber.
        @JvmStatic
        fun lookupContactInfo(
            contentResolver: ContentResolver,
            values: ContentValues,
            normalizedNumber: String?,
            forceRefresh: Boolean
        ) {
            // When forceRefresh is true, handlePrivateNumber always unlinks and returns true, so
            // no lookup runs.
            if (handlePrivateNumber(values, normalizedNumber, forceRefresh)) return

            // A null or empty number skips the queries and falls through to the unlinking at the
            // end.
            if (normalizedNumber != null && !TextUtils.isEmpty(normalizedNumber)) {
                // The contacts queries run under this provider's identity, not the caller's. The
                // finally block restores the caller identity even when the early return inside the
                // cursor block is taken.
                val identity = Binder.clearCallingIdentity()

                try {
                    val uri = Uri.withAppendedPath(
                        Uri.withAppendedPath(
                            ContactsContract.AUTHORITY_URI,
                            "phone_lookup_with_profile"
                        ),
                        Uri.encode(normalizedNumber)
                    )
                    val nameCursor = contentResolver.query(
                        uri,
                        PhoneLookupColumns.phoneLookupProjection, null, null, null
                    )

                    // A null cursor or one with no rows falls through to the unlinking below; only
                    // the first matching row is used.
                    nameCursor?.use { cursor ->
                        if (cursor.count > 0) {
                            // Column indexes follow the order of PhoneLookupColumns.phoneLookupProjection: 0
                            // is the contact id, 1 the name, 2 the number type, 3 the label and 5
                            // the lookup key. They must change if that order changes.
                            cursor.moveToFirst()
                            values.put("contactid", cursor.getLong(0))
                            values.put("name", cursor.getString(1))
                            values.put("numberlabel", cursor.getString(3))
                            values.put("numbertype", cursor.getInt(2))

                            // Builds a contacts lookup URI from the lookup key in column 5 and the
                            // contact id in column 0.
                            values.put(
                                "lookup_uri",
                                "content://com.android.contacts/contacts/lookup/${cursor.getString(5)}/${cursor.getLong(0)}"
                            )

                            addPinyinName(values)

                            // Finds a data row whose data1 equals the number text exactly and
                            // takes the first one's raw_contact_id; if none matches, any
                            // raw_contact_id already in values is left as it was.
                            val rawContactCursor = contentResolver.query(
                                ContactsContract.Data.CONTENT_URI,
                                arrayOf("raw_contact_id"),
                                "data1 =?",
                                arrayOf(normalizedNumber),
                                null
                            )

                            rawContactCursor?.use { rawCursor ->
                                if (rawCursor.count > 0) {
                                    rawCursor.moveToFirst()
                                    values.put("raw_contact_id", rawCursor.getLong(0))
                                }
                            }
                            // Returning here skips the unlinking below; the finally block still
                            // restores the identity.
                            return
                        }
                    }
                } finally {
                    Binder.restoreCallingIdentity(identity)
                }
            }

            // Reached when the number is empty or the lookup found nothing; it clears any contact
            // link the caller supplied.
            values.put("contactid", 0)
            if (values.containsKey("raw_contact_id")) {
                values.remove("raw_contact_id")
            }
        }

        // Returns an open cursor whose first column is a data id for the contact's number, or
        // null; the caller owns the cursor and must close it.
        @JvmStatic
        fun getFrequentContactsNumberDataCursor(
            normalizedPhoneNumber: String?,
            contentResolver: ContentResolver,
            contactId: Long,
            phoneNumber: String?,
            normalizedNumber: String?
        ): Cursor? {
            // A non-null normalizedPhoneNumber selects the Phone query scoped to contactId;
            // otherwise the lookup goes through the phone-number filter and is not limited to
            // contactId.
            val cursor: Cursor?
            if (normalizedPhoneNumber != null) {
                AppLog.secureInfo(
                    "SecCallLogProvider",
                    "getFrequentContactsNumberDataCursor, normalizedPhoneNumber exists"
                )

                // Matches on data4 together with the contact id, so a number stored under another
                // contact is not returned.
                cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    arrayOf("_id"),
                    "contact_id =? AND data4 =?",
                    arrayOf(contactId.toString(), normalizedPhoneNumber),
                    null
                )
            } else {
                AppLog.secureInfo(
                    "SecCallLogProvider",
                    "getFrequentContactsNumberDataCursor, normalizedPhoneNumber is empty"
                )

                // Prefers phoneNumber and uses normalizedNumber only when phoneNumber is null; an
                // empty but non-null phoneNumber is still used.
                val number = phoneNumber ?: normalizedNumber
                cursor = contentResolver.query(
                    Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(number)
                    ),
                    arrayOf("data_id"),
                    null,
                    null,
                    null
                )
            }

            return cursor
        }

        /** The table a logs code reads and writes. */
        @JvmStatic
        fun getTableForMatch(match: Int): String = when (match) {
            // For example, match 141 gives sec_duration, and 104 or any code not listed gives
            // calls.
            59, 60, 61 -> "roaming"
            134, 141 -> "sec_duration"
            157 -> "logs_group"
            159, 160 -> "memo"
            else -> "calls"
        }

        // True only for the five listed values; any other value, including 0 and negative numbers,
        // is rejected.
        @JvmStatic
        fun isValidLogType(logType: Int): Boolean {
            return logType == 1 || logType == 2 || logType == 3 || logType == 159 || logType == 160
        }
    }

    /**
     * Receives this instance while the constructor is still running, so fields declared below it,
     * such as frequentLogTypes, are still unset while the worker's own constructor runs.
     */
    @JvmField
    val worker = CallLogWorker(4, this)

    /**
     * Grants access when the calling process is one specific system app whose installed uid
     * matches the calling uid; otherwise, or on any exception, it falls back to checking READ_SMS.
     */
    fun hasCallerPermission(): Boolean {
        try {
            // The context is force-unwrapped, but any exception, including one from a missing
            // context, is caught below and leads to the permission fallback.
            val systemService = callLogProvider.context!!.getSystemService("activity") as ActivityManager
            val runningProcesses = try {
                systemService.runningAppProcesses
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // A null list, whether the call threw or returned nothing, skips straight to the
            // permission fallback.
            if (runningProcesses != null) {
                for (process in runningProcesses) {
                    val pid = Binder.getCallingPid()
                    if (process.pid == pid) {
                        val processName = process.processName
                        // Matching on process name alone is not enough; the uid check below ties
                        // the match to the installed package.
                        if ("com.samsung.android.app.galaxyfinder".compareTo(processName) == 0) {
                            val packageManager = callLogProvider.context!!.packageManager
                            val packageInfo = packageManager.getPackageInfo("com.samsung.android.app.galaxyfinder", 0)
                            if (packageInfo != null) {
                                val appInfo = packageInfo.applicationInfo
                                // Both the pid and the uid must match the caller, so another app
                                // running under that process name does not pass.
                                if (appInfo != null && appInfo.uid == Binder.getCallingUid()) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }

        // Only reached when the uid check did not return true.
        return CompatUtils.checkPermission(callLogProvider.context, "android.permission.READ_SMS")
    }

    /**
     * Deletes matching rows from calls through the provider's store for the given sync-adapter
     * mode and returns the number of rows deleted.
     */
    fun deleteCalls(
        writableDb: SQLiteDatabase,
        where: String?,
        whereArgs: Array<String>?,
        isSyncAdapter: Boolean
    ): Int {
        // A non-exclusive transaction lets readers continue during the delete.
        writableDb.beginTransactionNonExclusive()

        try {
            val deletedCount = callLogProvider.getStore(writableDb, isSyncAdapter).delete("calls", where, whereArgs)
            // Only reached if the delete did not throw; on an exception, endTransaction rolls the
            // delete back and the exception propagates.
            writableDb.setTransactionSuccessful()
            return deletedCount
        } finally {
            writableDb.endTransaction()
        }
    }

    /**
     * Log types kept as a fixed set for frequent-contact queries.
     */
    @JvmField
    val frequentLogTypes = intArrayOf(100, 110, 500, 900, 150)
    /**
     * Begins with AND, so it must be appended to an existing where clause; it excludes rows whose
     * logtype is 400 or the second log type.
     */
    @JvmField
    val nonGroupedSelection = " AND _id not in (SELECT _id FROM calls WHERE logtype  in (400, ${SecCallLogUtils.getSecondLogType()}))"
    /**
     * count(data2) counts only non-null values, so groups whose data2 values are all null fail the
     * having clause and are not returned.
     */
    @JvmField
    val frequentCountQuery = "select count(data2) from calls group by subscription_component_name, data2 having count(data2) > 0"
    /**
     * Counts calls rows that have a non-null data2.
     */
    @JvmField
    val nonNullCountQuery = "select count(*) from calls where data2 is not null"
    /**
     * Reports a completed outgoing call as call-type usage feedback for the matching contact data
     * row. Only type 2 proceeds. A listed log type needs a positive duration; for example, logtype
     * 100 with duration 0 stops, while logtype 900 with duration 0 continues.
     */
    fun updateFrequentContacts(contentResolver: ContentResolver, values: ContentValues, normalizedNumber: String?) {
        val callType = values.getAsInteger("type")
        if (callType == null) {
            AppLog.secureInfo("SecCallLogProvider", "checkFrequentContactsValidType, Not updated: type value is wrong")
        } else if (callType != 2) {
            AppLog.secureInfo("SecCallLogProvider", "checkFrequentContactsValidType, Not updated: not outgoing call")
        } else {
            // A missing logtype skips the duration check entirely, so the update proceeds.
            val logType = values.getAsInteger("logtype")
            if (logType != null) {
                var validIndex = -1
                // Starts at -1, so a row with a listed log type and no duration is treated like a
                // zero duration and stops.
                var duration: Int? = -1
                if (values.containsKey("duration") && values.getAsInteger("duration") != null) {
                    duration = values.getAsInteger("duration") as Int
                }

                // Linear search; the first match decides, so repeated entries do not change the
                // result.
                for (i in validDurationLogTypes.indices) {
                    if (logType == validDurationLogTypes[i]) {
                        validIndex = i
                        break
                    }
                }

                if (validIndex >= 0) {
                    if (duration == null || duration <= 0) {
                        AppLog.secureInfo("SecCallLogProvider", "isValidValueForFrequentContacts, Not updated: call duration is 0")
                        return
                    }
                }
            }

            var normalizedPhoneNumber: String? = null
            var phoneNumber: String? = null
            var e164Number: String? = null
            if (values.containsKey("ci_normalizedNumber")) {
                normalizedPhoneNumber = values.getAsString("ci_normalizedNumber")
            }

            if (values.containsKey("ci_phoneNumber")) {
                phoneNumber = values.getAsString("ci_phoneNumber")
            }

            if (values.containsKey("e164_number")) {
                e164Number = values.getAsString("e164_number")
            }

            // Runs the contacts queries and the feedback update under this provider's identity for
            // the whole block.
            val identity = Binder.clearCallingIdentity()

            try {
                // A supplied ci_contact_id is trusted only if the contacts provider still returns
                // a row for it; otherwise it is reset to 0 and the contactid path below is used.
                val ciContactId = values.getAsLong("ci_contact_id")
                var contactId = 0L
                if (ciContactId != null) {
                    contactId = ciContactId
                    val contactCursor = contentResolver.query(
                        Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId.toString()),
                        arrayOf("_id"),
                        null,
                        null,
                        null
                    )
                    contactCursor?.use {
                        if (it.count == 0) {
                            contactId = 0L
                        }
                    }
                }

                // Number choice: e164 first, then ci_normalizedNumber. When both are empty, null
                // is passed, and the helper queries by ci_phoneNumber or the row's number instead.
                if (contactId > 0) {
                    // The e164 number is preferred. The ci_normalizedNumber is used when no e164
                    // number exists. A null here makes the data lookup fall back to a
                    // phone-number filter query.
                    var number = if (!TextUtils.isEmpty(e164Number)) {
                        e164Number
                    } else {
                        if (!TextUtils.isEmpty(normalizedPhoneNumber)) {
                            normalizedPhoneNumber
                        } else {
                            null
                        }
                    }

                    val dataCursor =
                        getFrequentContactsNumberDataCursor(
                            number,
                            contentResolver,
                            contactId,
                            phoneNumber,
                            normalizedNumber
                        )
                    dataCursor?.use {
                        // Only the first row is used; its column 0 is the data id that is appended
                        // to the feedback URI.
                        if (it.moveToNext()) {
                            val dataId = it.getString(0)
                            AppLog.secureInfo("SecCallLogProvider", "updateFrequentContacts, update frequent")
                            contentResolver.update(
                                ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
                                    .appendPath(dataId)
                                    .appendQueryParameter("type", "call").build(),
                                ContentValues(),
                                null as String?,
                                null as Array<String?>?
                            )
                        }
                    }
                } else {
                    // Fallback path: contactid is normally filled by lookupContactInfo, which
                    // checkInsertValues calls just before this method. A contactid of 0 or less
                    // means no update.
                    val cid = values.getAsLong("contactid")
                    if (cid != null && cid.toLong() > 0) {
                        AppLog.secureInfo(
                            "SecCallLogProvider",
                            "updateFrequentContacts, ContentValue not contain contact_id"
                        )
                        // Resolves the data id through the phone-number filter using the row's
                        // number; no contact-id check is applied here.
                        val nameCursor = contentResolver.query(
                            Uri.withAppendedPath(
                                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(normalizedNumber)
                            ),
                            arrayOf("data_id"),
                            null,
                            null,
                            null
                        )

                        nameCursor?.use {
                            if (it.moveToNext()) {
                                val dataUri = it.getString(0)
                                AppLog.secureInfo(
                                    "SecCallLogProvider",
                                    "updateFrequentContacts, update frequent with contact id"
                                )

                                contentResolver.update(
                                    ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
                                        .appendPath(dataUri)
                                        .appendQueryParameter("type", "call").build(),
                                    ContentValues(),
                                    null as String?,
                                    null as Array<String?>?
                                )
                            }
                        }
                    }
                }
            } finally {
                // Restores the caller identity whether the queries succeed, return nothing or
                // throw.
                Binder.restoreCallingIdentity(identity)
            }
        }
    }

    /**
     * Returns true only when the current user's info can be read and has the flag given by the
     * shifted constant; a missing user manager, null user info or NoSuchMethodError all give
     * false.
     */
    fun isDigitalLegacyMode(): Boolean {
        var isLegacy = false
        try {
            val userManager = MigrationHelper.getUserManager(callLogProvider.context)
            var semUserInfo: SemUserInfo?
            semUserInfo = if (userManager != null) userManager.semGetSemUserInfo(UserHandleWrapper.getMyUserId()) else null
            if (semUserInfo != null) {
                // The flag test passes the constant as written, shifted left by one.
                isLegacy = semUserInfo.hasFlags(8388608 shl 1)
            }
        } catch (e: NoSuchMethodError) {

        }

        // Logs the result on every call, including the false fallback.
        AppLog.secureInfo("SecCallLogProvider", "isDigitalLegacyMode : $isLegacy")
        return isLegacy
    }

    /**
     * Validates and completes values before a calls insert, returning false to reject the row. It
     * may write sim_id, sec_icc_id, logtype, frequent, sec_groupid, contact fields and memo data
     * into values, so values is changed even when the row is accepted.
     */
    fun checkInsertValues(
        contentResolver: ContentResolver,
        writableDb: SQLiteDatabase,
        code: Int,
        values: ContentValues,
        skipLookup: Boolean,
        forceRefresh: Boolean,
        groupCall: Boolean
    ): Boolean {
        // Code 44 is the uriMatcher code for from_vvm; inserts on that path skip the number and
        // duration checks.
        if (code != 44) {
            if (!values.containsKey("number")) {
                AppLog.secureError("SecCallLogProvider", "please insert 'number' data")
                return false
            }

            // A missing duration is accepted only from two named test packages, identified through
            // the caller registry by the calling pid.
            if (!values.containsKey("duration")) {
                val info = SecCallLogUtils.getCallerRegistry().getCallerInfo(Binder.getCallingPid())
                val packageName = info.packageName
                if (packageName != "android.provider.cts" && packageName != "android.provider.cts.contacts") {
                    AppLog.secureError("SecCallLogProvider", "please insert 'duration' data")
                    return false
                }
            }
        }

        if (values.containsKey("logtype")) {
            val logType = values.getAsInteger("logtype")
            // A caller-supplied group entry (logtype 1350 with sec_groupid) must refer to a group
            // id already present in calls; this check runs before any new group id is assigned
            // below.
            if (logType != null && logType == 1350 && values.containsKey("sec_groupid")) {
                val groupIdCursor = writableDb.rawQuery(
                    "select _id from calls where sec_groupid =? limit 1",
                    arrayOf(values["sec_groupid"].toString())
                )
                // A null cursor is treated as zero rows, so the row is rejected.
                val isValid = groupIdCursor.use { (it?.count ?: 0) != 0 }

                if (!isValid) {
                    AppLog.secureError(
                        "SecCallLogProvider",
                        "sec_groupid is not mached from calls table or sec_groupid is empty."
                    )
                    return false
                }
            }
        }

        // A missing sim_id is not a rejection: on a multi-sim device it is logged and stored as 0,
        // and in every case the slot used below is 0.
        val simIdString: String? = if (!values.containsKey("sim_id")) {
            if (SecAccountPolicy.isMultiSimDevice(callLogProvider.context)) {
                AppLog.secureError("SecCallLogProvider", "please insert 'sim_id' data")
                values.put("sim_id", 0)
            }
            null
        } else {
            values.getAsString("sim_id")
        }

        // Slot for the subscription lookup; for example, sim_id "1" gives slot 1.
        val simSlot = simIdString?.toInt() ?: 0

        // A caller-supplied sec_icc_id is kept; otherwise the ICC id of the active subscription in
        // that slot is stored, or null when the slot has none.
        if (!values.containsKey("sec_icc_id")) {
            val subscriptionManager = callLogProvider.context!!.getSystemService(SubscriptionManager::class.java)
            val subscriptionInfo = SubscriptionManagerWrapper.getActiveSubscriptionInfoForSimSlotIndex(subscriptionManager, simSlot)
            values.put("sec_icc_id", subscriptionInfo?.iccId)
        }

        // Default log type: features equal to 1 gives 500, and anything else, including a missing
        // value, gives 100.
        if (!values.containsKey("logtype")) {
            val features = values.getAsInteger("features")
            if (features == null || features != 1) {
                values.put("logtype", 100)
            } else {
                values.put("logtype", 500)
            }
        }

        // Every accepted row is stored with frequent set to 1, overwriting any caller value.
        values.put("frequent", 1)

        // Group calls on the call path (code 120) get a fresh group id, and logtype is forced to
        // 1350, overriding the value chosen above.
        if (code == 120 && groupCall) {
            // MAX(sec_groupid + 1) yields one past the largest existing id; with no grouped rows
            // the result is NULL, which getLong reads as 0.
            val groupIdCursor = writableDb.rawQuery("select MAX(sec_groupid +1 ) from calls where sec_groupid is not null", null)
            val groupId = groupIdCursor.use {
                if (it.moveToNext()) {
                    val maxId = it.getLong(0)
                    // For example, a largest existing id of 7 gives 8, and no existing groups give
                    // 1.
                    if (maxId != 0L) maxId else 1L
                } else {
                    1L
                }
            }
            values.put("sec_groupid", groupId.toString())
            values.put("logtype", 1350)
        }

        // The raw number value is passed as the lookup number to both helpers below.
        val phoneNumber = values.getAsString("number")
        // skipLookup leaves any caller-supplied contact fields untouched and also skips the usage
        // update.
        if (!skipLookup) {
            lookupContactInfo(contentResolver, values, phoneNumber, forceRefresh)
            // The lookup must run first, because the usage update's fallback path reads the
            // contactid it writes. With forceRefresh the row is unlinked and the usage update is
            // skipped.
            if (!forceRefresh) {
                updateFrequentContacts(contentResolver, values, phoneNumber)
            }
        }

        // Needs the companion's countryMonitor to be initialized, or this throws.
        MemoUtils.copyMemoFromHistory(
            values,
            writableDb,
            countryMonitor.getCountryIso()
        )

        // True means the row may be inserted with the values as changed above.
        return true
    }
}
