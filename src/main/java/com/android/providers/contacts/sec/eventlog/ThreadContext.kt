/*
 * Immutable record pairing two timestamps with a map of items.
 */
package com.android.providers.contacts.sec.eventlog

data class ThreadContext(
    val timeMillis: Long,
    val currentNanoMillis: Long,
    val items: Map<String, Any>
)
