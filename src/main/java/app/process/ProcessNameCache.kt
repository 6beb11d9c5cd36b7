/*
 * Maps process IDs to process names, caching every answer, including the literal "null" for
 * unknown PIDs, and clearing the whole cache once ten minutes pass since the last clear. The
 * ActivityManager is fetched lazily and kept once found.
 */
package app.process

import android.app.ActivityManager
import com.android.providers.contacts.util.sec.SecCallLogUtils
import java.util.concurrent.ConcurrentHashMap

class ProcessNameCache {
    val pidNameCache = ConcurrentHashMap<Int, String>()
    var activityManager: ActivityManager? = null
    var lastRefreshMillis: Long = System.currentTimeMillis()

    fun getProcessName(pid: Int): String {
        val elapsed = (System.currentTimeMillis() - lastRefreshMillis).toDouble()
        // Cached names are dropped every ten minutes.
        if (elapsed > 600.0 * 1000) {
            pidNameCache.clear()
            lastRefreshMillis = System.currentTimeMillis()
        }
        if (pidNameCache.containsKey(pid)) {
            return pidNameCache.getOrDefault(pid, "null")
        }
        var manager = activityManager
        if (manager == null) {
            // A failed lookup leaves activityManager null, so the next call tries again, and the
            // manager is stored only on success.
            manager = runCatching {
                (SecCallLogUtils.getContext().getSystemService("activity") as ActivityManager)
                    .also { activityManager = it }
            }.getOrNull()
        }
        val processes = manager?.runningAppProcesses
        val byPid: Map<Int, ProcessInfo> =
            if (manager != null && processes != null) {
                processes.associateBy({ it.pid }) {
                    ProcessInfo(it.pid, System.currentTimeMillis(), it.processName)
                }
            } else {
                emptyMap()
            }
        // A pid missing from the running list is cached as "null" too, so it is not looked up
        // again until the next clear.
        val name = byPid[pid]?.name ?: "null"
        pidNameCache[pid] = name
        return name
    }
}
