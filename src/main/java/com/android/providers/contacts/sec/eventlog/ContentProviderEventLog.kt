/*
 * Records contacts provider operations per thread and logs each one when its section ends. A
 * record call pushes a ThreadContext onto the calling thread's list in the shared threadHolder.
 * That context holds wall time, nano time and an item map with the own and calling pids.
 * endSection pops the top context, adds duration, result, throwable and wait count, and logs only
 * when it was the sole entry. Each record call must therefore be matched by one endSection on the
 * same thread. Disabling stops logging and context writes, but record calls still push and
 * endSection still pops.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.OperationCanceledException
import android.os.Process
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.util.PrintCursorUtil
import java.io.FileNotFoundException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class ContentProviderEventLog(
    private val logger: LoggerInteraface,
    private val threadHolder: ConcurrentHashMap<Long, MutableList<ThreadContext>>,
    private val printCursorLimit: () -> Int,
) : ContentProviderEventLogInterface {
    /**
     * Not checked by recordEvent, so entries are pushed even while disabled; this keeps pushes and
     * pops balanced.
     */
    private var enabled: Boolean = true


    override fun isEnabled() = enabled

    override fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun recordEvent(items: Map<String, Any?>) {
        val threadId = Thread.currentThread().id

        // Each thread reads and writes only the entry under its own id; other threads remove only
        // their own.
        if (!threadHolder.containsKey(threadId)) {
            threadHolder[threadId] = mutableListOf()
        }

        val pid = Process.myPid()
        val cPid = Binder.getCallingPid()

        // plus builds a new map, and toMutableMap lets endSection and putContextValue add keys
        // later.
        val enhanceItems = items.plus(
            mapOf("mpid" to pid, "cpid" to cPid)
        ).toMutableMap()

        // Nested record calls on one thread stack up here; the newest is always last.
        threadHolder[threadId]!!.add(
            ThreadContext(
                System.currentTimeMillis(), System.nanoTime(), enhanceItems
            )
        )
    }

    override fun recordQuery(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ) {
        recordEvent(
            mapOf(
                "intent" to LogIntent.QUERY,
                "uri" to uri,
                "prj" to projection,
                "sel" to selection,
                "arg" to selectionArgs,
                "so" to sortOrder
            )
        )
    }

    override fun beginSection() = Unit

    override fun endSection(result: Any?, thr: Throwable?) {
        val threadId = Thread.currentThread().id
        try {
            // The return still runs the finally block, so the pushed context is popped even when
            // disabled.
            if (!enabled) return

            if (!threadHolder.containsKey(threadId)) {
                throw RuntimeException("beginSection was not called")
            }

            val threadContext = threadHolder[threadId]!!
            val context = threadContext.last()
            // Measured from the wall-clock start; formatDuration uses the nano start for sub-3 ms
            // calls.
            val elapsedMilli = System.currentTimeMillis() - context.timeMillis

            context.items["tag"] = TAG
            context.items["dur"] = formatDuration(elapsedMilli, context.currentNanoMillis)
            context.items["ret"] = formatResult(result)

            context.items["thr"] = thr

            // Counts other threads with an open section; three threads in threadHolder gives 2.
            context.items["wait"] = threadHolder.size - 1

            // A throwable wins over slowness: a failing 3000 ms call is ERROR, a clean one is
            // WARNING, and exactly 2500 ms stays VERBOSE.
            val logLevel = when {
                thr != null -> LogLevel.ERROR
                elapsedMilli > 2500 -> LogLevel.WARNING
                else -> LogLevel.VERBOSE
            }

            // only the outermost section is logged
            if (threadContext.size == 1) {
                logger.log(logLevel, context.items)
            }

            // Cancellations and missing files are logged without a stack trace. Nested sections
            // also write traces, even though their own entry is not logged.
            if (thr != null
                && thr !is OperationCanceledException
                && thr !is FileNotFoundException
            ) {
                recordFileLog("Trace", thr.stackTraceToString())
            }
        } finally {
            // Removing the emptied list keeps threadHolder.size equal to the number of threads
            // with open sections, which the wait count relies on.
            val threadContext = threadHolder[threadId]!!
            threadContext.removeLast()
            if (threadContext.isEmpty()) {
                threadHolder.remove(threadId)
            }
        }
    }

    override fun recordFileLog(tag: String?, msg: String?) {
        if (!enabled) return

        logger.log(LogLevel.INFO, mapOf("intent" to LogIntent.FILE_LOG, "tag" to tag, "msg" to msg))
    }

    override fun putContextValue(key: String, value: Any?) {
        if (!enabled) return

        val threadId = Thread.currentThread().id
        // Writes into the innermost open context; does nothing when this thread has none.
        threadHolder[threadId]?.lastOrNull()?.items?.put(key, value)
    }

    override fun recordUpdate(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ) {
        recordEvent(
            mapOf(
                "intent" to LogIntent.UPDATE,
                "uri" to uri,
                "cv" to values,
                "sel" to selection,
                "arg" to selectionArgs
            )
        )
    }

    override fun recordInsert(uri: Uri, values: ContentValues?) {
        recordEvent(mapOf("intent" to LogIntent.INSERT, "uri" to uri, "cv" to values))
    }

    override fun recordDelete(uri: Uri, selection: String?, selectionArgs: Array<String>?) {
        recordEvent(
            mapOf(
                "intent" to LogIntent.DELETE, "uri" to uri, "sel" to selection, "arg" to selectionArgs
            )
        )
    }

    override fun recordOpenAssetFile(uri: Uri, mode: String) {
        recordEvent(mapOf("intent" to LogIntent.OPEN_ASSET, "uri" to uri, "mod" to mode))
    }

    private fun formatResult(result: Any?): Any? {
        return when (result) {
            is Cursor -> {
                // A limit of 0 skips printing the rows; either way the log records only the row
                // count as a string.
                val limit = printCursorLimit.invoke()
                if (limit != 0) {
                    PrintCursorUtil.printCursor(TAG, result, limit)
                }
                result.count.toString()
            }

            is AssetFileDescriptor -> {
                // Only the descriptor's length, as a string, goes into the log.
                result.length.toString()
            }

            else -> result
        }
    }

    /**
     * The parameter holds System.nanoTime at the start. For elapsed 1 ms with 1,234,567 ns
     * measured, the result is "1.23"; for elapsed 5 ms, the result is "5".
     */
    private fun formatDuration(elapsedMilli: Long, currentNanoMillis: Long) = if (elapsedMilli < 3) {
        // use string type for duration when elapsed time is too tiny
        String.format(Locale.US, "%.02f", (System.nanoTime() - currentNanoMillis) / 1000000f)
    } else {
        elapsedMilli.toString()
    }

    companion object {
        private const val TAG = "CpEventLog"
    }
}
