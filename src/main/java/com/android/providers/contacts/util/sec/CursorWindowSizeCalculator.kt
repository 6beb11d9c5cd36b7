/*
 * Picks a cursor window size from the latest contacts count. A TaskScheduler flow pushes that
 * count in from a coroutine on the Default dispatcher.
 */
package com.android.providers.contacts.util.sec

import com.android.providers.contacts.util.TaskScheduler
import app.calllog.log.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CursorWindowSizeCalculator {
    private var contactsCount = 0L

    // 4MB for every 30000 contacts, at most 20MB
    @JvmStatic
    fun getWindowSize() = when {
        // Example: 45000 contacts fails the first test and passes the second, giving 8MB. A count
        // of 120000 or more gives the 20MB cap.
        contactsCount < 30000 -> 1024 * 1024 * 4L
        contactsCount < 30000 * 2 -> 1024 * 1024 * 4L * 2
        contactsCount < 30000 * 3 -> 1024 * 1024 * 4L * 3
        contactsCount < 30000 * 4 -> 1024 * 1024 * 4L * 4
        else -> 1024 * 1024 * 4L * 5
    }

    @JvmStatic
    fun setContactsCount(count: Long) {
        contactsCount = count
        AppLog.secureInfo("CursorWindowSizeCalculator", "current contacts size : $count")
    }

    @JvmStatic
    fun setCountContactsTaskScheduler(countContactsTaskScheduler: TaskScheduler<Long>) {
        // The new scope is never cancelled here, so collection lasts as long as the flow keeps
        // emitting.
        CoroutineScope(Dispatchers.Default).launch {
            countContactsTaskScheduler.flow.collect {
                setContactsCount(it)
            }
        }
    }
}
