/*
 * Builds the logger chains: a CpLog logger filtered by ship, sec and intent flags, a composite
 * holding given loggers, a file logger filtered by intent, and a file logger wrapped in rotation
 * and asynchronous layers. Each builder adds one mapper, a formatter where applicable and one
 * filter wrapping a private predicate.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface

object LoggerFactory {

    /**
     * Reads flags from the entry: only a Boolean true under ship or sec counts, and acceptable
     * receives them as (sec, ship, intent). The entry must hold a LogIntent under intent,
     * otherwise the cast throws.
     */
    private fun isAcceptable(
        acceptable: (Boolean, Boolean, LogIntent) -> Boolean,
        level: LogLevel,
        items: MutableMap<String, Any>
    ): Boolean {
        val isEnabled = items["ship"] == true
        val sec = items["sec"] == true
        val intent = items["intent"] as LogIntent
        return acceptable(sec, isEnabled, intent)
    }

    /**
     * Set membership on the raw intent value; since the set admits null, an entry without intent
     * passes only if null is in allowed.
     */
    private fun isAllowedByIntent(
        allowed: Set<LogIntent?>,
        level: LogLevel,
        items: MutableMap<String, Any>
    ): Boolean {
        return allowed.contains(items["intent"])
    }

    /**
     * Same test, used by the filtered file logger.
     */
    private fun isAllowedByIntentForFile(
        allowed: Set<LogIntent?>,
        level: LogLevel,
        items: MutableMap<String, Any>
    ): Boolean {
        return allowed.contains(items["intent"])
    }

    fun createBasicFileLogger(
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource,
        fileName: String,
        isCpFolder: Boolean = false
    ) = BasicFileLogger(
        userDataSource = userDataSource,
        fileSystem = fileSystemDataSource,
        fileName = fileName,
        isCpFolder = isCpFolder
    )

    /**
     * Named Logger; the mapper is added first, then the loggers in argument order.
     */
    fun createCompositeLogger(
        mapper: ContentsMapperInterface,
        vararg loggers: LoggerInteraface
    ): LoggerInteraface = CompositeLogger(name = "Logger").apply {
        mappers.add(mapper)
        this.loggers.addAll(loggers)
    }

    fun createLogcatLogger(
        formatter: LogFormatterInterface,
        mapper: ContentsMapperInterface,
        acceptable: (Boolean, Boolean, LogIntent) -> Boolean
    ): LoggerInteraface = LogcatLogger().apply {
        setFormatter(formatter)
        mappers.add(mapper)
        filters.add { level, items -> isAcceptable(acceptable, level, items) }
    }

    fun createFileRotationLogger(
        fileLogger: FileLoggerInteraface,
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource,
        maxSize: Double,
        maxFileCount: Int
    ) = FileRotationLogger(
        userDataSource = userDataSource,
        fileLogger = fileLogger,
        fileSystemDataSource = fileSystemDataSource,
        maxSize = maxSize,
        maxFileCount = maxFileCount
    )

    /**
     * Layers BasicFileLogger, FileRotationLogger and AsyncLogger; the mapper, formatter and intent
     * filter are attached to the outer AsyncLogger, not to the file logger.
     */
    private fun createAsyncFileRotationLogger(
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource,
        fileName: String,
        maxSize: Double,
        maxFileCount: Int,
        mapper: ContentsMapperInterface,
        formatter: LogFormatterInterface,
        allowed: Set<LogIntent?>
    ) = AsyncLogger(
        createFileRotationLogger(
            fileLogger = createBasicFileLogger(
                userDataSource = userDataSource,
                fileSystemDataSource = fileSystemDataSource,
                fileName = fileName
            ),
            userDataSource = userDataSource,
            fileSystemDataSource = fileSystemDataSource,
            maxSize = maxSize,
            maxFileCount = maxFileCount
        )
    ).apply {
        mappers.add(mapper)
        setFormatter(formatter)
        filters.add { level, items -> isAllowedByIntent(allowed, level, items) }
    }

    /**
     * Wraps the configured async rotating logger in a second AsyncLogger, to which nothing is
     * added here.
     */
    fun createAsyncLogger(
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource,
        fileName: String,
        maxSize: Double,
        maxFileCount: Int,
        mapper: ContentsMapperInterface,
        formatter: LogFormatterInterface,
        allowed: Set<LogIntent?>
    ): LoggerInteraface = AsyncLogger(
        createAsyncFileRotationLogger(
            userDataSource = userDataSource,
            fileSystemDataSource = fileSystemDataSource,
            fileName = fileName,
            maxSize = maxSize,
            maxFileCount = maxFileCount,
            mapper = mapper,
            formatter = formatter,
            allowed = allowed
        )
    )

    /**
     * Uses a basic file logger with isCpFolder set to true, keeping only entries whose intent is
     * in allowed.
     */
    fun createFilteredFileLogger(
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource,
        fileName: String,
        mapper: ContentsMapperInterface,
        formatter: LogFormatterInterface,
        allowed: Set<LogIntent?>
    ): LoggerInteraface = createBasicFileLogger(
        userDataSource = userDataSource,
        fileSystemDataSource = fileSystemDataSource,
        fileName = fileName,
        isCpFolder = true
    ).apply {
        mappers.add(mapper)
        setFormatter(formatter)
        filters.add { level, items -> isAllowedByIntentForFile(allowed, level, items) }
    }
}
