/*
 * Delegated property stored in a private SharedPreferences file, supporting Long, String, Int,
 * Boolean and Float values. Reads return a cached value that is filled on first access. Writes run
 * in the background: they call onChange first, then store the value and clear the cache so the
 * next read reloads it. Any other type throws IllegalArgumentException on both read and write.
 */
package com.android.providers.contacts.sec.eventlog.util

import android.content.Context
import android.content.SharedPreferences
import com.android.providers.contacts.util.sec.ApplicationUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPreferenceProperty<T: Any?>(
    private val name: String,
    private val defaultValue: T,
    private val preferenceName : String = "new_eventlog_settings",
    private val onChange: (T?) -> Unit
) : ReadWriteProperty<Any?, T> {
    /**
     * Lazy, so the application context is first fetched on the first read or write.
     */
    private val prefs : SharedPreferences by lazy {
        ApplicationUtil.getContext().getSharedPreferences(preferenceName,Context.MODE_PRIVATE)
    }

    /**
     * Null means nothing is loaded yet, so getValue reads from preferences.
     */
    private var cachedValue : T? = null

    private fun readPreference(key: String, defaultValue: T): Any? {
        return when (defaultValue) {
            is Long -> prefs.getLong(key, defaultValue)
            is String -> prefs.getString(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
        }
    }

    @Synchronized
    private fun putValue(key: String, value: T) {
        with(prefs.edit()) {
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type cannot be saved into Preferences")
            }.apply()
        }
        // apply updates the in-memory preferences immediately, so a read right after this sees the
        // new value.
        cachedValue = null
    }



    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        cachedValue?.let {
            return it
        }
        this.cachedValue = readPreference(name, defaultValue) as T
        return cachedValue as T
    }

    /**
     * Not synchronized itself; the lock is taken inside putValue on the background task.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        runInBackground {
            onChange(value)
            putValue(name,value)
        }
    }
}
