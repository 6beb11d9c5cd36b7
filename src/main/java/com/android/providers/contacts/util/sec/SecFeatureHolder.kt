/*
 * Maps a process ID to a process name and caches the results as JSON in SharedPreferences, so the
 * cache outlasts the process. The constructor loads the stored list and drops default placeholder
 * entries. getCallerInfo locks the list and returns a cached entry if it is still fresh. Otherwise
 * it asks ActivityManager through fetchProcessInfo, then trims and dedupes the list, appends the
 * new entry and saves it.
 */
package com.android.providers.contacts.util.sec

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

class SecFeatureHolder(private val preferences: SharedPreferences?) {
    private val gson = Gson()
    /**
     * With no preferences, Gson gets a null string and returns null, which orEmpty turns into an
     * empty list. A parse failure also yields an empty cache.
     */
    val processInfoList = (try {
        val type = object : TypeToken<List<CallerInfo>>() {}.type
        gson.fromJson<List<CallerInfo>>(preferences?.getString(CACHED_PROCESS_INFO, "[]"), type).orEmpty()
    } catch (e: JsonParseException) {
        emptyList()
    }).filter { it != defaultProcessInfo }.toMutableList()

    /**
     * When this is null, fetchProcessInfo looks up the system service on each call.
     */
    var activityManager: ActivityManager? = null

    // Cached entries expire after an hour; at most 50 entries are kept
    fun getCallerInfo(pid: Int): CallerInfo {
        synchronized(processInfoList) {
            processInfoList.firstOrNull { it.pid == pid }
                ?.takeIf { System.currentTimeMillis() - (it.sortKey ?: 0L) <= 3600000 }
                ?.let { return it }

            val processInfo = fetchProcessInfo(pid)

            // Drops the oldest entries by sortKey to free one slot. At size 50 it removes one
            // entry, leaving 49 before the new one is added.
            if (processInfoList.size >= 50) {
                processInfoList.sortBy { it.sortKey }
                processInfoList.take(processInfoList.size - 50 + 1)
                    .apply {
                        processInfoList.removeAll(this)
                    }
            }
            // Removes older entries with the same pid or the same non-null name, so each keeps
            // only its newest record.
            processInfoList.removeIf {
                (it.packageName != null && it.packageName == processInfo.packageName) || it.pid == processInfo.pid
            }
            processInfoList.add(processInfo)
            preferences?.edit()
                ?.putString(CACHED_PROCESS_INFO, gson.toJson(processInfoList))
                ?.apply()
            return processInfo
        }
    }

    private fun fetchProcessInfo(pid: Int): CallerInfo {
        val activityManager = activityManager ?: ApplicationUtil.context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager == null) {
            return defaultProcessInfo
        }
        activityManager.runningAppProcesses?.firstOrNull {
            it.pid == pid
        }?.let {
            // The process name is stored in the packageName field. A pid with no running match is
            // stored with the text null and the current time.
            return CallerInfo(it.pid, it.processName, System.currentTimeMillis())
        }
        return CallerInfo(pid, "null", System.currentTimeMillis())
    }

    companion object {
        private val defaultProcessInfo = CallerInfo()

        @JvmStatic
        val instance by lazy {
            // If this throws IllegalStateException, preferences are opened from the
            // device-protected storage context instead.
            val preferences = try {
                ApplicationUtil.context.getSharedPreferences(PROCESS_INFO_PREFS_NAME, Context.MODE_PRIVATE)
            } catch (e: IllegalStateException) {
                ApplicationUtil.context.createDeviceProtectedStorageContext()
                    ?.getSharedPreferences(PROCESS_INFO_PREFS_NAME, Context.MODE_PRIVATE)
            }
            SecFeatureHolder(preferences)
        }

        const val PROCESS_INFO_PREFS_NAME = "process_info"
        const val CACHED_PROCESS_INFO = "cached_process_info"
    }
}

/**
 * Cache record. sortKey holds the fetch time in milliseconds and drives both the one-hour expiry
 * and the oldest-first trimming.
 */
data class CallerInfo(
    @JvmField val pid: Int? = -1,
    @JvmField val packageName: String? = "null",
    @JvmField val sortKey: Long? = -1
)
