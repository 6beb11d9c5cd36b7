/*
 * Builds each mapper and returns it as ContentsMapperInterface, so callers see only the interface.
 * Only the basic mapper takes collaborators, the user, process name and availability data sources,
 * which are passed through as given. The two decorators hold no state, and each call returns a new
 * instance.
 */
package com.android.providers.contacts.sec.eventlog.mapper

import com.android.providers.contacts.sec.eventlog.datasource.AvailabilityCheckerDataSource
import com.android.providers.contacts.sec.eventlog.datasource.ProcessNameFinderDataSource
import com.android.providers.contacts.sec.eventlog.datasource.UserDataSource

object MapperFactory {

    fun createBasicMapper(
        userDataSource: UserDataSource,
        processNameFinderDataSource: ProcessNameFinderDataSource,
        availabilityChecker: AvailabilityCheckerDataSource): ContentsMapperInterface {
        return BasicMapper(
            userDataSource = userDataSource,
            processNameFinder =  processNameFinderDataSource,
            availabilityChecker = availabilityChecker)
    }

    fun createCpLogAndPkgTagDecorator(): ContentsMapperInterface {
        return CpLogAndPkgTagDecorator()
    }

    fun createUserAppendingTagDecorator(): ContentsMapperInterface {
        return UserAppendingTagDecorator()
    }
}
