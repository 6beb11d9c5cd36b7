/*
 * Log severities ordered from VERBOSE to FATAL, so ordinals rise with severity; each prints as its
 * single initial letter.
 */
package com.android.providers.contacts.sec.eventlog.enums

enum class LogLevel {
    VERBOSE {
        override fun toString() = "V"
    },
    DEBUG {
        override fun toString() = "D"
    },
    INFO {
        override fun toString() = "I"
    },
    WARNING {
        override fun toString() = "W"
    },
    ERROR {
        override fun toString() = "E"
    },
    FATAL {
        override fun toString() = "F"
    };
}
