/*
 * Decorates another formatter by prefixing each of its output lines with a timestamp, the cpid and
 * tid values, the level and the tag taken from the items.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class TimedFormatter(val base: LogFormatterInterface) : LogFormatterInterface {
    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        // The now entry is required; a missing or differently typed value throws here, since
        // nothing catches it.
        val now: LocalDateTime = items["now"] as LocalDateTime

        val dateStr = now.format(dtfLazy)

        // Prefix every line of the base output with time, ids, level and tag
        return base.format(level, items).split("\n").joinToString("\n") {
            "%s %5d %5s %5s %s %s: %s"
                .format(
                    dateStr,
                    0,
                    items["cpid"],
                    items["tid"],
                    level,
                    items["tag"],
                    it,
                )
        }
    }

    companion object {
        /**
         * Built once on first use and shared by all instances; Locale.US keeps the month-day time
         * digits independent of the device locale.
         */
        private val dtfLazy by lazy {
            DateTimeFormatter.ofPattern(
                "MM-dd HH:mm:ss.SSS",
                Locale.US,
            )
        }
    }
}
