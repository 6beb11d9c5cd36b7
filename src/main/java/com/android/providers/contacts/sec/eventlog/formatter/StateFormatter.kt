/*
 * Renders a snapshot of contacts provider state as fixed cp_state lines, one per group, closed by
 * a dashed separator. Any failure while reading the map yields one fallback line instead of
 * throwing.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class StateFormatter : LogFormatterInterface {

    /**
     * Labels are padded to 25 characters so the equals signs line up; aggregated is pulled out of
     * contacts onto its own line and dropped from profile and sa_profile.
     */
    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        // A missing or non-map contacts, profile or sa_profile entry fails its cast and lands in
        // the catch; other missing keys just print null.
        return try {
            """
            cp_state: [${"contacts".padEnd(25)} = ${
                (items["contacts"] as Map<*, *>).filterKeys {
                    it != "aggregated"
                }
            } ]
            cp_state: [${"aggregated".padEnd(25)} = ${(items["contacts"] as Map<*, *>)["aggregated"]} ]
            cp_state: [${"request".padEnd(25)} = ${items["request"]} ]
            cp_state: [${"calls".padEnd(25)} = ${items["calls"]} ]
            cp_state: [${"profile".padEnd(25)} = ${
                (items["profile"] as Map<*, *>).filterKeys {
                    it != "aggregated"
                }
            } ]
            cp_state: [${"sa_profile".padEnd(25)} = ${
                (items["sa_profile"] as Map<*, *>).filterKeys {
                    it != "aggregated"
                }
            } ]
            cp_state: [${"etc".padEnd(25)} = ${items["etc"]} ]
            cp_state: ------------------------------------------------------------------------------
        """.trimIndent()
        } catch (e: Exception) {
            "cp_state: unable to get contacts information ${e.message}"
        }
    }
}
