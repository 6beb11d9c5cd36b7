/*
 * Periodically reports threads whose latest recorded context has gone stale. Building the object
 * launches a coroutine on Dispatchers.Default that collects an interval flow and calls
 * reportStarvation on each tick while the switch is on. close cancels that coroutine, so the
 * periodic work keeps running until close is called. Each report takes the last ThreadContext of
 * every list and keeps only the stale ones. It remaps their items through the mapper at ERROR
 * level, sorts them oldest first, and logs them only if any remain.
 */
package com.android.providers.contacts.sec.eventlog

import com.android.providers.contacts.sec.eventlog.config.EventLogConfig
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.sec.eventlog.util.intervalFlow
import com.android.providers.contacts.sec.eventlog.util.runWithTimeout

import java.io.Closeable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class StarvationEventLog(
    private val logger: LoggerInteraface,
    basicMapper: ContentsMapperInterface,
    /**
     * Thread contexts per key; the last entry of each list is checked for starvation.
     */
    private val threadHolder: Map<String, List<ThreadContext>>,
) : SwitchInterface, Closeable {

    private val mapper: ContentsMapperInterface = basicMapper

    private var job: Job = run {
        // The tick period is EventLogConfig.maxFileCount times 1000, passed as both intervalFlow
        // arguments; for example, a count of 5 gives 5000.
        val starvationTime = EventLogConfig.maxFileCount * 1000

        CoroutineScope(Dispatchers.Default).launch {
            intervalFlow(starvationTime, starvationTime)
                .filter { isEnabled() }
                .collect {
                    reportStarvation()
                }
        }
    }

    private var enabled: Boolean = true

    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun close() {
        job.cancel()
    }

    fun getStarvationThreadContext(): List<ThreadContext> {
        return runWithTimeout(10) {
            // The staleness threshold is EventLogConfig.maxEntryCount, compared with milliseconds
            // elapsed since timeMillis; for example, with a threshold of 3000, a context recorded
            // 4000 ms ago is kept.
            val starvationTime = EventLogConfig.maxEntryCount

            threadHolder
                .toMap()
                .mapNotNull { it.value.lastOrNull() }
                .filter {
                    (System.currentTimeMillis() - it.timeMillis > starvationTime)
                }
                .mapNotNull {
                    // A null result from this inner runWithTimeout drops only that context, while
                    // a null from the outer call turns the whole result into an empty list.
                    runWithTimeout(5) {
                        it.copy(
                            items = mapper
                                .mapContents(LogLevel.ERROR, it.items)
                                .toMap()
                        )
                    }
                }
                .sortedBy { it.timeMillis }
        } ?: emptyList()
    }

    fun reportStarvation() {
        val threadContexts = getStarvationThreadContext()
        // An empty result means this tick logs nothing.
        if (threadContexts.isNotEmpty()) {
            logger.log(
                LogLevel.ERROR,
                linkedMapOf(
                    "intent" to LogIntent.STARVATION,
                    "starv" to threadContexts,
                    "tag" to TAG,
                )
            )
        }
    }

    companion object {
        const val TAG = "CpEventLog"
    }
}
