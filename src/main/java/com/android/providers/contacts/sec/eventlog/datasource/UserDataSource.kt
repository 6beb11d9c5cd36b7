/*
 * Resolves the current user id once, on first use, and reports whether it is 0.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import com.samsung.contactsprovider.wrapper.UserHandleWrapper

class UserDataSource {
    /**
     * Reading this also triggers userIdLazy.
     */
    val isUserOwnerLazy = lazy { userId == 0 }

    val userIdLazy = lazy { UserHandleWrapper.getMyUserId() }

    val userId: Int
        get() = userIdLazy.value

    val isUserOwner: Boolean
        get() = isUserOwnerLazy.value
}
