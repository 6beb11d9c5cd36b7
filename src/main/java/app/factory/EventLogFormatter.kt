/*
 * Formats an event log dump by handing the starv thread list, the items and the level to
 * LogDumpFormatter inside Attempts.retry. A null result becomes the text Exception thrown.
 */
package app.factory

import app.logging.Attempts
import contacts.stats.PrintStackTraceFunction
import app.lanvalin.ThreadContext
import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class EventLogFormatter(val contentProviderFormatter: ContentProviderFormatter) : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    val threads = (items["starv"] as List<ThreadContext>).toList()
    return (Attempts.retry(5L, { LogDumpFormatter(this, threads, items, context).invoke() }, PrintStackTraceFunction.INSTANCE) ?: "Exception thrown") as String
  }
}
