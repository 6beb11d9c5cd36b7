/*
 * Appends formatted event lines to a per-user text file in the provider log folder. Each log call
 * checks the enabled flag and the filters, runs the mappers, formats, then writes. The first write
 * triggers a one-time setup that clears temp files, wipes the folder if it is too large,
 * optionally deletes this logger's old files and creates the folder and the file.
 */
package com.android.providers.contacts.sec.eventlog.logger

import android.util.Log
import com.android.providers.contacts.sec.eventlog.config.EventLogConfig
import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.formatter.ByPassFormatter
import com.android.providers.contacts.sec.eventlog.formatter.LogFormatterInterface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.sec.eventlog.util.retry
import java.io.File

class BasicFileLogger(
    private val userDataSource: UserDataSource,
    private val fileSystemDataSource: FileSystemDataSource,
    override val fileName: String,
    private val maxFolderSize: Double = 100.0,
    private val maxFileCount: Int = 100,
    private val clearOldLogs: Boolean = false,
) : FileLoggerInteraface {
    /**
     * Set only when prepareFiles succeeds, so a failed setup is attempted again on the next write.
     */
    private var initialized: Boolean = false
    private val logFolder by lazy { File(EventLogConfig.Paths.providerLogFolder) }
    /**
     * Resolved once; for example, user 0 with fileName event gives 0_event.txt inside the provider
     * log folder.
     */
    private val logFile by lazy {
        File("${EventLogConfig.Paths.providerLogFolder}/${userDataSource.userId}_$fileName.txt")
    }

    override var formatter: LogFormatterInterface = ByPassFormatter()
    override val filters: MutableList<LogFilterInterface> = mutableListOf()
    override val mappers: MutableList<ContentsMapperInterface> = mutableListOf()
    override var isEnabled: Boolean = true

    override val logFilePath: String
        get() = logFile.absolutePath

    override val logFolderPath: String
        get() = logFile.parentFile?.absolutePath ?: "/"

    private fun ensureInitialized() {
        if (!initialized) {
            // Locks on the class, not the instance, so loggers sharing the folder never run
            // cleanup and creation at the same time.
            synchronized(BasicFileLogger::class) {
                if (!initialized) {
                    deleteTempFiles()
                    deleteIfOversized()
                    deleteOldLogs()
                    initialized = prepareFiles()
                }
            }
        }
    }

    private fun prepareFiles(): Boolean {
        // A missing folder, or a regular file in its place, is cleared and the folder is
        // recreated.
        if (!logFolder.isDirectory) {
            logFolder.deleteRecursively()
            if (!logFolder.mkdirs()) {
                Log.w("BasicFileLogger", "can't create dump directory($logFolder)")
                return false
            }
        }

        // A directory sitting at the log file path is removed so that a file can be created there.
        if (logFile.exists() && !logFile.isFile) {
            if (!logFile.deleteRecursively()) {
                Log.w("BasicFileLogger", "can't delete dump file($logFile)")
                return false
            }
        }

        if (!logFile.exists()) {
            if (!logFile.createNewFile()) {
                Log.w("BasicFileLogger", "can't create dump file($logFile)")
                return false
            }
        }

        return true
    }

    // Wipes the whole log folder once its total size or file count exceeds the limits
    private fun deleteIfOversized() {
        val logFolderPath = logFolderPath
        val logFolderInfo = fileSystemDataSource.getListFileToSizeMb(logFolderPath)
        val totalSizeMb = logFolderInfo.sumOf { it.second }

        // Sizes are summed in megabytes; with the defaults, 101 MB in total or 101 files triggers
        // the wipe, and prepareFiles later recreates the folder.
        if (totalSizeMb > maxFolderSize || logFolderInfo.size > maxFileCount) {
            File(logFolderPath)
                .deleteRecursively()
        }
    }

    private fun writeToFile(logLine: String) {
        retry(
            3,
            {
                // Setup sits inside the block given to retry, so each attempt re-checks
                // initialization before appending.
                ensureInitialized()

                logFile.appendText("$logLine\n")
            },
            { Log.w("BasicFileLogger", it.toString()) },
        )
    }

    override fun log(
        level: LogLevel,
        items: EventLogItems,
    ) {
        if (isEnabled) {
            if (filters.all { it.accept(level, items) }) {
                val mapped =
                    mappers.asReversed().fold(items) { acc, mapper -> mapper.mapContents(level, acc) }
                writeToFile(formatter.format(level, mapped))
            }
        }
    }

    private fun deleteTempFiles() {
        // listFiles yields null for a missing folder, which skips the cleanup.
        File(EventLogConfig.Paths.tempFolder)
            .listFiles()
            ?.filter {
                it.nameWithoutExtension.contains("compress_temp") ||
                    it.nameWithoutExtension.contains("dump_folder")
            }?.forEach {
                it.delete()
            }
    }

    private fun deleteOldLogs() {
        if (clearOldLogs) {
            // Matches on a substring of the log file base name, so any entry containing, for
            // example, 0_event is deleted.
            File(EventLogConfig.Paths.providerLogFolder)
                .listFiles()
                ?.filter { it.name.contains(logFile.nameWithoutExtension) }
                ?.forEach { it.delete() }
        }
    }
}
