/*
 * Sends log entries to CpLog. A disabled logger or any rejecting filter drops the entry; otherwise
 * the mappers transform its map in list order and the formatter renders it. The level plus a
 * to_sec flag then pick the CpLog method. The formatter starts as a ByPassFormatter until
 * replaced.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.formatter.ByPassFormatter
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.util.sec.log.CpLog

class LogcatLogger: LoggerInteraface {

    private var formatter: LogFormatterInterface = ByPassFormatter()
    private var enabled = true

    override val filters: MutableList<LogFilterInterface> = mutableListOf()
    override val mappers: MutableList<ContentsMapperInterface> = mutableListOf()


    override fun setFormatter(formatter: LogFormatterInterface) {
        this.formatter = formatter
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun isEnabled(): Boolean = enabled

    override fun log(level : LogLevel, items : MutableMap<String, Any>) {
        if(!isEnabled()){return}
        // An empty filter list accepts every entry.
        if(filters.all { it.accept(level, items) }){
            // Iterates a snapshot copy of mappers; each mapper receives the previous one's output,
            // starting from items.
            val transformedLog = mappers.toList().fold(items) {
                    acc, item -> item.mapContents(level, acc)
            }
            val formattedLog = formatter.format(level, transformedLog)
            // A missing tag becomes the string "null"; only a Boolean true under to_sec selects
            // the carrier variants.
            val tag = transformedLog["tag"]?.toString() ?: "null"
            val isCarrierLog = transformedLog["to_sec"] == true
            // Levels not listed here are dropped silently.
            when(level){
                LogLevel.VERBOSE -> if(isCarrierLog) CpLog.carrierVerbose(tag, formattedLog) else CpLog.verbose(tag, formattedLog)
                LogLevel.DEBUG   -> if(isCarrierLog) CpLog.carrierDebug(tag, formattedLog) else CpLog.debug(tag, formattedLog)
                LogLevel.INFO    -> if(isCarrierLog) CpLog.carrierInfo(tag, formattedLog) else CpLog.info(tag, formattedLog)
                LogLevel.WARNING -> if(isCarrierLog) CpLog.carrierWarning(tag, formattedLog) else CpLog.warning(tag, formattedLog)
                LogLevel.ERROR   -> if(isCarrierLog) CpLog.carrierError(tag, formattedLog) else CpLog.error(tag, formattedLog)
                LogLevel.FATAL   -> if(isCarrierLog) CpLog.carrierFatal(tag, formattedLog) else CpLog.fatal(tag, formattedLog)
                else -> {}
            }
        }
    }

    fun getFormatter(): LogFormatterInterface {
        return formatter;
    }
}
