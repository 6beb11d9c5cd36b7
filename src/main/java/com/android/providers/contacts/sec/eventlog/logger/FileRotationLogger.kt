/*
 * Wraps a file logger: after each write, about one call in ten compares the current log's size
 * with a threshold below maxSize. When the size passes it, the first archives in path order are
 * pruned, the log is zipped under a timestamped name, and the log is emptied. All other
 * FileLoggerInteraface members are forwarded to the wrapped logger.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.util.pause
import com.android.providers.contacts.sec.eventlog.util.retry
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.Random

class FileRotationLogger(
    private val userDataSource: UserDataSource,
    private val fileSystemDataSource: FileSystemDataSource,
    private val fileLogger: FileLoggerInteraface,
    private val maxSize: Double,
    maxFileCount: Int
) : FileLoggerInteraface by fileLogger {

    private val logFile by lazy {
        File(logFilePath)
    }

    private val logFolder by lazy {
        File(logFolderPath)
    }

    /**
     * Rotation point, kept below maxSize; e.g. maxSize 10 and maxFileCount 10 give 10 / 1.3 ≈
     * 7.69, while maxFileCount 0 gives exactly maxSize.
     */
    private val rotationThreshold = maxSize / (1 + 0.03 * maxFileCount)

    override fun log(level: LogLevel, items: MutableMap<String, Any>) {
        // Writes first so the new entry counts toward the size. nextInt() % 10 is zero for about a
        // tenth of values, negative ones included, and checks run only while the wrapped logger is
        // enabled.
        fileLogger.log(level, items)

        // Perform rotation checks on about one in 10 logs
        // Reducing (fsize >= x check) overhead
        if (fileLogger.isEnabled() && Random(System.nanoTime()).nextInt() % 10 == 0) {
            synchronized(FileRotationLogger::class) {
                checkRotation()
            }
        }
    }

    private fun checkRotation() {

        val logFileList = getAllCurrentLogFiles()
        // A log missing from the listing counts as 0.0, so nothing rotates; sizes share whatever
        // unit the listing reports, which maxSize must match.
        val currentFileSize = logFileList.firstOrNull { file ->
            file.first.name == logFile.name
        }?.second?.toDouble() ?: 0.0

        if (currentFileSize > rotationThreshold) {

            // Remove old archives over the size limit and archive the current log
            if(rotationThreshold < maxSize) {
                // Only reached when maxFileCount is positive; otherwise the log is just emptied.
                // Pruning uses the listing taken before the new zip exists, and zipping must come
                // before the reset that deletes the log.
                removeOldZipFiles(logFileList)
                archiveLogFile()
            }
            // Reset current log file
            resetLogFile()
        }
    }

    private fun removeOldZipFiles(oldFiles: List<Pair<File, Number>>) {
        val totalFileSize = oldFiles.sumOf { it.second.toDouble() }
        // The total counts the current log too, not only the archives.
        if (totalFileSize > maxSize) {
            val fileListNoLog = oldFiles.filter {
                it.first.name.endsWith(".zip")
            }
            val excessSize = totalFileSize - maxSize
            var removedSize = 0.0
            // Count the archives, from the start, whose summed sizes still fit into the excess
            val fileToRemove = fileListNoLog.takeWhile {
                removedSize += it.second.toDouble()
                excessSize - removedSize >= 0
            }

            fileListNoLog.take(fileToRemove.size)
                .forEach { toBeRemoved ->
                    val fileName = toBeRemoved.first.absolutePath
                    // Each delete goes through retry with repeat 5 and an empty handler.
                    retry(repeat = 5, body = {
                        fileSystemDataSource.delete(fileName)
                    }, onRetryHandlerFoBody = {})
                }
        }
    }

    private fun archiveLogFile() {
        val logFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmmss", Locale.US)
        // The zero-padded pattern makes archives with the same user id and fileName sort by path
        // in time order.
        val currentTimestamp = LocalDateTime.now().format(logFormatter)
        val zippedFileName = "${userDataSource.getUserId()}_${fileName}_$currentTimestamp.zip"
        val zipFilePath = "${logFolder.absolutePath}/$zippedFileName"
        fileSystemDataSource.compressFile(logFile.absolutePath, zipFilePath)
    }

    private fun getAllCurrentLogFiles() = fileSystemDataSource
        .getListFileToSizeMb(logFolder.absolutePath)
        .filter {
            it.first.nameWithoutExtension.startsWith(logFile.nameWithoutExtension)
        }.sortedBy {
            // Files sort by path, so "from the start" means the first paths in that order.
            it.first
        }

    private fun resetLogFile() {
        // Empties the log by deleting and recreating it, through retry with repeat 30 and
        // pause(delay = 100) as the handler.
        retry(
            repeat = 30,
            body = {
                fileSystemDataSource.delete(logFile.absolutePath)
                logFile.createNewFile()
            },
            onRetryHandlerFoBody = {
                pause(delay = 100)
            }
        )
    }

}
