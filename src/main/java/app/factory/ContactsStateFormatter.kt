package app.factory

import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class ContactsStateFormatter : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    // A missing or non-map "contacts", "profile" or "sa_profile" throws, and the whole result
    // becomes one error line with the exception message.
    return try {
      // The "aggregated" entry is dropped from each map; the one from contacts is printed on its
      // own line.
      val cs = (items["contacts"] as Map<*, *>).filter { it.key != "aggregated" }
      val aggregated = (items["contacts"] as Map<*, *>)["aggregated"]
      val request = items["request"]
      val calls = items["calls"]
      val profile = (items["profile"] as Map<*, *>).filter { it.key != "aggregated" }
      val mupProfile = (items["sa_profile"] as Map<*, *>).filter { it.key != "aggregated" }
      val etc = items["etc"]
      """
            cp_state: [${o1.k_2.g0("contacts")} = $cs ]
            cp_state: [${o1.k_2.g0("aggregated")} = $aggregated ]
            cp_state: [${o1.k_2.g0("request")} = $request ]
            cp_state: [${o1.k_2.g0("calls")} = $calls ]
            cp_state: [${o1.k_2.g0("profile")} = $profile ]
            cp_state: [${o1.k_2.g0("sa_profile")} = $mupProfile ]
            cp_state: [${o1.k_2.g0("etc")} = $etc ]
            cp_state: ------------------------------------------------------------------------------
        """.trimIndent()
    } catch (e: Exception) {
      "cp_state: unable to get contacts information ${e.message}"
    }
  }
}
