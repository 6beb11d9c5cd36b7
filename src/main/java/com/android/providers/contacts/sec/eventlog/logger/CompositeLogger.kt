/*
 * Fans one log call out to a list of child loggers after applying its own enabled flag, filters
 * and mappers; the children then apply their own settings.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.formatter.ByPassFormatter
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface

class CompositeLogger(private val name: String) : LoggerInteraface {

    val loggers: MutableList<LoggerInteraface> = mutableListOf()
    private var formatter: LogFormatterInterface = ByPassFormatter()
    private var enabled: Boolean = true
    override val filters: MutableList<LogFilterInterface> = mutableListOf()
    override val mappers: MutableList<ContentsMapperInterface> = mutableListOf()

    override fun setFormatter(formatter: LogFormatterInterface) {
        this.formatter = formatter
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean = enabled

    override fun log(
        level: LogLevel,
        items: MutableMap<String, Any>,
    ) {
        if (isEnabled()) {
            // Every filter must accept; an empty filter list accepts everything.
            if (filters.all { it.accept(level, items) }) {
                // Mappers run in registration order, each getting the previous result; with no
                // mappers, the original items pass on unchanged.
                val mapped =
                    mappers.fold(items) { acc, mapper ->
                        mapper.mapContents(level, acc)
                    }
                // Children are called synchronously in list order, and all of them receive the
                // same mapped result.
                loggers.forEach {
                    it.log(
                        level,
                        mapped,
                    )
                }
            }
        }
    }
}
