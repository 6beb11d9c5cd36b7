/*
 * Adds the backing file's name, full path and folder path to loggers.
 */
package com.android.providers.contacts.sec.eventlog.logger

interface FileLoggerInteraface : LoggerInteraface {
    val fileName: String
    val logFilePath: String
    val logFolderPath: String
}
