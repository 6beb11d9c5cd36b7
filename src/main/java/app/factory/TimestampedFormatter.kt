/*
 * Wraps a LogFormatter by splitting its output into lines and passing each line through
 * AddTimestampLabel with the formatted now value, which must be a LocalDateTime. The companion
 * builds the shared DateTimeFormatter lazily, once.
 */
package app.factory

import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class TimestampedFormatter(val base: LogFormatter) : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    val timestamp = (items["now"] as LocalDateTime).format(timestampFormatter.value as DateTimeFormatter)
    return base.handle(context, items).split("\n").joinToString("\n", transform = AddTimestampLabel(timestamp, items, context))
  }

  companion object {
    @JvmField val timestampFormatter = lazy(ObjectFactory.fifthFactory)
  }
}
