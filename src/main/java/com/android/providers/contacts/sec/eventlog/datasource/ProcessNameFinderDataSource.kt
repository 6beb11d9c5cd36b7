/*
 * Maps process ids to process names by asking ActivityManager for the running app processes and
 * caching each answer in a concurrent map. The cache, including the "null" string stored for ids
 * that were not found, is emptied once the flush interval from EventLogConfig has passed. The
 * ActivityManager is looked up from the application context on first use and kept.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import android.app.ActivityManager
import android.content.Context
import com.android.providers.contacts.sec.eventlog.config.EventLogConfig
import com.android.providers.contacts.sec.eventlog.util.tryOrNull
import com.android.providers.contacts.util.sec.ApplicationUtil
import java.util.concurrent.ConcurrentHashMap

class ProcessNameFinderDataSource {
    private val checkedMap = ConcurrentHashMap<Int, String>() // Pid to process Name
    private var activityManager: ActivityManager? = null

    private var lastClearTime = System.currentTimeMillis()

    fun clearIfExpired() {
        // The interval is in seconds and is converted to milliseconds, so 60 seconds means a clear
        // after more than 60000 ms; the check runs on every getProcessName call.
        if (System.currentTimeMillis() - lastClearTime > EventLogConfig.getFlushIntervalSeconds() * 1000) {
            checkedMap.clear()
            lastClearTime = System.currentTimeMillis()
        }
    }

    fun getProcessName(pid: Int): String {
        clearIfExpired()

        // Cached misses are returned too, so a pid not found earlier reads "null" until the next
        // clear.
        if (checkedMap.containsKey(pid)) return checkedMap.getOrDefault(pid, "null")

        // Each cache miss fetches the whole running-process list.
        val processList = getRunningProcesses()
        val processName = processList[pid]?.getName() ?: "null"
        checkedMap[pid] = processName
        return processName
    }

    /**
     * A manager found once is reused; if the lookup yields null, nothing is stored and the next
     * call tries again.
     */
    fun getActivityManager() = activityManager ?: tryOrNull {
        val context = ApplicationUtil.getContext()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager = am
        return@tryOrNull am
    }

    fun getRunningProcesses(): Map<Int, ProcessInfo> {
        val am = getActivityManager() ?: return emptyMap()
        // With no manager or no process list, an empty map is returned, so getProcessName stores
        // "null".
        val list = am.runningAppProcesses ?: return emptyMap()

        return list.associate { processInfo ->
            val pid = processInfo.pid
            val processName = processInfo.processName
            val collected = System.currentTimeMillis()
            pid to ProcessInfo(pid, processName, collected)
        }
    }

    data class ProcessInfo(val pid: Int, private val name: String, val createdTime: Long) {
        fun getName(): String = name
    }
}
