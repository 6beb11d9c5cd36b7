/*
 * Builds one log line for a content provider operation from a map of named values. Each value is
 * first rendered as a "label = value" string, and the sec flag chooses between showing uri,
 * selection, arguments and content values raw or in reduced form. The intent then picks which
 * fields appear and in what order. Null fields are dropped, and the rest are joined with commas
 * inside "cp_<intent>: [ ... ]", followed by an optional db suffix.
 */
package app.factory

import android.content.ContentValues
import android.content.UriMatcher
import android.net.Uri
import app.logging.Attempts
import contacts.stats.PrintStackTraceFunction
import com.android.providers.contacts.util.sec.PathUriMatcher
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel

class ContentProviderFormatter : CommandHandler {
  override fun handle(context: LogLevel?, items: Map<String, Any>): String {
    val cv = items["cv"] as ContentValues?
    val pkg = items["pkg"]
    val cpid = items["cpid"]
    val pkgInfo = "pkg = $pkg($cpid)"
    val prjInfo = "prj = ${((items["prj"] as Array<*>?))?.contentToString()}"
    val modInfo = "mod = ${items["mod"]}"
    val soInfo = "so = ${items["so"]}"
    // Only thrInfo can be null among the listed fields, so filterNotNull removes it when thr is
    // absent. Other missing values still print as the text null.
    val thrInfo = items["thr"]?.let { "thr = $it" }
    val durInfo = "dur = ${items["dur"]}"
    // The db suffix begins with a space, is placed after the closing bracket, and is empty when db
    // is absent.
    val dbInfo = items["db"]?.let { " db = $it" } ?: ""
    // Only a Boolean true selects the raw branch; any other value, or no value, takes the reduced
    // branch.
    val sec = items["sec"] == true
    val uriInfo: String
    val methodInfo: String
    val extrasInfo: String
    val selInfo: String
    val argInfo: String
    val cvInfo: String
    val retInfo: String
    if (sec) {
      uriInfo = "uri = ${items["uri"]}"
      methodInfo = "method = ${items["method"]}"
      extrasInfo = "extras = ${items["extras"]}"
      selInfo = "sel = ${items["sel"]}"
      argInfo = "arg = ${(items["arg"] as Array<*>?)?.contentToString()}"
      // Content values go through the same Attempts.retry call in both branches; only the mapper's
      // first argument differs, 0 here and 1 below.
      cvInfo = "cv = " + Attempts.retry(5L, { cv?.let { ContentValuesMapper(0, it).invoke() } }, PrintStackTraceFunction.INSTANCE)
      retInfo = "ret = ${items["ret"]}"
    } else {
      // This branch needs uri to be a non-null Uri, since the cast throws otherwise. The path
      // prefers a PathUriMatcher path, then a UriMatcher integer match code, then the raw Uri
      // path.
      val uri = items["uri"] as Uri
      val matcher = items["matcher"]
      val path =
          when (matcher) {
            is PathUriMatcher -> matcher.getPathForUri(uri)
            else ->
                when (matcher) {
                  is UriMatcher -> matcher.match(uri)
                  else -> uri.path
                }
          }
      // The selection itself is masked; only its presence is shown
      val prefix = items["sel"]?.let { "*" }
      // Selection arguments are logged only as hash codes
      val hashArg =
          (items["arg"] as Array<*>?)?.let { arg -> ArrayList<Int>(arg.size).apply { for (item in arg) add(item?.hashCode() ?: 0) } }
      uriInfo = "uri = ${uri.let { "content://${it.authority}/$path${it.getQueryParameter("deleteType")?.let { "?deleteType=" + it + "" } ?: ""}(usr: ${items["usr"]})" }}"
      methodInfo = "method = ${items["method"]}"
      extrasInfo = "extras = ${items["extras"]}"
      selInfo = "sel = $prefix"
      argInfo = "arg = $hashArg"
      cvInfo = "cv = " +
          Attempts.retry(5L, { cv?.let { ContentValuesMapper(1, it).invoke() } }, PrintStackTraceFunction.INSTANCE)
      retInfo = "ret = ${items["ret"]?.let { if (it is Uri) { "content://${it.authority}/${it.lastPathSegment}" } else it }}"
    }
    // The prefix uses the intent's toString, while the when below compares the raw value with
    // LogIntent constants. An unmatched or missing intent falls to the else branch, which lists
    // every field.
    val intent = items["intent"].toString()
    return when (items["intent"]) {
      LogIntent.INSERT -> {
        listOf(uriInfo, pkgInfo, cvInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      LogIntent.CALL -> {
        listOf(uriInfo, pkgInfo, methodInfo, extrasInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      LogIntent.UPDATE -> {
        listOf(uriInfo, pkgInfo, selInfo, argInfo, cvInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      LogIntent.DELETE -> {
        listOf(uriInfo, pkgInfo, selInfo, argInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      LogIntent.QUERY -> {
        listOf(uriInfo, pkgInfo, prjInfo, selInfo, argInfo, soInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      LogIntent.OPEN_ASSET -> {
        listOf(uriInfo, pkgInfo, modInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
      else -> {
        listOf(uriInfo, pkgInfo, prjInfo, selInfo, argInfo, soInfo, cvInfo, retInfo, thrInfo, durInfo)
            .let { it.filterNotNull().joinToString(", ") }
            .let { "cp_" + intent + ": [ " + it + " ]" + dbInfo }
      }
    }
  }
}
