/*
 * Periodically logs a snapshot of contacts provider state. Building the object starts a coroutine
 * that collects timestamps from the scheduler's flow. While enabled, each timestamp is stored as
 * lastEventTime and triggers logPeriodicEventLog. That call merges database, package operation and
 * other state into one verbose entry, then logs how long it took. close cancels the collection.
 */
package com.android.providers.contacts.sec.eventlog

import android.database.sqlite.SQLiteDatabase
import com.android.providers.contacts.sec.eventlog.contents.DatabaseStateContentsGenerator
import com.android.providers.contacts.sec.eventlog.contents.EtcStateContentsGenerator
import com.android.providers.contacts.sec.eventlog.contents.PackageOperationContentsGenerator
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface
import com.android.providers.contacts.util.TaskScheduler
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class StateEventLog(
    private val logger: LoggerInteraface,
    private val contactsDatabase: () -> SQLiteDatabase,
    private val profileDatabase: () -> SQLiteDatabase,
    private val saProfileDatabase: () -> SQLiteDatabase,
    private val callLogDatabase: () -> SQLiteDatabase,
    private val knownProcessAndAccount: Map<String, String>,
    private val countContactsTaskScheduler: TaskScheduler,
    binderCount: () -> Int,
    countryIso: () -> String
) : SwitchInterface, Closeable {
    /**
     * Stays -1 until the first flow emission; database generators read it through a lambda.
     */
    private var lastEventTime = -1L
    /**
     * contactsDatabase() is called once here, during construction, to capture the schema version.
     */
    private val etcContentsGenerator = EtcStateContentsGenerator(
        binderCount,
        countryIso,
        contactsDatabase().version
    )

    private val packageOperationContentsGenerator = PackageOperationContentsGenerator(
        logger, knownProcessAndAccount
    )

    private var collectJob: Job? = null

    override fun close() {
        collectJob?.cancel()
    }

    /**
     * Collection begins as soon as the object is built, on a scope no lifecycle owns, so only
     * close stops it.
     */
    init {
        collectJob = CoroutineScope(Dispatchers.Default).launch {
            countContactsTaskScheduler.flow
                .filter { isEnabled() }
                .collect {
                    lastEventTime = it
                    logPeriodicEventLog()
                }
        }
    }

    private var enabled: Boolean = true

    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * A new generator is built per call, and the lambda reads lastEventTime when invoked, not when
     * captured.
     */
    fun createDatabaseStateContentsGenerator() = DatabaseStateContentsGenerator(
        contactsDatabase,
        profileDatabase,
        saProfileDatabase,
        callLogDatabase,
        knownProcessAndAccount
    ) { lastEventTime }

    /**
     * Logs the current database, package operation and other state, then logs how long it took.
     */
    fun logPeriodicEventLog() {
        val startTime = System.currentTimeMillis()

        // linkedMapOf keeps insertion order, so intent and tag come first; on duplicate keys,
        // later putAll calls overwrite earlier ones.
        logger.log(LogLevel.VERBOSE, linkedMapOf<String, Any>().apply {
            put("intent", LogIntent.STATUS)
            put("tag", "CpEventLog")
            putAll(createDatabaseStateContentsGenerator().generateItems())
            putAll(packageOperationContentsGenerator.generateItems())
            putAll(etcContentsGenerator.getEtcState())
        })

        // Measures only building and logging the state entry above.
        val elapsedTime = System.currentTimeMillis() - startTime
        logger.logMessage(
            mapOf(
                "intent" to LogIntent.FILE_LOG,
                "tag" to "CpEventLog",
                "msg" to "PeriodicEventLog took $elapsedTime ms elapsed!"
            )
        )

    }

    companion object
}
