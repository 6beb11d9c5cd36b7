package com.android.providers.contacts.sec.eventlog

import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.eventlog.datasource.SnapshotDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface

/**
 * Writes a text snapshot of the contacts database to the logger, but only while enabled.
 */
class SnapshotEventLog(
    private val logger: LoggerInteraface,
    private val snapshotDataSource: SnapshotDataSource,
    private val contactsDb: () -> Any
) : SwitchInterface {

    override var isEnabled: Boolean = true

    fun dumpSnapshot() {
        if (!isEnabled) return

        // contactsDb() is typed Any, so anything other than a SQLiteDatabase throws
        // ClassCastException here.
        val snapshot = snapshotDataSource.getSnapshotText(contactsDb() as (SQLiteDatabase))


        logger.log(
            LogLevel.INFO,
            mapOf(
                "intent" to LogIntent.DUMP_SNAP_SHOT,
                "tag" to TAG,
                "msg" to snapshot,
            )
        )
    }

    companion object {
        const val TAG = "SnapshotEventLog"
    }
}
