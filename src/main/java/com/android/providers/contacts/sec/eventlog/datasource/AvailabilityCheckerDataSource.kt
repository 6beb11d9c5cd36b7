/*
 * Reads two system properties lazily, once each, and compares the app ids of uids across users.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import android.os.SemSystemProperties

internal class AvailabilityCheckerDataSource {

    val isProductShipBuild: Boolean by lazy {
        "true" == SemSystemProperties.get("ro.product_ship", "none")
    }

    fun isSameApp(uid1: Int, uid2: Int): Boolean {
        // For example, uids 1010123 and 10123 both reduce to 10123, so they count as the same app.
        val perUserRange = 100000
        fun getAppId(uid: Int): Int = uid % perUserRange
        return getAppId(uid1) == getAppId(uid2)
    }

    val isSecLogEnabled: Boolean by lazy {
        "1" == SemSystemProperties.get("persist.log.seclevel", "0")
    }

    companion object
}
