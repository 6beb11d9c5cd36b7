/*
 * Rewrites the tag as tag[first package segment](u user), right-aligned to 42 characters; for
 * example, tag Db, pkg com.x.y and usr 0 give Db[com](u0), left-padded with spaces.
 */
package com.android.providers.contacts.sec.eventlog.mapper

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class CpLogAndPkgTagDecorator : ContentsMapperInterface {
    override fun mapContents(level: LogLevel, items: Map<String, Any?>): Map<String, Any?> {
        val newContents  = items.toMutableMap()
        val appname = items["pkg"]?.toString()?.split(".")?.first()
        val tag = String.format("%s[%s](u%s)", items["tag"],appname, items["usr"])
        val alignedTag = String.format("%42s", tag)

        newContents["tag"] = alignedTag

        return newContents
    }
}
