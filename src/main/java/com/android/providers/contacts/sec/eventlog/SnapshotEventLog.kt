/*
 * Writes a text snapshot of the contacts database to the event log when asked. The switch
 * inherited from SwitchInterface gates dumpSnapshot. When the switch is on, dumpSnapshot gets the
 * database from the contactsDb function, has the data source build the snapshot text, and logs it
 * at INFO with its intent and tag.
 */
package com.android.providers.contacts.sec.eventlog

import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.sec.eventlog.datasource.SnapshotDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import app.logging.LogNode
import com.android.providers.contacts.sec.eventlog.logger.SwitchInterface

class SnapshotEventLog(
    private val logger: LogNode,
    private val snapshotDataSource: SnapshotDataSource,
    private val contactsDb: () -> Any
) : SwitchInterface {

    private var enabled: Boolean = true

    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun dumpSnapshot() {
        if (!isEnabled()) return

        // contactsDb is called again on every dump, and its result is cast here, so a value that
        // is not a SQLiteDatabase throws ClassCastException.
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
