/*
 * Counts content-provider calls per caller and turns them into a state-log report. The mapper
 * registered at construction passes every logged item map through unchanged. For content-provider
 * intents it also adds the call to an "ALL" total and to a per-caller entry in a concurrent map.
 * generateItems drains that map, so each report covers only calls since the previous one, ordered
 * by longest total duration first.
 */
package com.android.providers.contacts.sec.eventlog.contents

import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.CONTENT_PROVIDER_API_INTENTS
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import java.util.concurrent.ConcurrentHashMap

internal class PackageOperationContentsGenerator(
    logLogger: LoggerInteraface,
    private val knownProcessAndAccountNames: Map<String, String>
) : StateItemGenerator {

    private val processCallInfos = ConcurrentHashMap<String, ProcessCallInfo>()

    init {
        logLogger.mappers.add(ContentsMapperInterface { _, items ->
            recordIntent(items)
            items
        })
    }

    override fun generateItems(): Map<String, Any> {
        val requests = drainProcessCallInfos().map { (packageName, processCallInfo) ->
            val pid = processCallInfo.pid
            // The division is done in float and truncated back to Long. For example, two calls
            // lasting 10 and 25 give dur 35 and avg 17. Count is never zero, because an entry only
            // exists once a call has incremented it.
            val average = (processCallInfo.totalDuration.toFloat() / processCallInfo.count).toLong()
            // The "ALL" total is always keyed ALL(0). Every other entry shows its mapped name, or
            // the raw key, with the pid of its latest call.
            val name = knownProcessAndAccountNames[packageName] ?: packageName
            (if ("ALL" != name) ("$name($pid)") else "ALL(0)") to sortedMapOf(
                "cnt" to processCallInfo.count.toString(),
                "ops" to processCallInfo.operations.toString(),
                "avg" to average.toString(),
                "dur" to processCallInfo.totalDuration.toString()
            )
        }.sortedByDescending { (_, requests) -> requests["dur"]!!.toLong() }
            .associate { (name, requests) -> name to requests }

        val itemRequest = mapOf("request" to requests)
        // Removing the entries for each report means every report covers only the calls since the
        // previous one.
        return itemRequest
    }

    /**
     * Keys are removed one at a time. A call recorded during the drain either lands in this report
     * or starts a fresh entry for the next one.
     */
    private fun drainProcessCallInfos(): Map<String, ProcessCallInfo> {
        val drained = HashMap<String, ProcessCallInfo>()
        for (key in processCallInfos.keys) {
            processCallInfos.remove(key)?.let { drained[key] = it }
        }
        return drained
    }

    fun recordIntent(items: Map<String, Any>) {
        if (CONTENT_PROVIDER_API_INTENTS.contains(items["intent"])) {
            // Calls without a known package are grouped by the caller pid instead
            val idIntent =
                (if (items["pkg"] != "null") items["pkg"] else items["cpid"]).toString()
            recordCall("ALL", items)
            recordCall(idIntent, items)
        }
    }

    fun recordCall(packageName: String, items: Map<String, Any>) {
        // compute runs atomically per key, so concurrent calls for one caller keep every count.
        // pid is overwritten by the latest call, and a duration of "12.7" adds 12.
        processCallInfos.compute(packageName) { _, info -> (info ?: ProcessCallInfo()).also {
            it.count++
            it.pid = items["cpid"].toString().toLong()
            it.totalDuration += items["dur"]!!.toString().toFloat().toLong()
            val operation = (items["intent"] as LogIntent).toString().trim()
            val packageOperation = it.operations[operation]
            it.operations[operation] = if (packageOperation != null) packageOperation + 1 else 1
        } }
    }

    companion object

    data class ProcessCallInfo(
        var count: Long = 0,
        var totalDuration: Long = 0,
        val operations: ConcurrentHashMap<String, Long> = ConcurrentHashMap(),
        var pid: Long = -1
    )
}
