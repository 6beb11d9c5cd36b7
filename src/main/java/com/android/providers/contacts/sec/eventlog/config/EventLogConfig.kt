package com.android.providers.contacts.sec.eventlog.config

import com.android.providers.contacts.util.sec.ApplicationUtil

object EventLogConfig {
    // def of paths
    object Paths {
        /**
         * Computed once on first read, so ApplicationUtil must already hold a context by then; the
         * cache, dump and prepare folder paths below are built from it.
         */
        val DATA_PATH: String by lazy {
            ApplicationUtil.getContext().dataDir.toString() + "/"
        }

        val TEMP_FOLDER: String by lazy {
            DATA_PATH + "/cache/"
        }

        val PROVIDER_LOG_FOLDER: String by lazy {
            DATA_PATH + "/dump/"
        }

        val PREPARE_LOG_FOLDER: String by lazy {
            DATA_PATH + "/prepare/"
        }
    }

    object FolderNames

    object FileNames

    // max count of preserved log file
    val maxFileCount: Int
        get() = 45

    // interval in seconds between log flushes
    val flushIntervalSeconds: Double
        get() = 10 * 60.0

    // estimated max entry count in one log file
    val maxEntryCount: Int
        get() = 6000
}
