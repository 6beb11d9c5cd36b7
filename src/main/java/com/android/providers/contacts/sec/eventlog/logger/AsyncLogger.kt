/*
 * Wraps a logger so enabled log calls run on one shared background thread instead of the caller's;
 * every other member is forwarded to the wrapped logger.
 */
package com.android.providers.contacts.sec.eventlog.logger

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class AsyncLogger(private val logger: LoggerInteraface): LoggerInteraface by logger {
    override fun log(
        level: LogLevel,
        items: EventLogItems,
    ) {
        // isEnabled comes from the wrapped logger through delegation; when it is off, the call is
        // passed straight through on the caller's thread.
        if (isEnabled) {
            CoroutineScope(dispatcher).launch {
                logger.log(
                    level,
                    items,
                )
            }
        } else {
            logger.log(level, items)
        }
    }

    companion object {
        // Single background thread so log lines keep their order
        private val dispatcher =
            Executors
                .newSingleThreadExecutor()
                .asCoroutineDispatcher()
    }
}
