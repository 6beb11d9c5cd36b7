/*
 * Collects a few runtime values (binder count, country ISO, a fixed version string, database
 * version and CSC codes) into one map nested under "etc".
 */
package com.android.providers.contacts.sec.eventlog.contents

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils

class EtcStateContentsGenerator(
    val binderCount: () -> Any,
    val countryIso: () -> Any,
    val dbVersion: Int
) : StateItemGenerator {

    override fun generateItems(): Map<String, Any> {
        val inner = mutableMapOf<String, Any>().apply {
            // Both suppliers are called anew on each generateItems call.
            put("binders", binderCount())
            put("country_iso", countryIso())
            put("version", "15.0.64")
            put("db_version", dbVersion)
            val f = LoadCscFeatureUtils.getInstance()
            // Joins the primary and secondary CSC values with "/".
            put("csc", f.getCscPrimary() + "/" + f.getCscSecondary())
        }
        return mapOf("etc" to inner)
    }
}
