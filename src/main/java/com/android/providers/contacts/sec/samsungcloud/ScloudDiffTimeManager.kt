/*
 * Reports the milliseconds elapsed since a reference time, where -1 means the value has not been
 * loaded yet.
 */
package com.android.providers.contacts.sec.samsungcloud

import com.android.providers.contacts.sec.datasource.AndroidSettingDataSource
import java.util.concurrent.atomic.AtomicLong

object ScloudDiffTimeManager {
    private val referenceTime = AtomicLong(-1L)

    @JvmStatic
    fun getDiffTimeMillis(): Long {
        // This loads from settings only while the value is still -1, so a value set through
        // setReferenceTime is kept.
        referenceTime.compareAndSet(
            -1L,
            AndroidSettingDataSource.timeDifference
        )

        return System.currentTimeMillis() - referenceTime.get()
    }

    @JvmStatic
    fun setReferenceTime(referenceTime: Long) {
        this.referenceTime.set(referenceTime)
    }
}
