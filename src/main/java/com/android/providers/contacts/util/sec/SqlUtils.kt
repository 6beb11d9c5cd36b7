package com.android.providers.contacts.util.sec

class SqlUtils {
  companion object {
    // Prepends a String to an Array of Strings.  Handles cases where the
    // array and/or the String are null.
    fun prepend(ss: Array<String>?, s: String?): Array<String>? {
      if (ss == null) {
        return if (null == s) {
          null
        } else arrayOf(s)
      }

      // Always builds a new array, so ss is never changed; a null s returns a copy of ss.
      val arr = arrayListOf(*ss)
      s?.let { arr.add(0, it) }

      return arr.toTypedArray()
    }
  }
}
