/*
 * Answers device questions from system properties and the carrier code given by
 * LoadCscFeatureUtils: whether the build is a tablet, and which sales code and carrier it has.
 * Each answer is computed once into a lazy field. The ...Now getters return those cached values
 * unless useFallback is set. In that case they call the underlying check again on every read.
 */
package com.android.providers.contacts.util.sec

import android.os.SemSystemProperties

object DeviceSpec {
    /**
     * Lazy delegates evaluate on first access, so each property read happens at the first matching
     * ...Now call, not when the object loads.
     */
    private val isTabletField by lazy { isTablet() }
    private val isAttDeviceField by lazy { isAttDevice() }
    private val isKddiDeviceField by lazy { isKddiDevice() }
    private val isChineseDeviceField by lazy { isChineseDevice() }

    // When set, the values are read again instead of taken from the cached fields
    var useFallback = false

    val isTabletNow: Boolean
        get() = if (useFallback) hasTabletCharacteristic() else isTabletField
    val isAttDeviceNow: Boolean
        get() = if (useFallback) isAttSalesCode() else isAttDeviceField
    @JvmStatic
    val isChineseDeviceNow: Boolean
        get() = if (useFallback) isChineseCarrier() else isChineseDeviceField
    @JvmStatic
    val isKddiDeviceNow: Boolean
        get() = if (useFallback) isKddiCarrier() else isKddiDeviceField
    /**
     * True only when both the tablet check and the sales-code check pass. Each check follows
     * useFallback on its own.
     */
    @JvmStatic
    val isTabletAndAttDevice: Boolean
        get() = isTabletNow && isAttDeviceNow

    private fun isTablet(): Boolean {
        return hasTabletCharacteristic()
    }

    private fun isAttDevice(): Boolean {
        return isAttSalesCode()
    }

    private fun isKddiDevice(): Boolean {
        return isKddiCarrier()
    }

    private fun isChineseDevice(): Boolean {
        return isChineseCarrier()
    }

    private fun isAttSalesCode(): Boolean {
        return when (SemSystemProperties.getSalesCode()) {
            "ATT", "APP" -> true
            else -> false
        }
    }

    private fun isChineseCarrier(): Boolean {
        return when (LoadCscFeatureUtils.getInstance().getCarrierCode()) {
            "CHC", "CHN" -> true
            else -> false
        }
    }

    private fun isKddiCarrier(): Boolean {
        return when (LoadCscFeatureUtils.getInstance().getCarrierCode()) {
            "KDDI" -> true
            else -> false
        }
    }

    private fun hasTabletCharacteristic(): Boolean {
        // A missing property, or one without the substring, yields false.
        return SemSystemProperties.get("ro.build.characteristics")?.contains("tablet") ?: false
    }
}
