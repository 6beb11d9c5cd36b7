/*
 * Enriches a log entry's field map with runtime context: timestamp, calling and own process ids,
 * thread id, user id, a version string, two availability flags, an empty cache map and a package
 * name resolved from the calling pid. Caller-supplied cpid and mpid are kept, and every other
 * listed key is overwritten. The input map is copied, so the caller's map stays unchanged.
 */
package com.android.providers.contacts.sec.eventlog.mapper

import android.os.Binder
import android.os.Process
import com.android.providers.contacts.sec.eventlog.datasource.AvailabilityCheckerDataSource
import com.android.providers.contacts.sec.eventlog.datasource.ProcessNameFinderDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import java.time.LocalDateTime

class BasicMapper (
    private val userDataSource : UserDataSource,
    private val processNameFinder : ProcessNameFinderDataSource,
    private val availabilityChecker: AvailabilityCheckerDataSource,
) : ContentsMapperInterface {
    override fun mapContents(
        level : LogLevel,
        items : Map<String, Any?> ) : Map<String, Any?> {
        val oldContents = items.toMutableMap()
        oldContents["now"] = LocalDateTime.now()
        if(!oldContents.containsKey("cpid")){
            oldContents["cpid"] = Binder.getCallingPid()
        }
        if(!oldContents.containsKey("mpid")){
            oldContents["mpid"] = Process.myPid()
        }
        oldContents["tid"] = Thread.currentThread().id
        oldContents["usr"] = userDataSource.getUserId()
        oldContents["ver"] = "15.0.64"
        oldContents["sec"] = availabilityChecker.isSecLogEnabled()
        oldContents["ship"] = availabilityChecker.isProductShipBuild()
        oldContents["cache"] = mutableMapOf<Any, Any>()

        // Both casts require Int values, so a caller-supplied cpid or mpid of another type throws
        // ClassCastException here.
        val mpid = oldContents["mpid"] as Int
        val cpid = oldContents["cpid"] as Int
        val pkgName = processNameFinder.getProcessName(cpid)
        // An unresolved caller name within this same app is reported as the acore process
        oldContents["pkg"] = if(pkgName == "null" && availabilityChecker.isSameApp(cpid,mpid)){
            "android.process.acore"
        } else {
            pkgName
        }

        return oldContents
    }
}
