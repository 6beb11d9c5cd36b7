/*
 * Reports roaming when any comma-separated entry of gsm.operator.isroaming is "true"; the default
 * "false, false" gives false.
 */
package com.android.providers.contacts.util.sec

import android.os.SemSystemProperties

object TelephonyManagerUtil {
  @JvmStatic
  fun isRoaming() : Boolean {
    var bRoaming :Boolean  = SemSystemProperties.get("gsm.operator.isroaming",
      "false, false").
    split(",").map { it.trim()=="true" }.reduce { acc, b -> acc||b }
    return bRoaming
  }
}
