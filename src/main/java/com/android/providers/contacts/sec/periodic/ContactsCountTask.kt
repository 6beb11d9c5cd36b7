/*
 * Runs a count of the rows in view_contacts on a repeating schedule. The query block, the
 * interval, true and Dispatchers.Default go to RepeatableTaskScheduler, and getFlow and start only
 * hand off to that scheduler, so counts reach callers through its SharedFlow.
 */
package com.android.providers.contacts.sec.periodic

import android.database.sqlite.SQLiteDatabase

import com.android.providers.contacts.util.RepeatableTaskScheduler
import com.android.providers.contacts.util.TaskScheduler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow

/**
 * Task class which updates Contacts Count periodically.
 */
class ContactsCountTask(
    timeInterval: Long,
    private val contactsDb: () -> SQLiteDatabase
) : TaskScheduler<Long> {
    private var scheduler: TaskScheduler<Long> = RepeatableTaskScheduler<Long>(
        timeInterval, true,
        Dispatchers.Default
    ) {
        // The database comes from the supplier inside the block, so each run asks for it again
        // instead of holding one handle.
        val db = contactsDb()
        db.compileStatement("select count(_id) from view_contacts;")
            .use { it.simpleQueryForLong() }
    }

    constructor(
        contactsDb: () -> SQLiteDatabase
    ) : this(DEFAULT_TIME_INTERVAL, contactsDb)

    companion object {
        private const val DEFAULT_TIME_INTERVAL = 60L * 1000L
    }

    override fun getFlow(): SharedFlow<Long> = scheduler.getFlow()

    override fun start() {
        scheduler.start()
    }
}
