package app.factory

import app.analytics2.AnalyticsUtils
import app.coroutine.CoroutineDispatchers
import app.lanvalin.ThreadContext
import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class EventLogFormatter(val contentProviderFormatter: ContentProviderFormatter) : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    // "starv" must be a List of ThreadContext; any other type throws before the retry.
    val threads = W0.i_2.g0(items["starv"] as List<ThreadContext>)
    // When the retry yields null, the fixed text "Exception thrown" is returned.
    return AnalyticsUtils.retry(5L, { EventLogBlock(context, threads, items, contentProviderFormatter) }, CoroutineDispatchers) ?: "Exception thrown"
  }
}
