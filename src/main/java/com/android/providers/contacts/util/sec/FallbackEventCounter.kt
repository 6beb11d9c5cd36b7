package com.android.providers.contacts.util.sec

/**
 * Handed out while counting is not allowed yet (the user has not unlocked the device), so callers
 * need no null check: it counts and sends nothing.
 */
class FallbackEventCounter : EventCounter() {
    override fun increment(group: Int, item: Int) = Unit

    override fun flush() = Unit
}
