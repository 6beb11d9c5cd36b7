package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

/**
 * Log Formatter interface for formatting the information to be logged.
 */
interface LogFormatterInterface {

    /**
     * Must return formatted string from given parameters.
     *
     * @throws ClassCastException if [items] value is not in expected type.
     */
    fun format(level: LogLevel, items: Map<String, Any?>): String
}
