/*
 * Renders a snapshot of contacts provider state as labelled lines. Each line carries the cp_state
 * prefix and a key padded to 25 characters, and a dashed separator closes the output.
 */
package app.factory

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class ContactsStateFormatter : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    return try {
      // The aggregated entry is split out of contacts so that it prints on its own line. A missing
      // or non-map contacts, profile or sa_profile entry makes its cast throw, and the catch then
      // returns a single error line with the exception message.
      val cs = (items["contacts"] as Map<*, *>).filter { it.key != "aggregated" }
      val aggregated = (items["contacts"] as Map<*, *>)["aggregated"]
      val request = items["request"]
      val calls = items["calls"]
      val profile = (items["profile"] as Map<*, *>).filter { it.key != "aggregated" }
      val mupProfile = (items["sa_profile"] as Map<*, *>).filter { it.key != "aggregated" }
      val etc = items["etc"]
      """
            cp_state: [${"contacts".padEnd(25)} = $cs ]
            cp_state: [${"aggregated".padEnd(25)} = $aggregated ]
            cp_state: [${"request".padEnd(25)} = $request ]
            cp_state: [${"calls".padEnd(25)} = $calls ]
            cp_state: [${"profile".padEnd(25)} = $profile ]
            cp_state: [${"sa_profile".padEnd(25)} = $mupProfile ]
            cp_state: [${"etc".padEnd(25)} = $etc ]
            cp_state: ------------------------------------------------------------------------------
        """.trimIndent()
    } catch (e: Exception) {
      "cp_state: unable to get contacts information ${e.message}"
    }
  }
}
