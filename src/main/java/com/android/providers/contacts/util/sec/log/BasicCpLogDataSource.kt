/*
 * Implements CpLogDataSource with no state or filtering of its own. Each plain method goes to
 * android.util.Log, each sem-prefixed one goes to SemLog at the same level, and event calls go to
 * EventLogUtil.writeLog. The two WithEvent methods write an info line and then an event entry.
 */
package com.android.providers.contacts.util.sec.log

import android.util.Log
import com.android.providers.contacts.sec.eventlog.EventLogUtil
import com.samsung.android.util.SemLog

/**
 * Delegates each call to android.util.Log, SemLog or EventLogUtil.
 */
class BasicCpLogDataSource : CpLogDataSource {
  override fun verbose(tag: String?, msg: String) { Log.v(tag, msg) }
  override fun semVerbose(tag: String?, msg: String) { SemLog.v(tag, msg) }
  override fun debug(tag: String?, msg: String) { Log.d(tag, msg) }
  override fun semDebug(tag: String?, msg: String) { SemLog.d(tag, msg) }
  // VERBOSE..ERROR map to Log.VERBOSE (2)..Log.ERROR (6)
  override fun isLoggable(tag: String?, level: CpLogDataSource.Level): Boolean = Log.isLoggable(tag, level.ordinal + 2)
  override fun info(tag: String?, msg: String) { Log.i(tag, msg) }
  override fun semInfo(tag: String?, msg: String) { SemLog.i(tag, msg) }
  override fun warn(tag: String?, msg: String) { Log.w(tag, msg) }
  override fun semWarn(tag: String?, msg: String) { SemLog.w(tag, msg) }
  override fun error(tag: String?, msg: String) { Log.e(tag, msg) }
  override fun semError(tag: String?, msg: String) { SemLog.e(tag, msg) }
  override fun wtf(tag: String?, msg: String) { Log.wtf(tag, msg) }
  override fun semWtf(tag: String?, msg: String) { SemLog.wtf(tag, msg) }
  /**
   * methodName is ignored; only tag and msg reach EventLogUtil.writeLog.
   */
  override fun event(tag: String?, msg: String, methodName: String?) { EventLogUtil.writeLog(tag, msg) }
  /**
   * The Log.i line is written first, then the event entry, with the same tag and message.
   */
  override fun infoWithEvent(tag: String?, msg: String, methodName: String?) {
    info(tag, msg)
    event(tag, msg, methodName)
  }

  override fun semInfoWithEvent(tag: String?, msg: String, methodName: String?) {
    semInfo(tag, msg)
    event(tag, msg, methodName)
  }

  /**
   * The four throwable variants pass the throwable unchanged to the matching Log or SemLog call.
   */
  override fun semWarnWithThrowable(tag: String?, msg: String, throwable: Throwable) { SemLog.w(tag, msg, throwable) }
  override fun errorWithThrowable(tag: String?, msg: String, throwable: Throwable) { Log.e(tag, msg, throwable) }
  override fun semErrorWithThrowable(tag: String?, msg: String, throwable: Throwable) { SemLog.e(tag, msg, throwable) }
  override fun semWtfWithThrowable(tag: String?, msg: String, throwable: Throwable) { SemLog.wtf(tag, msg, throwable) }
}
