package com.android.providers.contacts.sec.HanziToBpmfMap;

/**
 * Has no members and is package-private, so only code in this package can refer to it.
 */
class MapBase {
}
