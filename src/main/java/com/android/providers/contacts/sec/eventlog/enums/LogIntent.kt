/*
 * Kinds of logged events, each with a label exactly six characters wide, padded with trailing
 * spaces where the word is shorter.
 */
package com.android.providers.contacts.sec.eventlog.enums

enum class LogIntent {
    INSERT {
        override fun toString() = "insert"
    },
    DELETE {
        override fun toString() = "delete"
    },
    UPDATE {
        override fun toString() = "update"
    },
    QUERY {
        override fun toString() = "query "
    },
    OPEN_ASSET {
        override fun toString() = "open  "
    },
    CALL {
        override fun toString() = "call  "
    },
    /**
     * The label is not the constant name: STATUS prints as state and DUMP_SNAP_SHOT as snap.
     */
    STATUS {
        override fun toString() = "state "
    },
    FILE_LOG {
        override fun toString() = "io    "
    },
    DUMP_SNAP_SHOT {
        override fun toString() = "snap  "
    },
    STARVATION {
        override fun toString() = "starv "
    };
}
