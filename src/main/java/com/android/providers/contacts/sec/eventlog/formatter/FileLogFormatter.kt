/*
 * Logs only the msg item's string form, and a missing msg yields null.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class FileLogFormatter : LogFormatterInterface {
    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        return items["msg"].toString()
    }
}
