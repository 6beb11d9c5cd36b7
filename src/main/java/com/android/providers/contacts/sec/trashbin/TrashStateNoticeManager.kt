package com.android.providers.contacts.sec.trashbin

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.log.CpLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object TrashStateNoticeManager {
    val updating = AtomicBoolean(false)
    private var updateJob: Job? = null

    @JvmStatic
    fun notifyTrashStatus(isEmptyTrash: Boolean) = sendTrashStatus(isEmptyTrash)

    @JvmStatic
    @Synchronized
    fun startTrashStateUpdate(getReadableDb: () -> SQLiteDatabase): Boolean {
        // An update is already pending, so this request is absorbed by the running loop.
        if (updating.get()) return false

        updating.set(true)

        // The updating flag stays true here, so the active loop will run one more pass.
        if (updateJob?.isActive == true) return false

        updateJob = CoroutineScope(Dispatchers.Default).launch {
            if (!updating.get()) return@launch

            delay(TRASH_CHECK_DELAY)

            // Repeats while further updates were requested during the check or the delay.
            do {
                // The flag is cleared before the query, so a request that arrives during the check
                // still triggers another pass.
                updating.set(false)
                notifyTrashStatus(
                    isEmptyTrash = getReadableDb().compileStatement(
                        "SELECT EXISTS (SELECT raw_contact_id from trash_search_index)"
                    )?.use { it.simpleQueryForLong() } == 0L
                )

                // The stop decision and the clearing of updateJob happen under a lock, so a
                // concurrent start request sees a consistent job state.
                if (synchronized(TrashStateNoticeManager::class.java) {
                        (!updating.get()).also { if (it) updateJob = null }
                    }) break
                delay(TRASH_CHECK_DELAY)

            } while (true)
        }

        return true
    }

    @JvmStatic
    private fun sendTrashStatus(isEmptyTrash: Boolean) {
        val extras = Bundle().apply {
            putBoolean("is_empty_trash", isEmptyTrash)
            putString("calling_package", "com.samsung.android.providers.contacts")
        }

        try {
            ApplicationUtil.getContext().contentResolver.call(
                Uri.parse("content://myfiles/"), "SET_TRASH_STATUS", null, extras
            )
        } catch (e: Exception) {
            // Failures are only logged, and the loop carries on.
            CpLog.error(TAG, "Oh My Files with ${e.message}")
        }
    }

    private const val TRASH_CHECK_DELAY = 5000L

    private const val TAG = "TrashStateNoticeManager"
}
