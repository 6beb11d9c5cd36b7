/*
 * Single-method predicate deciding whether a log entry at a given level is kept.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

fun interface LogFilterInterface {
    fun accept(level: LogLevel, items: MutableMap<String, Any>): Boolean
}
