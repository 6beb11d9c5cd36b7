/*
 * Contract for mappers that turn a level and field map into another map.
 */
package com.android.providers.contacts.sec.eventlog.mapper

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

interface ContentsMapperInterface {
    fun mapContents(level: LogLevel, items: Map<String,Any?>): Map<String, Any?>
}
