/*
 * Builds each data source as a new instance on every call, with nothing cached. Callers that want
 * one shared user, availability or file-system source must create it once and pass that same
 * instance on.
 */
package com.android.providers.contacts.sec.eventlog.datasource

internal object DataSourceFactory {

    fun createUser(): UserDataSource {
        return UserDataSource()
    }

    fun createAvailabilityChecker(): AvailabilityCheckerDataSource {
        return AvailabilityCheckerDataSource()
    }

    fun createFileSystem(): FileSystemDataSource {
        return FileSystemDataSource()
    }

    /**
     * The exporter is built from exactly the three sources passed in, so it shares them with any
     * other holder of those instances.
     */
    fun createDumpLogExporter(
        userDataSource: UserDataSource,
        availabilityCheckerDataSource: AvailabilityCheckerDataSource,
        fileSystemDataSource: FileSystemDataSource
    ): DumpLogExporterDataSource {
        return DumpLogExporterDataSource(userDataSource, availabilityCheckerDataSource, fileSystemDataSource)
    }

    fun createProcessNameFinder(): ProcessNameFinderDataSource {
        return ProcessNameFinderDataSource()
    }

    fun createSnapshot(): SnapshotDataSource {
        return SnapshotDataSource()
    }

}
