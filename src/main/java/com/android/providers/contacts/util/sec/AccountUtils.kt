package com.android.providers.contacts.util.sec

import android.accounts.Account
import android.net.Uri
import android.provider.ContactsContract.RawContacts

/**
 * This class is for Account.
 */
object AccountUtils {

    /**
     * Parses all [Account]s from the params given from the URI,
     * specifically ACCOUNT_NAME and ACCOUNT_TYPE.
     * The two lists of parameters must have the same number of values.
     *
     * @param uri the URI to parse the params of
     * @return The [Account]s that were formed by parsing params from the [Uri],
     * empty if there were no ACCOUNT_NAME and ACCOUNT_TYPE values
     * @throws IllegalArgumentException if only one of ACCOUNT_NAME and ACCOUNT_TYPE is given
     */
    @JvmStatic
    fun parseAccounts(uri: Uri): List<Account> {
        val accountNames = uri.getQueryParameters(RawContacts.ACCOUNT_NAME)
        val accountTypes = uri.getQueryParameters(RawContacts.ACCOUNT_TYPE)
        // Throws when the two parameters have unequal counts, including when exactly one is
        // present; when both are absent the result is an empty list.
        if (accountNames.size != accountTypes.size) {
            throw IllegalArgumentException(
                UriExceptionMessageUtils.buildExceptionMessage(ApplicationUtil.context, "Must specify both or neither of ACCOUNT_NAME " +
                        "and ACCOUNT_TYPE", uri))
        }

        // Names and types are paired by position, so the i-th name goes with the i-th type.
        return accountNames.indices.map { Account(accountNames[it], accountTypes[it]) }.toMutableList()
    }
}
