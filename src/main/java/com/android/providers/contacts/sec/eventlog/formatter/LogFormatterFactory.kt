/*
 * Gives out one shared formatter for all entries, and wraps any formatter in TimedFormatter on
 * request.
 */
package com.android.providers.contacts.sec.eventlog.formatter

object LogFormatterFactory {
    private val DEFAULT_FORMATTER: LogFormatterInterface = AllInOneFormatter()

    fun getDefaultFormatter(): LogFormatterInterface = DEFAULT_FORMATTER

    fun wrapWithTiming(formatter: LogFormatterInterface): LogFormatterInterface = TimedFormatter(formatter)
}
