/*
 * Keeps the event-log settings in preference-backed properties whose change callbacks do the side
 * effects: notifying a listener, deleting the log folder and preference file, and setting system
 * log properties. Secret codes reach handleSecretCode, which checks the calling uid first. It then
 * maps each code to a property write, a reset or an export activity launch. loadSettings sends
 * four properties back through their setters, but not firstRun, so the deletion callback is not
 * reached from there.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.Intent
import android.os.Binder
import android.os.SemSystemProperties
import com.android.providers.contacts.sec.eventlog.config.EventLogConfig
import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.ProcessNameFinderDataSource
import com.android.providers.contacts.sec.eventlog.util.SharedPreferenceProperty
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.log.CpLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fileSystemDataSource is only a constructor parameter, not a property; the firstRun callback is
 * the only code that uses it.
 */
class EventLogPreferenceController(fileSystemDataSource: FileSystemDataSource, private val processNameFinder: ProcessNameFinderDataSource) {

    /**
     * The callback passes each new value to changeListener when one is set; when no listener is
     * set, nothing else happens.
     */
    var enabled: Boolean by SharedPreferenceProperty("enabled", true) { newValue: Boolean ->
        if (changeListener != null) {
            changeListener!!(newValue)
        }
    }

    var firstRun: Boolean by SharedPreferenceProperty("firstRun", true) { newValue: Boolean ->
        if (!newValue) {
            fileSystemDataSource.delete(EventLogConfig.Paths.getProviderLogFolder())
            ApplicationUtil.getAppContext().deleteSharedPreferences("eventlog")
        }
    }

    /**
     * Has no change side effect; handleSecretCode writes 10 or Int.MAX_VALUE, and resetSettings
     * writes back the default 0.
     */
    var printCursorLimit: Int by SharedPreferenceProperty("printCursorLimit", 0) { newValue: Int -> }

    var verboseLogEnabled: Boolean by
        SharedPreferenceProperty("verboseLogEnabled", false) { isEnabled: Boolean ->
            if (isEnabled) {
                SemSystemProperties.set("log.tag.ContactsProvider", "VERBOSE")
                SemSystemProperties.set("log.tag.ContactAggregator", "VERBOSE")
                SemSystemProperties.set("log.tag.CallLogProvider", "VERBOSE")
            } else {
                SemSystemProperties.set("log.tag.ContactsProvider", "")
                SemSystemProperties.set("log.tag.ContactAggregator", "")
                SemSystemProperties.set("log.tag.CallLogProvider", "")
            }
        }

    var sqliteLogEnabled: Boolean by
        SharedPreferenceProperty("sqliteLogEnabled", false) { isEnabled: Boolean ->
            if (isEnabled) {
                SemSystemProperties.set("db.log.slow_query_threshold", "0")
            } else {
                SemSystemProperties.set("db.log.slow_query_threshold", "-1")
            }
        }

    /**
     * Only the enabled callback calls this, with the new value; it stays null until a caller
     * assigns it.
     */
    var changeListener: ((Boolean) -> Unit)? = null

    fun markFirstRunDone() {
        // The check means that once firstRun is false, repeated calls do not write false again and
        // re-run the deletion callback.
        if (firstRun) {
            firstRun = false
        }
    }

    val isCallerDialer: Boolean
        get() {
            // The caller's uid must hold the dialer package; a process name is no identity.
            val callerPackages = ApplicationUtil.getAppContext().packageManager.getPackagesForUid(Binder.getCallingUid())
            // getPackagesForUid may return null for an unknown uid; comparing with true turns that
            // null into false instead of throwing.
            return callerPackages?.contains("com.samsung.android.dialer") == true
        }

    fun loadSettings() {
        // Write the stored values back through their setters
        enabled = enabled
        printCursorLimit = printCursorLimit
        verboseLogEnabled = verboseLogEnabled
        sqliteLogEnabled = sqliteLogEnabled

        CpLog.r(TAG, "loadSettings")
    }

    fun openExportDatabasePopup() {
        val intent = Intent("com.android.providers.contacts.DUMP_DATABASE")
        // An application context is not an activity, so this flag is required to start an activity
        // from it; setPackage limits resolution to that one package.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage("com.samsung.android.providers.contacts")

        // The launch runs in a coroutine on the default dispatcher and returns at once, so the
        // caller does not wait for the activity to start.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            ApplicationUtil.getAppContext().startActivity(intent)
        }
    }

    fun handleSecretCode(keyString: String) {
        // Codes are honored only when the caller is the dialer. Any other caller returns
        // silently.
        if (!isCallerDialer) {
            return
        }
        when (keyString) {
            "***00#" -> {
                resetSettings()
                CpLog.r(TAG, "EventLog setting is cleared")
            }

            "***77#" -> {
                // Only ***00# turns enabled back on, because resetSettings writes true.
                enabled = false
                CpLog.r(TAG, "EventLog setting was changed. enabled: $enabled")
            }

            "***11#" -> {
                printCursorLimit = 10
                CpLog.r(TAG, "EventLog setting was changed. printCursorLimit: $printCursorLimit")
            }

            "***22#" -> {
                printCursorLimit = Int.MAX_VALUE
                CpLog.r(TAG, "EventLog setting was changed. printCursorLimit: $printCursorLimit")
            }

            "***55#" -> {
                verboseLogEnabled = true
                CpLog.r(TAG, "EventLog setting was changed. verboseLogEnabled: $verboseLogEnabled")
            }

            "***66#" -> {
                verboseLogEnabled = false
                CpLog.r(TAG, "EventLog setting was changed. verboseLogEnabled: $verboseLogEnabled")
            }

            "***33#" -> {
                sqliteLogEnabled = true
                CpLog.r(TAG, "EventLog setting was changed. sqliteLogEnabled: $sqliteLogEnabled")
            }

            "***44#" -> {
                sqliteLogEnabled = false
                CpLog.r(TAG, "EventLog setting was changed. sqliteLogEnabled: $sqliteLogEnabled")
            }

            "***99#" -> {
                openExportDatabasePopup()
            }

            "***88#" -> {
                // ***88# and exportEventLog are accepted but only logged; any unlisted code falls
                // to the empty else branch.
                CpLog.s(
                    TAG, "DO NOTHING '$keyString' (Deprecated)"
                )
            }

            "exportEventLog" -> {
                CpLog.s(
                    TAG, "DO NOTHING '$keyString' (Deprecated)"
                )
            }

            else -> {
            }
        }
    }

    /**
     * Writes the same defaults the properties declare. firstRun is left alone, so a reset does not
     * delete the log folder.
     */
    fun resetSettings() {
        enabled = true
        printCursorLimit = 0
        verboseLogEnabled = false
        sqliteLogEnabled = false
    }

    companion object {
        private const val TAG = "EventLogPreferenceController"
    }
}
