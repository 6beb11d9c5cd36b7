/*
 * Routes each log entry to one of five formatters, chosen by the value stored under
 * items["intent"]. Every delegate is created lazily on first use, so an instance only builds the
 * formatters its entries actually reach. The starvation formatter is handed this same content
 * provider formatter instance and reuses it to render each stacked entry.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.enums.CONTENT_PROVIDER_API_INTENTS

class AllInOneFormatter : LogFormatterInterface {
    private val contentProviderFormatter by lazy { ContentProviderFormatter() }
    private val stateFormatter by lazy { StateFormatter() }
    private val fileLogFormatter by lazy { FileLogFormatter() }
    private val byPassFormatter by lazy { ByPassFormatter() }
    /**
     * Initializing this property also initializes contentProviderFormatter, because it is passed
     * in here.
     */
    private val starvationFormatter by lazy { StarvationFormatter(contentProviderFormatter) }

    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        // The first matching branch wins. An intent in CONTENT_PROVIDER_API_INTENTS never reaches the
        // branches below.
        return when (items["intent"]) {
            in CONTENT_PROVIDER_API_INTENTS -> contentProviderFormatter.format(level, items)
            LogIntent.STATUS -> stateFormatter.format(level, items)
            LogIntent.FILE_LOG, LogIntent.DUMP_SNAP_SHOT -> fileLogFormatter.format(level, items)
            LogIntent.STARVATION -> starvationFormatter.format(level, items)
            else -> byPassFormatter.format(level, items)
        }
    }
}
