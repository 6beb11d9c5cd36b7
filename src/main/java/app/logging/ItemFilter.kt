/*
 * Decides whether a log entry passes by its kind. Kinds 0 and 1 look up the entry's intent in a
 * set. Any other kind uses a ColumnSetFilter whose extra allowedKeys apply only when sec is on and
 * ship is off.
 */
package app.logging

import app.lanvalin.ColumnSetFilter
import com.android.providers.contacts.sec.eventlog.enums.LogIntent as CallIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class ItemFilter {
    val kind: Int
    val value: Any

    constructor(kind: Int, value: Any) {
        this.kind = kind
        this.value = value
    }

    fun test(context: LogLevel, data: Map<String, Any>): Boolean {
        when (kind) {
            0 -> return (value as Set<*>).contains(data["intent"])
            1 -> return (value as Set<*>).contains(data["intent"])
            else -> {
                val isShip = data["ship"] == true
                val isSec = data["sec"] == true
                // Throws if intent is absent or is not a CallIntent.
                val intent = data["intent"] as CallIntent
                val filter = value as ColumnSetFilter
                return if (isSec && !isShip) filter.allowedKeys.contains(intent) || filter.allowedValues.contains(intent) else filter.allowedValues.contains(intent)
            }
        }
    }
}
