/*
 * Renders the entry as the map's plain toString, for intents no other branch claims.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class ByPassFormatter : LogFormatterInterface {
    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        return items.toString()
    }
}
