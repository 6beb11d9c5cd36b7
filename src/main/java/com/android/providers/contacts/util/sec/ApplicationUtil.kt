/*
 * Holds one process-wide Context for code that has none of its own. setContext stores the first
 * context it is given and replaces it only while the stored one is not an Application, and the
 * context getter returns the stored value. Both are synchronized on the object. setContext must
 * run before the first read, or the getter throws IllegalStateException.
 */
package com.android.providers.contacts.util.sec

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import com.samsung.contactsprovider.wrapper.AppGlobalsWrapper

/**
 * This class is for wrapping context.
 */
@SuppressLint("StaticFieldLeak")
object ApplicationUtil {
    private const val TAG = "ApplicationUtil"

    /**
     * Set by setContext. Once an Application instance is stored here, later setContext calls skip
     * the update.
     */
    private lateinit var representativeContext: Context
    private var cachedContext: Context? = null

    private val isApplicationContext: Boolean
        get() = this.representativeContext is Application

    /**
     * @return application context in most cases
     * @throws IllegalStateException if no context has been set yet
     */
    @JvmStatic
    @get:Synchronized
    @get:Throws(IllegalStateException::class)
    val context: Context
        get() {
            if (cachedContext != null) return cachedContext!!
            check(::representativeContext.isInitialized) { "context is not initialized" }

            // A non-Application context is still returned, but it is logged by hash code so the
            // caller that stored it can be traced.
            if (!isApplicationContext) {
                Log.w(TAG, "get context: " + representativeContext.hashCode())
            }
            return representativeContext
        }

    /**
     * Keeps [context] unless an application context is already kept.
     */
    @JvmStatic
    @Synchronized
    fun setContext(context: Context) {
        if (!::representativeContext.isInitialized || !isApplicationContext) {
            this.representativeContext = context

            // When the new context is not an Application, the initial application object is
            // checked. A different package name logs the caller's stack, and a missing package
            // manager or null application is logged instead of thrown.
            if (!isApplicationContext) {
                val tmp = AppGlobalsWrapper.getInitialApplication()

                if (tmp != null) {
                    if (tmp.getPackageName() != "com.samsung.android.providers.contacts") {
                        // Prints the current stack trace to show the caller
                        try {
                            throw RuntimeException()
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                            Log.w(TAG, "set context: " + representativeContext.hashCode())
                            Log.e(TAG, "Not executed on self app context (" + tmp.getPackageName() + ")")
                        }

                    }
                }

                try {
                    if (tmp.getPackageManager() == null) {
                        Log.e(TAG, "no PackageManager is provided")
                    }
                } catch (e: NullPointerException) {
                    Log.e(TAG, "wrap null context")
                }
            }
        }
    }
}
