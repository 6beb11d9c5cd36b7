/*
 * Counts events in shared preferences and periodically turns the counts into analytics tasks.
 * Holder chooses which counter instance callers get, based on whether the user has unlocked.
 * increment adds to per-event counters, and flush takes a snapshot of them, clears them and
 * submits one task per counter.
 */
package com.android.providers.contacts.util.sec

import android.content.Context
import android.content.SharedPreferences
import android.os.UserManager
import android.text.TextUtils
import app.calllog.settings.ProviderUtils
import app.calllog.memo.SoftphoneHandler
import app.analytics.AnalyticsTracker
import app.contacts.maintenance.ContactsTaskManager
import app.analytics2.AnalyticsUtils

open class EventCounter {

    object Holder {
        val logSenderLazy = lazy(LazySettingProvider.CONFIG)
        val fullInstanceLazy = lazy(LazySettingProvider.EVENT_COUNTER)
        val fallbackInstanceLazy = lazy(LazySettingProvider.FALLBACK_EVENT_COUNTER)
        val lock = Any()
        /**
         * Once true it stays true, and the short-circuit skips the UserManager query from then on.
         */
        var userUnlocked = false

        val instance: EventCounter
            get() = if (SecCallLogUtils.isUnlockCheckRequired()) {
                val unlocked = synchronized(lock) {
                    Holder.userUnlocked = Holder.userUnlocked ||
                                         (SecCallLogUtils.getAppContext().getSystemService(Context.USER_SERVICE) as UserManager).isUserUnlocked
                    Holder.userUnlocked
                }
                if (unlocked) {
                    fullInstanceLazy.value as EventCounter
                } else {
                    fallbackInstanceLazy.value as EventCounter
                }
            } else {
                fallbackInstanceLazy.value as EventCounter
            }
    }

    /**
     * Seconds since the epoch, held in memory only and starting at 0, so the first flush of each
     * instance is not throttled.
     */
    var lastFlushTime: Long = 0
    val prefsLazy = lazy(LazySettingProvider.DEFAULT_PREFS)

    val prefs: SharedPreferences
        get() = prefsLazy.value as SharedPreferences

    open fun increment(group: Int, item: Int) {
        // For example, group 3 and item 7 give key CP37; a key not yet stored counts up from 0.
        val key = "CP$group$item"
        synchronized(prefs) {
            prefs.edit().putLong(key, prefs.getLong(key, 0) + 1).apply()
        }
    }

    // Sends the stored counters at most once every 604800 seconds, then clears them.
    open fun flush() {
        var map: Map<String, *> = emptyMap<String, Any>()
        synchronized(prefs) {
            // Example: a last flush at 1000 s and a current time of 605000 s give 605800 > 605000,
            // so nothing is sent.
            if (lastFlushTime + 604800 > System.currentTimeMillis() / 1000) {
                return
            }
            map = prefs.all
            // Snapshot and clear run under the same lock as increment, so each increment lands
            // either in this snapshot or after the clear.
            prefs.edit().clear().apply()
            lastFlushTime = System.currentTimeMillis() / 1000
        }
        map.forEach { (key, value) ->
            val tracker = Holder.logSenderLazy.value as AnalyticsTracker
            val all = HashMap<String, String>()
            if (TextUtils.isEmpty(key)) {
                ProviderUtils.reportError("Failure to build Log : Event id cannot be null")
            }
            all["en"] = key
            // Stored values are expected to be Long; any other type fails this cast.
            all["ev"] = (value as Long).toString()
            if (!all.containsKey("en")) {
                ProviderUtils.reportError("Failure to build Log : Event name cannot be null")
            }
            all["t"] = "ev"
            all["ts"] = System.currentTimeMillis().toString()
            ProviderUtils.logDebug("sendLog")
            try {
                // A null upload task throws here, and the empty catch silently drops this entry's
                // event.
                val logTask = tracker.uploadTask!!
                SoftphoneHandler.getInstance()
                SoftphoneHandler.submitTask(ContactsTaskManager(logTask, all, 1))
            } catch (e: NullPointerException) {
            }
        }
    }

    companion object {
        val instance: EventCounter
            get() = Holder.instance
    }
}
