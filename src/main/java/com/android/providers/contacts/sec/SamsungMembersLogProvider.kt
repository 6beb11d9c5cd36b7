/*
 * Exposes one log file through a content provider. openFile accepts only the registered logfile
 * path, checks the calling process, dumps the event log to a file and hands back a descriptor for
 * it. Each other provider operation throws UnsupportedOperationException. EventLog brackets each
 * open attempt with openAsset before the work and endSection after it, whatever the outcome.
 */
package com.android.providers.contacts.sec

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.ParcelFileDescriptor
import app.lanvalin.EventLog
import com.android.providers.contacts.util.sec.PathUriMatcher
import trust.RestrictPolicyGuard
import java.io.File

class SamsungMembersLogProvider : ContentProvider() {

    companion object Holder {
        @JvmField
        val uriMatcher = PathUriMatcher().apply {
            addURI("com.samsung.android.providers.contacts.logfile", "logfile", 1)
        }
    }

    override fun onCreate(): Boolean {
        return false
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        EventLog.openAsset(uri, mode)
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            if (Holder.uriMatcher.match(uri) != 1) {
                throw IllegalArgumentException("unknown uri : $uri")
            }
            // The caller is checked before the log is dumped, so a refused caller causes no file
            // to be written.
            enforceSecCaller()
            val logfile = File(EventLog.dumpLog())
            parcelFileDescriptor = ParcelFileDescriptor.open(logfile, 0x10000000)
            // Started only after the descriptor is open, and the thread gets the same file object.
            Thread(ExportedLogDeleter(logfile)).start()
        } catch (e: Exception) {
            EventLog.endSection(parcelFileDescriptor, e)
            return null
        } catch (e: Throwable) {
            EventLog.endSection(parcelFileDescriptor, null)
            throw e
        }
        EventLog.endSection(parcelFileDescriptor, null)
        return parcelFileDescriptor
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        throw UnsupportedOperationException()
    }

    // The calling process must be found and must include the members app and at least one trusted package.
    fun enforceSecCaller() {
        val runningAppProcesses = (context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        val callingPid = Binder.getCallingPid()
        // The caller is matched by Binder pid among the running processes; a null process list
        // also ends in this exception.
        val runningAppProcessInfo = runningAppProcesses?.firstOrNull { it.pid == callingPid }
            ?: throw SecurityException("calling process not found $callingPid")
        run {
            if (!runningAppProcessInfo.pkgList.toList().contains("com.samsung.android.voc")) {
                throw SecurityException("not authorized package name ${runningAppProcessInfo.pkgList}")
            } else if (runningAppProcessInfo.pkgList.any { pkg ->
                    RestrictPolicyGuard.holder.ensureInitialized()
                    RestrictPolicyGuard.isPackageTrusted(pkg)
                }) {
                // Non-local return out of the inline run ends enforceSecCaller normally, which
                // grants access.
                return
            } else {
                throw SecurityException("not sec package ${runningAppProcessInfo.pkgList}")
            }
        }
    }
}
