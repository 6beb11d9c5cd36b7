/*
 * Lets a logger be turned on or off and queried.
 */
package com.android.providers.contacts.sec.eventlog.logger

interface SwitchInterface {
    fun setEnabled(enabled: Boolean)
    fun isEnabled(): Boolean
}
