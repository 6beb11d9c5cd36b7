/*
 * Declares the logging surface that BasicCpLogDataSource implements. Each level is paired with a
 * sem-prefixed twin, and event and throwable forms are added. Tags may be null, while messages may
 * not.
 */
package com.android.providers.contacts.util.sec.log

/**
 * Logging operations: plain android.util.Log, SemLog variants and event logging.
 */
interface CpLogDataSource {

  fun verbose(tag: String?, msg: String)

  fun semVerbose(tag: String?, msg: String)

  fun debug(tag: String?, msg: String)

  fun semDebug(tag: String?, msg: String)

  fun isLoggable(tag: String?, level: Level): Boolean

  fun info(tag: String?, msg: String)

  fun semInfo(tag: String?, msg: String)

  fun warn(tag: String?, msg: String)

  fun semWarn(tag: String?, msg: String)

  fun error(tag: String?, msg: String)

  fun semError(tag: String?, msg: String)

  fun wtf(tag: String?, msg: String)

  fun semWtf(tag: String?, msg: String)

  fun event(tag: String?, msg: String, methodName: String?)

  fun infoWithEvent(tag: String?, msg: String, methodName: String?)

  fun semInfoWithEvent(tag: String?, msg: String, methodName: String?)

  fun semWarnWithThrowable(tag: String?, msg: String, throwable: Throwable)

  fun errorWithThrowable(tag: String?, msg: String, throwable: Throwable)

  fun semErrorWithThrowable(tag: String?, msg: String, throwable: Throwable)

  fun semWtfWithThrowable(tag: String?, msg: String, throwable: Throwable)

  /**
   * Declaration order matters: BasicCpLogDataSource adds 2 to the ordinal to get the
   * android.util.Log priority, so inserting or reordering entries shifts that mapping.
   */
  enum class Level {
    VERBOSE, DEBUG, INFO, WARN, ERROR
  }
}
