/*
 * Counts events per code pair and caller leaf in a private SharedPreferences file and, on flush,
 * hands each counter to the SamsungAnalytics instance. Callers use getInstance(), which returns
 * one shared real instance only when ApplicationUtil reports an application context and the user
 * is unlocked, and a no-op DummySaLogUtil otherwise. increment and flush lock on the same
 * preferences object, so an increment cannot fall between flush's copy and its clear.
 */
package com.android.providers.contacts.util.sec

import android.app.Application
import android.content.Context
import android.os.UserManager
import com.samsung.context.sdk.samsunganalytics.Configuration
import com.samsung.context.sdk.samsunganalytics.LogBuilders
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics

open class SaLogUtil {

    /**
     * Handed out while the application context or the unlocked user is missing; its no-op
     * overrides leave both the preferences file and analytics untouched.
     */
    class DummySaLogUtil : SaLogUtil() {
        override fun increment(key1: Int, key2: Int, key3: String?) = Unit
        override fun flush() = Unit
    }

    private fun getSharedPreference() = sharedPreference.value
    private val sharedPreference = lazy {
        ApplicationUtil.getContext().getSharedPreferences(
                SA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    open fun increment(sa_code1: Int, sa_code2: Int, leaf: String?) {
        val key = buildKey(sa_code1, sa_code2, leaf)
        // The lock makes the read and the +1 write one step, so two concurrent increments of one
        // key both count; a key that is not yet stored starts at 0.
        synchronized(getSharedPreference()) {
            val count = getSharedPreference().getLong(key, 0)
            getSharedPreference().edit().putLong(key, count + 1).apply()
        }
    }

    // The counters are copied and cleared under the lock, then the copy is sent
    open fun flush() {
        var allEntries: Map<String, *>
        synchronized(getSharedPreference()) {
            allEntries = getSharedPreference().all
            getSharedPreference().edit().clear().apply()
        }
        // Keys come from buildKey, so the text before the first "/" is the code pair and the text
        // after it is the leaf, sent under "callerPackage"; each value is the Long that increment
        // wrote.
        allEntries.forEach { (key, value) ->
            val keyDecomposed = key.split("/")
            val sa_code = Pair(keyDecomposed[0], keyDecomposed[1])
            getSaInstance()
                    .e(LogBuilders.EventBuilder()
                            .g(sa_code.first)
                            .h(value as Long)
                            .f(mapOf("callerPackage" to sa_code.second))
                            .a())
        }
    }

    /**
     * Example: codes 12 and 3 with leaf "com.x" give "CP123/com.x"; a null leaf is written as the
     * text "null".
     */
    private fun buildKey(sa_code1: Int, sa_code2: Int, leaf: String?) = "CP$sa_code1$sa_code2" + "/" + leaf

    companion object {
        @JvmStatic
        fun getInstance() = getLogUtil()
        @Synchronized
        fun updateUserUnlocked() : Boolean {
            // Once the cached flag is true it short-circuits and UserManager is no longer queried;
            // while it is false, UserManager is asked again on every call.
            var userUnlocked =
            if (isUserUnlocked()) {
                true
            } else {
                val context = ApplicationUtil.getContext()
                val um = context.getSystemService(Context.USER_SERVICE) as UserManager
                um.isUserUnlocked
            }
            setUserUnlocked(userUnlocked)
            return userUnlocked
        }

        private fun getDummy() = dummySaLogUtil.value
        private val dummySaLogUtil = lazy { DummySaLogUtil() }

        private var userUnlocked: Boolean = false
        private fun isUserUnlocked() = userUnlocked
        private fun setUserUnlocked(unlocked: Boolean) {userUnlocked = unlocked}

        private fun getLogUtil() : SaLogUtil {
            return when {
                !ApplicationUtil.isApplicationContext() -> {
                    getDummy()
                }
                !updateUserUnlocked() -> {
                    getDummy()
                }
                else -> getRealLogUtil()
            }
        }

        private fun getRealLogUtil() = logUtil.value
        private val logUtil = lazy { SaLogUtil() }

        private fun getSaInstance() = saInstance.value
        /**
         * Built on first use; the cast requires ApplicationUtil.getContext() to be an Application,
         * and the configuration goes to f before a() is read.
         */
        private val saInstance : Lazy<SamsungAnalytics> = lazy {
            val context : Application = ApplicationUtil.getContext() as Application
            val conf = Configuration()
                    .p(SA_CONTACTS_US_TRACKING_ID)
                    .n(SA_CONTACTS_US_APP_ID)
                    .a()
            SamsungAnalytics.f(context, conf)
            SamsungAnalytics.a()
        }

        private const val SA_CONTACTS_US_TRACKING_ID = "1"
        private const val SA_CONTACTS_US_APP_ID = "YOUR_SA_APP_ID"
        private const val SA_SHARED_PREFERENCE_NAME = "sa_shared_preference_name"
    }
}
