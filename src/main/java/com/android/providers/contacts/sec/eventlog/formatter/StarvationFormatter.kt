/*
 * Renders up to three stacked thread contexts from items["starv"]. Each one goes through the
 * shared content provider formatter and gets its own line, with its age in milliseconds.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.ThreadContext
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.util.runSafely

class StarvationFormatter(
    private val contentProviderFormatter: ContentProviderFormatter
) : LogFormatterInterface {

    override fun format(
        level: LogLevel,
        items: Map<String, Any?>
    ): String {
        // asReversed gives a reversed view, so the list's last element is printed first and
        // counted as 1 of stack.size. With five entries the lines read (1/5) to (3/5).
        val stack = (items["starv"] as List<ThreadContext>).asReversed()

        return runSafely(5) {
            stack.asSequence()
                .take(3)
                .mapIndexed { i, it ->
                    val detail = contentProviderFormatter.format(level, it.items)
                    val delay = System.currentTimeMillis() - it.timeMillis

                    "cp_${items["intent"].toString().trim()} : [ $detail ] delay=${delay}ms(${i + 1}/${stack.size})"
                }.joinToString("\n")
        } ?: "Exception thrown"
    }
}
