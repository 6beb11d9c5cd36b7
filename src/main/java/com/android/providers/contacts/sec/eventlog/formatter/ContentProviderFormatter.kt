/*
 * Turns one content provider call, given as a map of keyed items, into a single log line that
 * starts with cp_ and the intent name. All field strings are built first. Then items["sec"] picks
 * between a plain parameter set and a redacted one, and the last step joins only the fields that
 * belong to the intent's operation. A null field, such as thr when it is absent, still shows up as
 * the word null in the joined list.
 */
package com.android.providers.contacts.sec.eventlog.formatter

import android.content.ContentValues
import android.net.Uri
import com.android.providers.contacts.sec.eventlog.enums.LogIntent
import com.android.providers.contacts.sec.eventlog.enums.LogLevel
import com.android.providers.contacts.sec.eventlog.util.runSafely
import com.android.providers.contacts.util.sec.UriMatcher

class ContentProviderFormatter : LogFormatterInterface {

    /**
     * Unless items["sec"] is true, the selection is only marked, the arguments and content values are logged as
     * hashes and the uri is reduced to its authority and matched path.
     */
    override fun format(level: LogLevel, items: Map<String, Any?>): String {
        val contentValues = items["cv"] as ContentValues?
        val pkgString = "pkg = ${items["pkg"]}(${items["cpid"]})"
        // A missing projection makes contentToString return the text null, so nothing throws here.
        val prjString = "prj = ${(items["prj"] as Array<*>?).contentToString()}"
        val modString = "mod = ${items["mod"]}"
        val soString = "so = ${items["so"]}"
        val thrString = items["thr"]?.let { "thr = $it" }
        val durString = "dur = ${items["dur"]}"
        // Placed after the closing bracket with its own leading space, and empty when db is
        // absent.
        val dbString = items["db"]?.let { " db = $it" } ?: ""

        var cvString: String?
        var selString: String?
        var argString: String?
        var retString: String?

        val paramString = when {
            items["sec"] == true -> {
                // A null ContentValues leaves cv null, which prints as cv = null.
                val cv = runSafely(5) {
                    contentValues?.keySet()?.associate { it to contentValues.getAsString(it) }
                }
                cvString = "cv = $cv"
                retString = "ret = ${items["ret"]}"

                val uriString = "uri = ${items["uri"]}"
                selString = "sel = ${items["sel"]}"
                val arg = (items["arg"] as Array<*>?)
                argString = "arg = ${arg?.contentToString()}"
                uriString
            }
            else -> {
                // Unlike the sec branch, uri must be present and be a Uri here, otherwise the cast
                // throws.
                val uri = items["uri"] as Uri
                val pathString = when (val matcher = items["matcher"]) {
                    is UriMatcher -> matcher.getPathForUri(uri)
                    is android.content.UriMatcher -> matcher.match(uri)
                    else -> uri.path
                }
                val sel = items["sel"]
                // Any selection is reduced to a single *, and an absent one prints as null.
                selString = "sel = ${sel?.let { "*" }}"
                val arg = (items["arg"] as Array<*>?)
                // Each argument is replaced by its hash, and a null argument hashes to 0, so ["a",
                // null] logs as [97, 0].
                argString = "arg = ${arg?.map { it.hashCode() }}"

                // Values are hashed and keys are kept, and a null value is logged as -1.
                val cvsHashed = runSafely(5) {
                    contentValues?.keySet()?.associate {
                        it to (contentValues.getAsString(it)?.hashCode() ?: -1)
                    }
                }

                cvString = "cv = $cvsHashed"

                retString = when (val ret = items["ret"]) {
                    is Uri -> "ret = content://${ret.authority}/${ret.lastPathSegment}"
                    else -> "ret = $ret"
                }

                "uri = content://${uri.authority}/$pathString(usr: ${items["usr"]})"
            }
        }

        val intentName = items["intent"].toString()

        // Insert leaves out selection and args. Delete leaves out cv. Query adds projection and
        // sort order, and open asset logs only the mode. Any other intent gets every field.
        return when (items["intent"]) {
            LogIntent.INSERT ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, cvString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
            LogIntent.UPDATE ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, selString, argString, cvString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
            LogIntent.DELETE ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, selString, argString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
            LogIntent.QUERY ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, prjString, selString, argString, soString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
            LogIntent.OPEN_ASSET ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, modString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
            else ->
                "cp_$intentName: [ ${listOf(
                    paramString, pkgString, prjString, selString, argString, soString,
                    cvString, retString, thrString, durString
                ).joinToString(", ")} ]$dbString"
        }
    }
}
