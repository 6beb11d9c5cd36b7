package app.lanvalin

import app.coroutine.PeriodicSyncJob
import emergency.EmergencyDataModel

class CollectAction(private val owner: EventLogger) {
    suspend fun run() {
        // Kind 0 matches the EventLogger owner; another kind makes SuspendAdapter's owner cast
        // fail.
        EmergencyDataModel(PeriodicSyncJob(null)).collect(
            PeriodicEventLogTask(0, owner).let { SuspendAdapter(it, owner, 0) },
        )
    }
}
