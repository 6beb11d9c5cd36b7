/*
 * Holds the data sources, mapper, logger and thread map that the event logs share. Each one is
 * created once, on first access, through Kotlin's lazy, whose default synchronized mode gives
 * concurrent first readers the same instance. Because creation is deferred, declaration order does
 * not matter: basicMapper reads availabilityCheckerDataSource although it is declared later, and
 * compositeLogger pulls in the mapper and three sources when it is first used.
 */
package com.android.providers.contacts.sec.eventlog

import com.android.providers.contacts.sec.eventlog.datasource.AvailabilityCheckerDataSource
import com.android.providers.contacts.sec.eventlog.datasource.DataSourceFactory
import com.android.providers.contacts.sec.eventlog.datasource.FileSystemDataSource
import com.android.providers.contacts.sec.eventlog.datasource.ProcessNameFinderDataSource
import com.android.providers.contacts.sec.eventlog.datasource.SnapshotDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource
import com.android.providers.contacts.sec.eventlog.logger.LoggerInteraface
import com.android.providers.contacts.sec.eventlog.mapper.ContentsMapperInterface
import com.android.providers.contacts.sec.eventlog.mapper.MapperFactory
import java.util.concurrent.ConcurrentHashMap

object SharedInstances {
  val userDataSource: UserDataSource by lazy {
    DataSourceFactory.createUser()
  }

  val fileSystemDataSource: FileSystemDataSource by lazy {
    DataSourceFactory.createFileSystem()
  }

  val snapshotDataSource: SnapshotDataSource by lazy {
    DataSourceFactory.createSnapshot()
  }

  val processNameFinderDataSource: ProcessNameFinderDataSource by lazy {
    DataSourceFactory.createProcessNameFinder()
  }

  val basicMapper: ContentsMapperInterface by lazy {
    MapperFactory.createBasicMapper(
      userDataSource,
      processNameFinderDataSource,
      availabilityCheckerDataSource,
    )
  }

  val availabilityCheckerDataSource: AvailabilityCheckerDataSource by lazy {
    DataSourceFactory.createAvailabilityChecker()
  }

  /**
   * This one concurrent map is passed to both ContentProviderEventLog and StarvationEventLog, and
   * StateEventLog counts its keys, so all three see the same entries.
   */
  val threadHolder: ConcurrentHashMap<Any, Any> by lazy {
    ConcurrentHashMap()
  }

  val compositeLogger: LoggerInteraface by lazy {
    BuiltInLoggerFactory.createCombinedLogger(
      basicMapper,
      userDataSource,
      availabilityCheckerDataSource,
      fileSystemDataSource,
    )
  }
}
