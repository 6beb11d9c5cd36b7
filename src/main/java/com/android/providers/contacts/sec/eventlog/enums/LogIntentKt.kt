/*
 * Builds, once on first read, the set of six provider-call intents; STATUS, FILE_LOG,
 * DUMP_SNAP_SHOT and STARVATION are left out.
 */
@file:JvmName("LogIntentKt")

package com.android.providers.contacts.sec.eventlog.enums

val contentProviderApiIntentsLazy = lazy {
    setOf(LogIntent.UPDATE, LogIntent.QUERY, LogIntent.INSERT, LogIntent.DELETE, LogIntent.OPEN_ASSET, LogIntent.CALL)
}

val CONTENT_PROVIDER_API_INTENTS: Set<LogIntent>
    get() = contentProviderApiIntentsLazy.value
