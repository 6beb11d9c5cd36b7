/*
 * Each constructor fixes [type] and fills [first] and [second] with the objects one role needs,
 * and each method casts those fields back, so a method works only on an instance built by the
 * constructor that sets up its role. The roles include an analytics log store in an SQLite table
 * with a reusable in-memory queue, a log sender run through run(), per-number call statistics, a
 * softphone cache, phone lookup and emergency table maintenance on the contacts database, and
 * group call insertion into the call log. As a Flow, an instance either emits a startup job's
 * values and then a second flow's values, or wraps its collector before collecting another flow.
 * Companion helpers report storage, VM heap and native heap sizes in mebibytes as JSON objects.
 */
package app.contacts.maintenance

import app.analytics2.AnalyticsUtils
import app.calllog.memo.ProviderHelper
import app.calllog.memo.SoftphoneHandler
import com.android.providers.contacts.util.sec.CompatUtils
import app.analytics.ObjectArrayBuilder
import database.LogDbHelper
import com.android.providers.contacts.sec.eventlog.enums.LogIntent as CallIntent
import app.lanvalin.EventLogContext
import app.lanvalin.SuspendAdapter
import app.factory.ProviderFactory
import contacts.maintenance.GroupCallEntry
import app.trash.StartupJob
import app.calllog.log.AppLog
import app.logging.LogNode
import metrics.MetricsCollector
import model.LogEntry
import app.calllog.CallLogProvider
import app.calllog.CallLogStore
import app.calllog.ContactsProvider
import app.calllog.ContactsProviderHelper
import app.calllog.PhoneLookupUpdater
import app.calllog.SettingsProvider
import cache.CacheKey
import com.google.i18n.phonenumbers.PhoneNumberUtil
import request.DefaultRetryPolicy
import request.RequestSpec
import response.ResponseFilter
import response.ResponseMapper
import contacts.stats.ItemFilter
import contacts.stats.ProcessCallInfo
import util.StringUtils
import emergency.LongTransform
import app.tasks.Task
import com.android.providers.contacts.util.RepeatableTaskScheduler
import consent.ConsentChecker
import upload.LogUploadTask
import app.calllog.settings.PolicyRequest
import app.calllog.settings.ProviderUtils
import kotlinx.coroutines.Dispatchers

import com.android.providers.contacts.ContactsDatabaseHelper
import com.samsung.android.providers.contacts.SamsungContactsProvider2

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Debug
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.os.UserManager
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.telephony.PhoneNumberUtils
import android.text.TextUtils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.regex.Pattern


// The role an instance plays is selected by [type]; [first] and [second] hold that role's collaborators.
class ContactsTaskManager : Task, Flow<Any?> {
    /**
     * Fixed at construction; collect and toString branch on it, and constructors set it to a
     * constant or pass through the caller's value.
     */
    @JvmField
    val type : Int
    /**
     * Mutable and untyped: its runtime class depends on the constructor used, for example an empty
     * ConcurrentHashMap for type 18 and a SoftphoneHandler for type 11.
     */
    @JvmField
    var second : Any?
    @JvmField
    var first : Any?

    constructor(second: Any?, first: Any?, type : Int) {
        // Arguments arrive as (second, first) here, the reverse of the four-argument constructor's
        // order.
        this.type = type
        this.second = second
        this.first = first
    }

    /**
     * The extra Boolean gives this overload a JVM signature distinct from the (Any?, Any?, Int)
     * one; only type, first and second are set.
     */
    constructor(first: Any?, second: Any?, type : Int, ordered : Boolean) {
        this.type = type
        this.first = first
        this.second = second
    }

    constructor(logLogger: LogNode, knownProcessAndAccountNames : Map<*, *>) {
        this.type = 18
        // first keeps the supplied process and account name map; second starts empty and is the
        // destination-number map that updateCallStats fills.
        this.first = knownProcessAndAccountNames
        this.second = ConcurrentHashMap<Any?, Any?>()
        // Registration comes last, so the filter receives this instance with both fields already
        // set.
        logLogger.targets.add(ItemFilter(this))
    }

    constructor(
        context: SettingsProvider
    )  {
        type = 2
        first = context

        // Counts view_contacts every minute on the default dispatcher; start() begins the runs.
        val threadPool = RepeatableTaskScheduler<Any?>(60_000L, true, Dispatchers.Default, 1, ProviderFactory(3, this))
        second = threadPool
    }

    constructor(context: CallLogProvider) {
        type = 4
        first = context
        // second is a Lazy, so the ProviderHelper-backed value is built on first access;
        // readGroupCallList expects that value to be SharedPreferences.
        second = lazy(ProviderHelper(0, this)::invoke)
    }

    constructor(baseContext : Context, type: Int)  {
        this.type = type
        // Type 16 only stores the context and a lazy value and logs storage state; any other type
        // opens the analytics log database used by insertLog and queryLogs.
        when (type) {
            16 -> {
                first = baseContext
                second = AnalyticsUtils.createLazy(ProviderFactory(4, this))
                // Only diagnostics follow: the context's storage kind, the user's unlock state and
                // the storage encryption status are logged, and no other state changes.
                AppLog.info("ContactsMaintenanceModeModel","context isDeviceProtectedStorage : ${baseContext.isDeviceProtectedStorage()}")
                val devicePolicyManager = baseContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                val userManager = baseContext.getSystemService(Context.USER_SERVICE) as UserManager
                AppLog.info("ContactsMaintenanceModeModel","isUserUnlocked : ${userManager.isUserUnlocked}" + ", getStorageEncryptionStatus : ${devicePolicyManager.storageEncryptionStatus}")
            }
            else -> {
                val helper = LogDbHelper(baseContext, "SamsungAnalytics.db", null, 1, 0)
                // This single queue is reused by every queryLogs call, which clears and refills
                // it.
                second = LinkedBlockingQueue<LogEntry>()
                // The cutoff below is now minus 432,000,000 ms, i.e. 5 × 24 × 60 × 60 × 1000.
                first = helper
                // The table is created before the delete, so the delete also works on a fresh
                // database; rows older than 5 days are removed on every construction.
                helper.writableDatabase
                    .execSQL("CREATE TABLE IF NOT EXISTS logs_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, logtype TEXT, data TEXT)")
                (first as LogDbHelper).writableDatabase.delete("logs_v2", "timestamp <= " + (System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000), null)
            }
        }
    }

    constructor(application: Application, configuration: ObjectArrayBuilder)  {
        type = 5
        first = application
        second = configuration
    }

    constructor(type: Int) {
        this.type = type
        // Type 6 starts with two empty strings; any other type gets the shared PhoneNumberUtil
        // instance in second and a new MetricsCollector in first.
        when (type) {
            6 -> {
                first = ""
                second = ""
            }
            else -> {
                second = PhoneNumberUtil.getInstance()
                first = MetricsCollector()
            }
        }
    }

    constructor(spec: RequestSpec, mapper: ResponseMapper, filter: ResponseFilter) {
        type = 12
        // mapper and filter are wrapped in a PolicyRequest with a fresh DefaultRetryPolicy; the
        // spec itself stays in first.
        val request = PolicyRequest(mapper, filter, DefaultRetryPolicy())
        first = spec
        second = request
    }

    constructor(handler: SoftphoneHandler) {
        type = 11
        // first is the cache that cacheEntry fills, keyed by whatever the handler in second picks
        // for each entry.
        first = ConcurrentHashMap<Any?, Any?>()
        second = handler
    }

    override fun run() {
        // Stops without sending when the task is not ready, consent is missing, the map is empty
        // or no device id is present; otherwise it stores or sends the map held in first.
        val task = second as LogUploadTask
        if (!LogUploadTask.isReady(task)) {
            return
        }
        val context = task.context as Context
        // Version codes of 710,000,000 or more skip the consent check; below that, consent must be
        // given and pd and ps are dropped before sending.
        val under= (710_000_000 <= CompatUtils.getVersionCode(context))
        val properties = first as HashMap<String, String>
        val comPrivacy = task.configuration as ObjectArrayBuilder
        if (!under) {
            val condition = ((comPrivacy).elements as ConsentChecker).isAgreed()
            if (!condition) {
                ProviderUtils.logDebug("user do not agree")
                return
            }
            // The keys are removed from the map in first itself, so the removal outlives this
            // call.
            properties.remove("pd")
            properties.remove("ps")
        }
        // Checked after the removals, so a map holding only pd and ps counts as empty.
        if (properties.isEmpty()) {
            ProviderUtils.logDebug("Failure to send Logs : No data")
            return
        }
        // No device id is available here, so low states always stop at this point.
        val did: String? = null
        if (ProviderUtils.state < 2) {
            if (TextUtils.isEmpty(did)) {
                ProviderUtils.logDebug("did is empty")
                return
            }
        }
        // A pp map is a property update: t is dropped, each remaining key is written to
        // SAProperties or, when its value is empty, removed, each with its own edit and apply, and
        // then the properties are sent instead of the map.
        if ("pp" == properties["t"]) {
            properties.remove("t")
            val sharedPreferences = context.getSharedPreferences("SAProperties", Context.MODE_PRIVATE)
            for ((key, value) in properties) {
                if (TextUtils.isEmpty(value)) {
                    sharedPreferences.edit().remove(key).apply()
                } else {
                    sharedPreferences.edit().putString(key, value).apply()
                }
            }
            AnalyticsUtils.sendProperties(context, comPrivacy)
            return
        }
        if ("ev" == properties["t"]) {
            // Only events whose et is exactly "10" or "11" get the stored guid merged into their
            // custom data, and only when a guid is stored.
            val et = properties["et"]
            if (et != null && (et == Integer.toString(10) || et == Integer.toString(11))) {
                val inAppId =
                    context.getSharedPreferences("SAProperties", Context.MODE_PRIVATE).getString("guid", "")
                if (!TextUtils.isEmpty(inAppId)) {
                    val cd = properties["cd"]
                    val hashMap: MutableMap<String, String?>
                    if (TextUtils.isEmpty(cd)) {
                        hashMap = HashMap()
                    } else {
                        hashMap = HashMap()
                        val split = Pattern.compile("\u0004").split(cd!!)
                        for (i in split.indices) {
                            val container = Pattern.compile("\u0005").split(split[i])
                            if (container.size > 1) {
                                hashMap[container[0]] = container[1]
                            }
                        }
                    }
                    // guid is set after parsing, so it overrides any guid already in cd; the
                    // sanitized, re-encoded result replaces cd in the shared map.
                    hashMap["guid"] = inAppId
                    properties["cd"] = AnalyticsUtils.encodeParams(ProviderUtils.sanitizeCustomData(hashMap) as Map<String, String>,2)
                }
            }
        }
        // Event maps, whether rewritten or not, reach the sender chosen for the current state; pp
        // maps returned above.
        val state = ProviderUtils.state
        CompatUtils
            .getLogSender(task.application as Application, state, comPrivacy)
            .e(properties)
    }

    fun cacheEntry(e: CacheKey) {
        val cache = first as ConcurrentHashMap<Any?, CacheKey>
        val handler = second as SoftphoneHandler
        // A second entry with the same picked key replaces the first.
        val localeKey = handler.pickValue(e)
        cache.put(localeKey, e)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Type 15 emits the startup job's values first and then everything from the
        // ContactsTaskManager in second; every other type collects the flow in first through a
        // SuspendAdapter built from the collector and the event context.
        when (type) {
            15 -> {
                // flow {} hands the start action kotlinx's context-checking collector, as onStart does.
                flow<Any?> { (first as StartupJob).execute(this) }.collect(collector)
                (second as ContactsTaskManager).collect(collector)
            }
            else -> {
                val eventContext = second as EventLogContext
                val adapter = SuspendAdapter(collector, eventContext, 1)
                (first as Flow<Any?>).collect(adapter)
            }
        }
    }

    override fun getCount(): Int {
        // Fixed at zero for every role.
        return 0
    }

    fun updateCallStats( destNumber: String, info: Map<*, *>) {
        // ConcurrentHashMap.compute runs the update atomically per number, so concurrent calls for
        // one number do not lose counts; the first call for a number creates its ProcessCallInfo.
        val map = (second as ConcurrentHashMap<String, ProcessCallInfo>)
        map.compute(destNumber) { _, old -> (old ?: ProcessCallInfo()).also {
            it.count = (it.count + 1)
            // pid is overwritten, so it holds the caller process of the latest call; a missing or
            // non-numeric cpid or dur throws here or below.
            it.pid = info["cpid"].toString().toLong()
            // Parsed as a float and truncated when added, so 12.9 adds 12.
            val dur = info["dur"]!!.toString().toFloat()
            val durTmp = it.totalDuration
            // The bound is checked before adding, so a total of 2147483600 plus a call of 100
            // still becomes 2147483700, and nothing more is added after that.
            if (durTmp < 2147483647L) {
                val  totalDurationTmp = it.totalDuration
                it.totalDuration = totalDurationTmp.plus( dur.toLong())
            }

            // The intent's trimmed string form is the operation key; its counter starts at 1 and
            // grows by one per call.
            val intent = info["intent"] as CallIntent
            val trimmed = intent.toString().trim()
            val operation = trimmed.toString()

            val operationTmp = it.operations as MutableMap<String, Long?>
            val countTmp = operationTmp[operation]
            if (countTmp != null) {
                val addOne = countTmp + 1
                operationTmp[operation] = addOne
            } else {
                operationTmp[operation] = 1L
            }
        } }

    }

    fun getContactsDatabaseHelper(): ContactsDatabaseHelper {
        val holder = (first as SamsungContactsProvider2).dbHelperLocal
        // Requires first to be a SamsungContactsProvider2, as in rebuildPhoneLookup.
        // The helper of the calling thread's database; the contacts database on a worker thread.
        return holder.get() ?: (first as SamsungContactsProvider2).databaseHelper
    }

    fun rebuildPhoneLookup(db: SQLiteDatabase) {
        // Thread CPU time, not wall time, is measured, and the finally block logs it even when the
        // rebuild throws.
        val startTime = SystemClock.currentThreadTimeMillis()
        // Step 1: delete all existing entries in the phone lookup table.
        val cp: ContactsProvider = first as SamsungContactsProvider2
        // A missing phone mimetype (-1) returns before the delete, leaving phone_lookup as it was.
        val phoneMimetypeId = getContactsDatabaseHelper().getMimeTypeId(Phone.CONTENT_ITEM_TYPE)
        if (phoneMimetypeId == -1L) {
            return
        }
        // No transaction is opened here, so the delete and the inserts run in whatever transaction
        // db is already in.
        db.execSQL("DELETE FROM phone_lookup;")
        try {
            // Step 2: add all entries back from all Data rows that have phone numbers.
            val unsafeNumberDataQuery = ("SELECT " + Data._ID + ", " + Data.RAW_CONTACT_ID + ", "
                    + Phone.NUMBER + " FROM " + "data" + " WHERE "
                    + "mimetype_id" + "=" + phoneMimetypeId + " AND " + Phone.NUMBER
                    + " NOT NULL")
            db.rawQuery(unsafeNumberDataQuery, null).use { c ->
                while (c.moveToNext()) {
                    val dataId = c.getLong(0)
                    val rawContactId = c.getLong(1)
                    val number = c.getString(2)
                    val normalized = ContactsProviderHelper.normalizeDialableNumber(number)
                    // An empty number gets no E.164 form; otherwise it is formatted for the
                    // helper's current country ISO, which is read again for each row and for the
                    // insert.
                    val e164 = if ((TextUtils.isEmpty(number)))
                        null
                    else
                        (PhoneNumberUtils.formatNumberToE164((
                                number), getContactsDatabaseHelper().countryMonitor.getCountryIso()))

                    PhoneLookupUpdater.insertPhoneLookup(
                        db,
                        rawContactId,
                        dataId,
                        number,
                        e164,
                        normalized,
                        getContactsDatabaseHelper().countryMonitor.getCountryIso()
                    )
                }
            }
        } finally {
            AppLog.secureInfo(
                "SecBackgroundTasks", "Rebuild phone lookup table in " + (
                        SystemClock.currentThreadTimeMillis() - startTime) + "ms")
        }
    }

    /**
     * Works only on emergency rows with no number and a nonzero phone_data_id: rows whose
     * phone_data_id the transform in second maps to 0 are deleted, and each other row gets a phone
     * number from the mapped contact or is deleted.
     */
    fun cleanEmergencyNumbers() {
        val builder = SQLiteQueryBuilder()
        val sortArray = arrayOf("_id", "phone_data_id")
        var phoneDataId: Long
        var dataId: Long
        var rawContactId: Long
        var cursor: Cursor? = null
        run {
            builder.tables = "emergency"
            // Column 0 is the emergency _id and column 1 the phone_data_id, whatever the local
            // names say.
            cursor = builder.query(
                first as SQLiteDatabase,
                sortArray, "number IS NULL AND phone_data_id!=0",
                null,
                null,
                null,
                null
            )
            cursor?.use { c ->
                while (c.moveToNext()) {
                    phoneDataId = c.getLong(0)
                    dataId = c.getLong(1)
                    rawContactId = (second as LongTransform).transform(dataId)
                    // The delete keys on the emergency _id read from column 0.
                    if (rawContactId == 0L) {
                        (first as SQLiteDatabase).delete(
                            "emergency",
                            "_id" + "=" + phoneDataId, null
                        )
                    }
                }
            }
        }

        val sortArray2 = arrayOf("_id", "phone_data_id")
        var phoneDataId2: Long
        var dataId2: Long
        var rawContactId2: Long
        val contactId = HashMap<Long, Long?>()
        run {
            builder.tables = "emergency"
            // Re-run after the deletions; the map goes from emergency _id to the nonzero transform
            // result.
            cursor = builder.query(
                first as SQLiteDatabase,
                sortArray2,
                "number IS NULL AND phone_data_id!=0",
                null,
                null,
                null,
                null
            )
            cursor?.use { c ->
                while (c.moveToNext()) {
                    phoneDataId2 = c.getLong(0)
                    dataId2 = c.getLong(1)
                    rawContactId2 = (second as LongTransform).transform(dataId2)
                    if (rawContactId2 != 0L) {
                        contactId[phoneDataId2] = rawContactId2
                    }
                }
            }
        }

        for (entry in contactId.entries) {
            val emergencyId = entry.key
            val contactId2 = entry.value
            val sortArray3 = arrayOf("_id", "data1", Phone.IS_SUPER_PRIMARY)
            // The transform result is matched as contact_id in view_data, and only phone rows are
            // read.
            val selection = "contact_id=" + contactId2 + " AND " + Data.MIMETYPE +
                    "='" + Phone.CONTENT_ITEM_TYPE + "'"

            builder.tables = "view_data"
            val c: Cursor? = builder.query(
                first as SQLiteDatabase,
                sortArray3,
                selection,
                null,
                null,
                null,
                null
            )

            // -1 means no phone row was found for the contact.
            var phoneDataId: Long? = -1L
            var number: String? = null
            c?.use {
                while (c.moveToNext()) {
                    val isSuperPrimary = c.getInt(2)
                    // Keep the first row unless a super primary number comes later.
                    if (!((phoneDataId != -1L) && (isSuperPrimary == 0))) {
                        // With rows A (not super primary), B (super primary) and C (not), A is
                        // taken, B replaces it and C is skipped; a later super primary row would
                        // replace B as well.
                        phoneDataId = c.getLong(0)
                        number = c.getString(1)
                    }
                }
            }

            // With no phone row the emergency row is deleted; otherwise its number and
            // phone_data_id come from the chosen row.
            if (phoneDataId == -1L) {
                (first as SQLiteDatabase).delete(
                    "emergency", "_id" + "=" + emergencyId, null
                )
            } else {
                val value = ContentValues()
                value.put("number", number)
                value.put("phone_data_id", phoneDataId)
                (first as SQLiteDatabase).update(
                    "emergency", value,
                    "_id" + "=" + emergencyId, null
                )
            }
        }
    }

    /**
     * Returns an empty list for a missing or empty preference; malformed JSON or a non-object
     * element is printed and rethrown as JSONException.
     */
    fun readGroupCallList(key: String): ArrayList<GroupCallEntry> {
        val groupCallList = ArrayList<GroupCallEntry>()
        val result: Array<String?> = arrayOfNulls(1)
        result[0] = ((second as Lazy<*>).value as SharedPreferences)
            .getString(key, null as String?)
        AppLog.secureDebug("ContactsMaintenanceModeModel","json string: ${result[0]}")
        if (TextUtils.isEmpty(result[0])) {
            return groupCallList
        }
        try {
            val jsonArray = JSONArray(result[0])
            for (i in 0..< jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                groupCallList.add(GroupCallEntry(jsonObject))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        }

        return groupCallList
    }

    fun insertLog(input: LogEntry) {
        val db = (first as LogDbHelper).writableDatabase
        val contentValues = ContentValues()
        contentValues.put("timestamp", input.timestamp)
        contentValues.put("data", input.data)
        // logtype is stored as the name StringUtils gives the numeric type; queryLogs maps it
        // back, turning dvc into 1 and any other name into 2.
        contentValues.put("logtype", StringUtils.logTypeName(input.logType))
        db.insert("logs_v2", null, contentValues)
    }

    // Inserts one call log row per group call participant; returns the last row id, or -1 if any insert failed.
    fun insertGroupCall(values: ContentValues, callerIsSyncAdapter: Boolean): Long {
        val provider = first as CallLogProvider
        val store: CallLogStore = provider.getStore(provider.dbHelper.openHelper.writableDatabase, callerIsSyncAdapter)
        // Without sec_group_call nothing is written and -1 is returned; the key is removed so it
        // is not inserted as a column, and put back after the inserts.
        val groupCalls = values.getAsString("sec_group_call") ?: return -1L
        values.remove("sec_group_call")
        // Malformed JSON throws here, before batch mode or the transaction begins.
        val calls = JSONArray(groupCalls)
        val number = values.getAsString("number")
        val date = values.getAsString("date")
        val duration = values.getAsString("duration")
        val data1 = values.getAsString("data1")
        // Every participant row starts from the parent call's values; number, date, duration and
        // data1 come from the participant, falling back to the parent's value when its key is
        // missing.
        val callValues = ContentValues(values)
        // endBatch runs in the finally block, even if an insert or a getJSONObject call throws.
        store.batchMode = true
        store.database.beginTransaction()
        var success: Boolean
        var rowId: Long
        try {
            val length = calls.length()
            success = true
            rowId = -1L
            for (i in 0..< length) {
                val call = calls.getJSONObject(i)
                val callNumber = getJsonObjectString("number", call)
                val callDate = getJsonObjectString("date", call)
                val callDuration = getJsonObjectString("duration", call)
                val callData = getJsonObjectString("data1", call)
                callValues.put("number", callNumber ?: number)
                callValues.put("date", callDate ?: date)
                callValues.put("duration", callDuration ?: duration)
                callValues.put("data1", callData ?: data1)
                rowId = store.insert(callValues, "calls")
                // success turns false on any row id of 0 or less and stays false; with ids 7, 8
                // and 9 the result is 9, and an empty array returns -1.
                success = success && 0L < rowId
            }
        } finally {
            store.endBatch()
        }
        values.put("sec_group_call", groupCalls)
        return if (success) rowId else -1L
    }

    fun queryLogs(sql: String): LinkedBlockingQueue<LogEntry> {
        // Runs caller-supplied SQL, which must yield _id, data, timestamp and logtype columns; the
        // shared queue is cleared first, so earlier results are dropped and the same queue is
        // returned.
        val queue = second as LinkedBlockingQueue<LogEntry>
        queue.clear()
        val cursor = (first as LogDbHelper).readableDatabase.rawQuery(sql, null)
        while (cursor.moveToNext()) {
            val entry = LogEntry()
            entry.id = (cursor.getString(cursor.getColumnIndex("_id")))
            entry.data = cursor.getString(cursor.getColumnIndex("data"))
            entry.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"))
            entry.logType = if ((cursor.getString(cursor.getColumnIndex("logtype")) == "dvc")) {
                1
            } else {
                2
            }
            queue.add(entry)
        }
        cursor.close()
        return queue
    }

    override fun toString(): String {
        return when (type) {
            // Type 10 prints the map in first; other types use the default Object form.
            10 -> (first as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        var instance: ContactsTaskManager? = null

        @JvmStatic
        fun getStorageInfo(): JSONObject {
            val internalPartitionSize: Long
            val internalPartitionFree: Long
            val json = JSONObject()
            try {
                var intenalStorage = StatFs(Environment.getDataDirectory().path)
                internalPartitionSize = intenalStorage.blockSizeLong
                json.put(
                    "TOTAL",
                    intenalStorage.blockCountLong * internalPartitionSize shr 20
                )
                intenalStorage = StatFs(Environment.getDataDirectory().path)
                internalPartitionFree = intenalStorage.blockSizeLong
                json.put(
                    "FREE",
                    intenalStorage.availableBlocksLong * internalPartitionFree shr 20
                )
            } catch (e: JSONException) {
                ProviderUtils.diagError(e.message)
            }
            return json
        }

        @JvmStatic
        fun getVmMemoryInfo(): JSONObject {
            val runtime = Runtime.getRuntime()
            // Rounded-down mebibytes: TOTAL is the heap reserved now, FREE the unused part of it,
            // and MAX the most the heap may grow to.
            val totalMemory = runtime.totalMemory() shr 20
            val freeMemory = runtime.freeMemory() shr 20
            val maxMemory = runtime.maxMemory() shr 20

            ProviderUtils.diagDebug(
                "[VM] TotalMemory : " + totalMemory
                        + " FreeMemory : " + freeMemory
                        + " maxMemory : " + maxMemory
            )
            val json = JSONObject()
            try {
                json.put("TOTAL", totalMemory)
                json.put("FREE", freeMemory)
                json.put("MAX", maxMemory)
            } catch (e: JSONException) {
                ProviderUtils.diagError(e.message)
            }
            return json
        }

        @JvmStatic
        fun getNativeHeapInfo(): JSONObject {
            // Rounded-down mebibytes, so under 1 MiB reports 0; the allocated size is stored under
            // HEAD_ALLOC.
            val nativeHeapFree = Debug.getNativeHeapFreeSize() shr 20
            val nativeHeapSize = Debug.getNativeHeapSize() shr 20
            val nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize() shr 20
            ProviderUtils.diagDebug(
                "[NativeHeap] nativeHeapSize : "
                        + nativeHeapSize + " nativeHeapFree : " + nativeHeapFree
                        + " nativeHeapAllocatedSize : "
                        + nativeHeapAllocatedSize
            )
            val json = JSONObject()
            try {
                json.put("HEAP_SIZE", nativeHeapSize)
                json.put("HEAP_FREE", nativeHeapFree)
                json.put("HEAD_ALLOC", nativeHeapAllocatedSize)
            } catch (e: JSONException) {
                ProviderUtils.diagError(e.message)
            }
            return json
        }

        @JvmStatic
        fun getJsonObjectString(key: String?, jsonObject: JSONObject): String? {
            try {
                return jsonObject.getString(key)
            } catch (e: JSONException) {
                AppLog.debug("GroupCallHandler","getJsonObjectString key($key) return null")
            }
            return null
        }
    }
}
