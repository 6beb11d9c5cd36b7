/*
 * Reads contact-related values from the system, global and secure settings tables and lets callers
 * watch two global settings for changes. Each getter returns the given default when its key is
 * absent. registerObserver wraps a caller's Observer in a ContentObserver and keeps the pair in a
 * map, so unregisterObserver can find and detach that exact wrapper. Callers must therefore pass
 * the same Observer instance to both calls. A shared instance sits in the companion.
 */
package com.android.providers.contacts.sec.datasource

import android.content.ContentResolver
import android.database.ContentObserver
import android.net.Uri
import android.provider.Settings
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.log.CpLog

class AndroidSettingDataSource {

    /**
     * The resolver is taken from the application context on the first getter or registration call,
     * not at construction.
     */
    private val contentResolver:ContentResolver by lazy { ApplicationUtil.getContext().contentResolver }

    /**
     * Holds at most one wrapper per Observer key; this lookup is what lets unregisterObserver
     * detach the resolver registration.
     */
    private val observers = mutableMapOf<Observer, ContentObserver>()

    fun getCharacterSet() = Settings.System.getInt(contentResolver,"characterset", 0)
    fun getSortOrder() = Settings.Global.getInt(contentResolver,"contact_setting_sort_order", 1)
    /**
     * The key is built by appending name, so "abc" reads "caller_id_to_show_abc"; the result is
     * true only when the stored value is exactly 1.
     */
    fun isCallerIdToShow(name:String) = Settings.System.getInt(contentResolver,"caller_id_to_show_$name", 0) == 1
    fun getKoreanKeypadType() = Settings.Global.getInt(contentResolver,"dialpad_setting_korea_keypad_type", 0)
    fun getTimeDifference() =Settings.System.getLong(contentResolver,"TIME_DIFFERENCE", 0L)
    fun isManagedProfileContactRemoteSearch() =
        Settings.Secure.getInt(contentResolver, "managed_profile_contact_remote_search", 0) == 1

    /**
     * The default is 1, so an unset key reads as on.
     */
    fun isTrashBinOn() = Settings.Global.getInt(contentResolver,"contact_setting_trash_bin_on", 1) == 1

    enum class ObserveItem {
        KOREAN_KEYPAD_TYPE,
        TRASH_SETTING
    }

    fun interface Observer{
        fun onChanged(selfChange:Boolean)
    }

    fun registerObserver(item:ObserveItem, observer:Observer) {
        val uri =  when(item) {
            ObserveItem.KOREAN_KEYPAD_TYPE -> Settings.Global.getUriFor("dialpad_setting_korea_keypad_type")
            ObserveItem.TRASH_SETTING -> Settings.Global.getUriFor("contact_setting_trash_bin_on")
        }

        // With no Handler, onChange runs on whichever thread delivers the notification, and the
        // Observer is called from that thread.
        val contentObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                observer.onChanged(selfChange)
                super.onChange(selfChange)
            }
        }

        // Registering the same Observer again overwrites its entry, and the earlier wrapper is
        // unregistered from the resolver.
        if(observers[observer] != null) {
            CpLog.s(TAG, "Check leak of ContentObserver")
            contentResolver.unregisterContentObserver(observers[observer]!!)
        }

        observers[observer] = contentObserver
        // notifyForDescendants is true, so changes under the setting's URI also trigger the
        // callback.
        contentResolver.registerContentObserver(
            uri,
            true,
            contentObserver
        )
    }

    fun unregisterObserver(observer: Observer) {
        // Removing first means a second call for the same Observer finds nothing and only logs.
        val removedObserver =  observers.remove(observer)

        if(removedObserver != null) {
            contentResolver.unregisterContentObserver(removedObserver)
        } else {
            CpLog.s(TAG, "Already unregistered")
        }
    }

    companion object {
        private const val TAG = "AndroidSettingDataSource"
        /**
         * Declared var, so the shared instance can be reassigned.
         */
        var instance = AndroidSettingDataSource()
    }
}
