/*
 * Reads the Phone DATA2 value from ContentValues as text and parses it to an Int.
 */
package com.android.providers.contacts.sec.datarow

import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Phone

object SecDataRowHandlerForPhoneNumber {
    @JvmStatic
    fun getData2AsInteger(values: ContentValues): Int? {
        // An absent key gives null; text that is not a whole number makes toInt throw
        // NumberFormatException.
        return values.getAsString(Phone.DATA2)?.toInt()
    }
}
