/*
 * Appends the user id to the tag; for example, tag Db with usr 10 becomes Db(u10), and a missing
 * key prints as null.
 */
package com.android.providers.contacts.sec.eventlog.mapper

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class UserAppendingTagDecorator : ContentsMapperInterface {
    override fun mapContents(level: LogLevel, items: Map<String, Any?>): Map<String, Any?> {
        val newContents = items.toMutableMap()
        val tag = newContents["tag"]
        val userId = newContents["usr"]
        newContents["tag"] = "$tag(u$userId)"

        return newContents
    }
}
