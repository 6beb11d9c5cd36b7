/*
 * Builds the four loggers the contacts provider writes to, then joins them. Each builder pairs a
 * contents mapper and a formatter with the LogIntent values it accepts. dump_log takes file logs
 * and starvation reports, and dump_snapshot takes only snapshots. acore takes every intent except
 * those three, and logcat decides per event from the owner and sec-log flags. createCombinedLogger
 * hands all four, plus the caller's basic mapper, to LoggerFactory.createCombinedLogger. Both
 * rotating file loggers shrink their rotation size and drop backups when the user is not owner and
 * sec log is off.
 */
package com.android.providers.contacts.sec.eventlog

import com.android.providers.contacts.sec.eventlog.datasource.AvailabilityCheckerDataSource
import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterFactory
import com.android.providers.contacts.sec.eventlog.logger.LoggerFactory
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.sec.eventlog.mapper.MapperFactory

object BuiltInLoggerFactory {
    fun createDumpLogLogger(
        userDataSource: UserDataSource,
        availabilityCheckerDataSource: AvailabilityCheckerDataSource,
        fileSystemDataSource: FileSystemDataSource
    ): LoggerInteraface {
        val contentsMappers = MapperFactory.createCpLogAndPkgTagDecorator()
        val defaultFormatter = LogFormatterFactory.wrapWithTiming(LogFormatterFactory.defaultFormatter)
        // Only file-log messages and starvation reports reach dump_log.
        val requiredIntent = setOf(LogIntent.FILE_LOG, LogIntent.STARVATION)

        // smaller rotation and no backups unless the user is owner or sec log is enabled
        val rotationSize: Double
        val backupCount: Int
        // The flags are read once here, so a later change to owner or sec-log state does not
        // resize an existing logger.
        if (userDataSource.isUserOwner || availabilityCheckerDataSource.isSecLogEnabled) {
            rotationSize = 5.0
            backupCount = 5
        } else {
            // One sixth of the full size, about 0.83, with no backup files kept.
            rotationSize = 5.0 / 6
            backupCount = 0
        }

        return LoggerFactory.createAsyncFileLogger(
            userDataSource,
            fileSystemDataSource,
            "dump_log",
            rotationSize,
            backupCount,
            contentsMappers,
            defaultFormatter,
            requiredIntent
        )
    }

    /**
     * Unlike the rotating loggers, this one gets no timing wrapper and no rotation arguments.
     */
    fun createDumpSnapshotLogger(
        userDataSource: UserDataSource,
        fileSystemDataSource: FileSystemDataSource
    ): LoggerInteraface {
        val contentsMapper = MapperFactory.createUserAppendingTagDecorator()
        val defaultFormatter = LogFormatterFactory.defaultFormatter
        val requiredIntent = setOf(LogIntent.DUMP_SNAP_SHOT)
        return LoggerFactory.createFilteredFileLogger(
            userDataSource,
            fileSystemDataSource,
            "dump_snapshot",
            contentsMapper,
            defaultFormatter,
            requiredIntent
        )
    }

    fun createLogcatLogger(): LoggerInteraface {
        val delegateeContentsMapperInterface = MapperFactory.createUserAppendingTagDecorator()
        val delegateeLogFormatterInterface = LogFormatterFactory.defaultFormatter
        // Every intent except snapshots and file logs, built from LogIntent.entries so new enum
        // values are included automatically.
        val requiredIntent = LogIntent.entries.toSet() - setOf(LogIntent.DUMP_SNAP_SHOT, LogIntent.FILE_LOG)
        val alwaysRequiredIntent = setOf(LogIntent.STATUS, LogIntent.STARVATION)

        // && binds tighter than ||, so STATUS and STARVATION always pass. Any other intent in
        // requiredIntent passes only for the owner with sec log off. For example, QUERY prints for
        // the owner with sec log off, but not for a non-owner or when sec log is on.
        return LoggerFactory.createLogPrinter(
            delegateeLogFormatterInterface,
            delegateeContentsMapperInterface
        ) { isUserOwner: Boolean, isSecLogEnabled: Boolean, intent: LogIntent ->
            isUserOwner && !isSecLogEnabled && requiredIntent.contains(intent)
                    || alwaysRequiredIntent.contains(intent)
        }
    }

    fun createAcoreLogger(
        userDataSource: UserDataSource,
        availabilityCheckerDataSource: AvailabilityCheckerDataSource,
        fileSystemDataSource: FileSystemDataSource
    ): LoggerInteraface {
        // Excludes exactly the intents routed to dump_log and dump_snapshot, so acore holds the
        // remaining provider operations.
        val requiredIntent = (LogIntent.entries.toSet() - setOf(LogIntent.FILE_LOG, LogIntent.DUMP_SNAP_SHOT, LogIntent.STARVATION))

        // smaller rotation and no backups unless the user is owner or sec log is enabled
        val rotationSize: Double
        val backupCount: Int
        if (userDataSource.isUserOwner || availabilityCheckerDataSource.isSecLogEnabled) {
            rotationSize = 15.0
            backupCount = 5
        } else {
            // 15/6 gives 2.5, with no backup files kept.
            rotationSize = 15.0 / 6
            backupCount = 0
        }

        val contentsMapper = MapperFactory.createUserAppendingTagDecorator()
        // Timing is added for acore and dump_log only, not for logcat or snapshots.
        val defaultFormatter = LogFormatterFactory.wrapWithTiming(LogFormatterFactory.defaultFormatter)

        return LoggerFactory.createAsyncFileLogger(
            userDataSource,
            fileSystemDataSource,
            "dump_acore",
            rotationSize,
            backupCount,
            contentsMapper,
            defaultFormatter,
            requiredIntent
        )
    }

    fun createCombinedLogger(
        basicMapper: ContentsMapperInterface,
        userDataSource: UserDataSource,
        availabilityCheckerDataSource: AvailabilityCheckerDataSource,
        fileSystemDataSource: FileSystemDataSource
    ): LoggerInteraface {
        // Each call builds fresh sub-loggers, so calling this twice yields two independent sets of
        // files and loggers.
        return LoggerFactory.createCombinedLogger(
            basicMapper,
            createLogcatLogger(),
            createAcoreLogger(
                userDataSource,
                availabilityCheckerDataSource,
                fileSystemDataSource
            ),
            createDumpLogLogger(
                userDataSource,
                availabilityCheckerDataSource,
                fileSystemDataSource
            ),
            createDumpSnapshotLogger(
                userDataSource,
                fileSystemDataSource
            )
        )
    }
}
