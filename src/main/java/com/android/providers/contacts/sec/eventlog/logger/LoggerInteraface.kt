/*
 * Contract for loggers with an on/off switch, filter and mapper lists that builders fill after
 * construction, a replaceable formatter and a level-taking log call; logVerbose is a default
 * shorthand for log at VERBOSE.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface

interface LoggerInteraface: SwitchInterface {
    val filters: MutableList<LogFilterInterface>
    val mappers: MutableList<ContentsMapperInterface>

    fun setFormatter(formatter: LogFormatterInterface)

    fun logVerbose(items : MutableMap<String, Any>) {
        log(LogLevel.VERBOSE, items)
    }

    fun log(level: LogLevel, items: MutableMap<String, Any>)
}
