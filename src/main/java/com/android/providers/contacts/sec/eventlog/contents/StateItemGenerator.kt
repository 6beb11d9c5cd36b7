package com.android.providers.contacts.sec.eventlog.contents

/**
 * Implemented by the contents generators: each gives its items for the state log.
 */
interface StateItemGenerator {
    fun generateItems(): Map<String, Any>
}
