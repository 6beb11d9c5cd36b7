/*
 * Gives Java callers static entry points that route content provider operations, dumps and log
 * lines into event logs. Insert, query, update, delete and openFile each pass their arguments to
 * one lazily built ContentProviderEventLog. The state, snapshot and starvation logs stay null
 * until init creates them. A preference controller is built on first request and cached, and its
 * change listener sets the enabled flag on each log that exists at that moment. All parts get
 * their loggers, data sources and thread map from SharedInstances.
 */
package com.android.providers.contacts.sec.eventlog

import android.content.ContentValues
import android.net.Uri
import com.android.providers.contacts.sec.eventlog.datasource.DataSourceFactory
import com.android.providers.contacts.sec.eventlog.datasource.DumpLogExporterDataSource
import com.android.providers.contacts.sec.eventlog.util.runOrNull
import com.android.providers.contacts.util.TaskScheduler
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.log.CpLog
import java.io.FileNotFoundException

object EventLogUtil {
  /**
   * Built on first use from the shared user, availability and file system sources; both
   * createDumpZipFile and dump go through it.
   */
  private val dumpExporter: DumpLogExporterDataSource by lazy {
    DataSourceFactory.createDumpLogExporter(
      SharedInstances.userDataSource,
      SharedInstances.availabilityCheckerDataSource,
      SharedInstances.fileSystemDataSource,
    )
  }

  private val eventLog: ContentProviderEventLogInterface by lazy {
    // The cursor print limit is read through this lambda and falls back to 0 when no preference
    // controller can be had.
    ContentProviderEventLog(
      SharedInstances.compositeLogger,
      SharedInstances.threadHolder
    ) { getPreferenceController()?.printCursorLimit ?: 0 }
  }

  private var preferenceController: EventLogPreferenceController? = null

  @JvmStatic
  var stateEventLog: StateEventLog? = null
    private set

  @JvmStatic
  var snapshotEventLog: SnapshotEventLog? = null
    private set

  @JvmStatic
  var starvationEventLog: StarvationEventLog? = null
    private set

  @JvmStatic
  fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) {
    eventLog.recordDelete(uri, selection, selectionArgs)
  }

  @JvmStatic
  fun insert(uri: Uri, values: ContentValues?) {
    eventLog.recordInsert(uri, values)
  }

  @JvmStatic
  fun openFile(uri: Uri, mode: String) {
    eventLog.recordOpenAssetFile(uri, mode)
  }

  @JvmStatic
  fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) {
    eventLog.recordQuery(uri, projection, selection, selectionArgs, sortOrder)
  }

  @JvmStatic
  fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) {
    eventLog.recordUpdate(uri, values, selection, selectionArgs)
  }

  @JvmStatic
  @Throws(FileNotFoundException::class)
  fun createDumpZipFile(): String {
    // Each message passed to the callback during zipping goes to CpLog at error level and into the
    // event log's file log.
    return dumpExporter.dumpZip { tag, msg ->
      CpLog.e(tag, msg)
      eventLog.recordFileLog(tag, msg)
    }
  }

  @JvmStatic
  fun dump() {
    // The snapshot is dumped before the export; before init the snapshot log is null, so this step
    // is skipped.
    snapshotEventLog?.dumpSnapshot()
    dumpExporter.dumpAndExport { tag, msg ->
      CpLog.e(tag, msg)
      eventLog.recordFileLog(tag, msg)
    }
  }

  @JvmStatic
  fun logThrowable(o: Any?, t: Throwable?) {
    eventLog.endSection(o, t)
  }

  @JvmStatic
  fun getPreferenceController(): EventLogPreferenceController? {
    return getOrCreatePreferenceController()
  }

  private fun getOrCreatePreferenceController(): EventLogPreferenceController? {
    // A cached controller is returned as is. Otherwise a new one loads its settings, marks the
    // first run done, gets its listener and is stored before it is returned. Nothing is stored if
    // the block does not complete, so a later call tries again.
    return preferenceController ?: runOrNull {
      ApplicationUtil.getContext()
      EventLogPreferenceController(
        SharedInstances.fileSystemDataSource,
        SharedInstances.processNameFinderDataSource
      ).apply {
        loadSettings()
        markFirstRunDone()
        // A toggle made before init reaches only eventLog, because the state and starvation logs
        // are still null then.
        changeListener = {
          eventLog.enabled = it
          stateEventLog?.enabled = it
          starvationEventLog?.enabled = it
        }
      }.also {
        setPreferenceController(it)
      }
    }
  }

  @JvmStatic
  fun init(
    contactsDatabase: () -> Any?,
    profileDatabase: () -> Any?,
    saProfileDatabase: () -> Any?,
    callLogDatabase: () -> Any?,
    countryIso: () -> Any?,
    countContactsTaskScheduler: TaskScheduler
  ) {
    // Only the StateEventLog construction runs under this object's monitor; the snapshot and
    // starvation logs are assigned after it, without the lock.
    synchronized(this) {
      // The thread count lambda reports how many keys the shared thread map holds when it is
      // called, so with three entries it returns 3.
      stateEventLog = StateEventLog(
        SharedInstances.compositeLogger,
        contactsDatabase, profileDatabase, saProfileDatabase, callLogDatabase,
        knownProcessAndAccountNames,
        countContactsTaskScheduler,
        { SharedInstances.threadHolder.keys().toList().size },
        countryIso
      )
    }
    snapshotEventLog = SnapshotEventLog(
      SharedInstances.compositeLogger,
      SharedInstances.snapshotDataSource,
      contactsDatabase
    )
    starvationEventLog = StarvationEventLog(
      SharedInstances.compositeLogger,
      SharedInstances.basicMapper,
      SharedInstances.threadHolder
    )
  }

  @JvmStatic
  fun setPreferenceController(preferenceController: EventLogPreferenceController?) {
    this.preferenceController = preferenceController
  }

  @JvmStatic
  fun writeLog(tag: String?, msg: String?) {
    eventLog.recordFileLog(tag, msg)
  }

  /**
   * Returns null, and handles nothing, when no preference controller can be obtained.
   */
  @JvmStatic
  fun removePreference(keyString: String): Unit? = getPreferenceController()?.handleSecretCode(keyString)

  @JvmStatic
  fun putValue(key: String, value: Any?) {
    eventLog.putContextValue(key, value)
  }

  @JvmStatic
  fun flushLog() {
    // Opens a section on the event log; logThrowable is the counterpart that ends one with the
    // given object and throwable.
    eventLog.beginSection()
  }
}
