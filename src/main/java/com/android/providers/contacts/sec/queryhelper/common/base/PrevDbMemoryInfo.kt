/*
 * Mutable holder for two Long memory values and a count, all starting at zero.
 */
package com.android.providers.contacts.sec.queryhelper.common.base

class PrevDbMemoryInfo {
    var maxMemory: Long = 0
    var usedMemory: Long = 0
    var count = 0
}
