/*
 * The callback is held in the companion, so one registration applies to every instance, and
 * registering null removes it.
 */
package com.android.providers.contacts.util.sec

import android.net.Uri
import android.content.UriMatcher as AndroidUriMatcher

/**
 * UriMatcher that keeps the path registered for each code and runs an optional
 * callback before every match.
 */
open class UriMatcher(code: Int) : AndroidUriMatcher(code) {

  private val pathsByCode = mutableMapOf<Int,String?>()

  override fun addURI(authority: String?, path: String?, code: Int) {
    // A later addURI with the same code replaces the stored path.
    pathsByCode += Pair(code, path)
    super.addURI(authority, path, code)
  }

  override fun match(uri: Uri?): Int {
    matchCallback?.invoke(this)
    return super.match(uri)
  }

  /**
   * This runs match, so the callback fires here too; an unmatched URI yields the constructor's
   * no-match code, which maps to null unless that code was also registered.
   */
  fun getPathForUri(uri: Uri?): String? {
    return pathsByCode[match(uri)]
  }

  companion object {
    private var matchCallback: ((UriMatcher) -> Unit)? = null

    private fun setMatchCallback(callback: ((UriMatcher) -> Unit)?) {
      matchCallback = callback
    }

    @Suppress("unused")
    @JvmStatic
    fun registerMatchCallback(callback: ((UriMatcher) -> Unit)?) {
      setMatchCallback(callback)
    }
  }
}
