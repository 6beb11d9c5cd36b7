/*
 * Builds an enriched copy of a log entry's data map and leaves the input map unchanged, stamping
 * time, thread, user, settings flags and a package name onto the copy. Only cpid and mpid keep
 * caller-supplied values. The package is looked up from cpid, so both ids must be settled before
 * that lookup.
 */
package app.enrich

import android.os.Binder
import android.os.Process
import app.process.LogSettings
import app.process.ProcessNameCache
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource as UserProvider
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.util.sec.ThreadIdUtils
import java.time.LocalDateTime

class LogContextEnricher : ContentsMapperInterface {
    val userProvider: UserProvider
    val processNames: ProcessNameCache
    val settings: LogSettings

    constructor(userProvider: UserProvider, processNames: ProcessNameCache, settings: LogSettings) {
        this.userProvider = userProvider
        this.processNames = processNames
        this.settings = settings
    }

    override fun mapContents(
        context: LogLevel,
        data: Map<String, Any?>
    ): Map<String, Any?> {
        val output = data.toMutableMap()
        output["now"] = LocalDateTime.now()
        // Caller-supplied ids win; only a missing one falls back to the Binder caller or to this
        // process.
        if (!output.containsKey("cpid")) {
            output["cpid"] = Binder.getCallingPid()
        }

        if (!output.containsKey("mpid")) {
            output["mpid"] = Process.myPid()
        }

        output["tid"] = ThreadIdUtils.currentThreadId()
        output["usr"] = userProvider.userId
        output["ver"] = "15.6.28"
        output["sec"] = settings.isSecLogEnabled()
        output["ship"] = settings.shipBuild.value
        output["cache"] = LinkedHashMap<String, Any>()
        // Both casts throw if a caller put a non-Int value under cpid or mpid.
        val mpid = output["mpid"] as Int
        val cpid = output["cpid"] as Int
        val packageName = processNames.getProcessName(cpid)
        // An unresolved caller matching this process is reported as the acore process
        if (packageName == "null" &&
            cpid % 100000 == mpid % 100000) {
            val pair = Pair("pkg", "android.process.acore")
            output[pair.first] = pair.second
        } else {
            val pair = Pair("pkg", packageName)
            output[pair.first] = pair.second
        }
        return output
    }
}
