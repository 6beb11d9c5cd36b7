/*
 * Gathers one user's contacts-provider logs into a preparation folder, packs them into a single
 * zip, and either returns that zip's path or writes it to a service-mode content provider. dumpZip
 * and dumpAndExport take the same path: collectDumpFiles clears earlier files with the user
 * prefix, optionally archives the databases folder, copies the snapshot, and merges the dump_acore
 * and dump_log files into one text file each; createDumpAllZip then compresses the whole folder.
 * dumpAndExport logs and swallows errors and always deletes the preparation folder in its finally
 * block. dumpZip rethrows and leaves the folder in place, so its caller must call
 * deletePrepareFolder.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import android.content.Context
import android.net.Uri
import com.android.providers.contacts.sec.eventlog.config.EventLogConfig
import com.android.providers.contacts.sec.eventlog.util.runSafely
import com.android.providers.contacts.util.sec.ApplicationUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal class DumpLogExporterDataSource (
    private val userDataSource: UserDataSource,
    private val availabilityCheckerDataSource: AvailabilityCheckerDataSource,
    private val fileSystemDataSource: FileSystemDataSource
) {
    /**
     * Merges every file in backupDir that passes checker into each target path, going through them
     * in lexical name order, so "x_10.txt" comes before "x_2.txt". A zip contributes the lines of
     * all its entries, joined in the order readZipEntries gives them. A missing or unreadable
     * directory makes listFiles return null, so nothing is written.
     */
    private fun appendLogsToExternalLogInternal(
        backupDir: String,
        fileLogcatLogger: (tag: String, msg: String) -> Unit,
        targetFilePaths : List<String>,
        targetFileNames: List<String>,
        checker : (file : File) -> Boolean
    ) {
        File(backupDir).listFiles()?.filter {
            checker(it)
        }?.sortedBy { it.name }?.forEach {
            val lines = if (it.name.endsWith(".zip")) {
                fileLogcatLogger(
                    "DumpLogExporterDataSource",
                    "append contents ${it.name}(zip) to $targetFileNames"
                )
                fileSystemDataSource.readZipEntries(it.absolutePath).flatMap { (_, data) -> data }
            } else {
                fileLogcatLogger(
                    "DumpLogExporterDataSource",
                    "append contents ${it.name}(txt) to $targetFileNames"
                )
                it.bufferedReader().use { reader -> reader.readLines() }
            }

            // Append mode lets each source file add to what earlier files wrote. The trailing
            // newline keeps the next file on its own line, and an empty source adds nothing.
            targetFilePaths.forEach { file -> FileOutputStream(File(file), true).bufferedWriter()
                .use { fw ->
                    fw.write(lines.joinToString("\n", postfix = if (lines.isEmpty()) "" else "\n"))
                }
            }
        }
    }
    /**
     * Builds one output per folder, e.g. folder "/p", prefix "0_" and newName "dump_acore" give
     * "/p/0_dump_acore.txt". All zip sources are appended first, then all text sources.
     */
    private fun appendLogsToExternalLog(
        backupDir: String,
        newName: String,
        targetFolders: List<String>,
        prefix: String,
        fileLogcatLogger: (tag: String, msg: String) -> Unit,
    ) {
        val targetFiles = targetFolders.map { File(it) }
        targetFiles.forEach { it.mkdirs() }

        val targetFilePaths = targetFiles.map { "${it.absolutePath}/${prefix}${newName}.txt" }

        // Removes old output first, because the later writes only append.
        targetFilePaths.forEach { File(it).delete() }

        val targetFileNames = targetFilePaths.map { File(it).name }

        // A failure is logged and swallowed, so a partly written file can remain while the rest of
        // the collection goes on.
        try {
            appendLogsToExternalLogInternal(
                backupDir,
                fileLogcatLogger,
                targetFilePaths,
                targetFileNames
            ) {
                it.name.contains(newName) && it.name.contains(".zip")
            }

            appendLogsToExternalLogInternal(
                backupDir,
                fileLogcatLogger,
                targetFilePaths,
                targetFileNames
            ) {
                it.name.contains(newName) && it.name.contains(".txt")
            }

        } catch (e: Exception) {
            fileLogcatLogger("DumpLogExporterDataSource", e.stackTraceToString())
        }
    }

    /**
     * Deletes every entry in the given directories whose name starts with logType, which here is
     * the user prefix. A missing directory counts as empty. The result of delete is ignored, so
     * the message is logged even if deletion failed.
     */
    private fun deletePreviousLogs(
        logType: String,
        fileLogcatLogger: (tag: String, msg: String) -> Unit,
        vararg path: String
    ) {
        path.flatMap {
            File(it).listFiles()?.toList() ?: emptyList()
        }.filter {
            it.name.startsWith(logType)
        }.forEach {
            it.delete()
            fileLogcatLogger("DumpLogExporterDataSource", "previous logfile ${it.name} is deleted")
        }
    }
    /**
     * The predicate accepts every file, so the whole folder goes into the archive.
     */
    private fun compressAllToOneFile(
        targetAbsolutePath: String,
        targetFileName: String
    ) = fileSystemDataSource.compress(
        targetAbsolutePath,
        targetFileName
    ) { true }
    /**
     * Keeps the source file name, e.g. "/src/0_dump_snapshot.txt" copied to folder "/dst" becomes
     * "/dst/0_dump_snapshot.txt".
     */
    private fun copyFileToFolders(filePath: String, vararg folderPaths: String) {
        folderPaths.map {
            "$it/${File(filePath).name}"
        }.also {
            fileSystemDataSource.copyFileTo(filePath, *it.toTypedArray())
        }
    }

    /**
     * Returns the zip path and rethrows any Throwable after logging it. The preparation folder is
     * not removed here.
     */
    fun dumpZip(
        fileLogcatLogger: (tag: String, msg: String) -> Unit,
    ) : String {
        try {
            fileLogcatLogger("DumpLogExporterDataSource", "Start dump!")

            val start = System.currentTimeMillis()

            val targetFolder = EventLogConfig.Paths.prepareLogFolder
            // With user id 0 the prefix is "0_"; every produced file carries it, so dumps of
            // different users use different names.
            val prefix = "${userDataSource.getUserId()}_"

            collectDumpFiles(prefix, targetFolder, fileLogcatLogger)

            val dumpZipFilePath = createDumpAllZip(prefix, targetFolder, fileLogcatLogger)

            fileLogcatLogger(
                "DumpLogExporterDataSource",
                "DumpZip completed!(usr: ${userDataSource.getUserId()}) ${System.currentTimeMillis()-start} ms elapsed"
            )

            return dumpZipFilePath
        }catch (t: Throwable) {
            t.printStackTrace()
            fileLogcatLogger(
                "DumpLogExporterDataSource",
                "Fatal error to dump log(usr: ${userDataSource.getUserId()}) : $t"
            )
            throw t
        }
    }

    /**
     * Removes the preparation folder together with any zip that dumpZip returned, going through
     * runSafely.
     */
    fun deletePrepareFolder(){
        runSafely {
            fileSystemDataSource.delete(EventLogConfig.Paths.prepareLogFolder)
        }
    }

    /**
     * The returned path is built from prepareLogFolder, the same folder that targetFolder names in
     * both callers. The size is cut to whole megabytes by toInt, so 2.9 becomes 2.
     */
    private fun createDumpAllZip(
        prefix: String,
        targetFolder: String,
        fileLogcatLogger: (tag: String, msg: String) -> Unit
    ): String {
        val exportedFileName = "${prefix}dump_all"
        val dumpZipFilePath =
            "${EventLogConfig.Paths.prepareLogFolder}/$exportedFileName.zip"

        // compress all dump to one zip file
        val sizeMb =
            compressAllToOneFile(targetFolder, exportedFileName).toInt()
        fileLogcatLogger(
            "DumpLogExporterDataSource",
            "Exported all zip size : $sizeMb Mb"
        )
        return dumpZipFilePath
    }

    /**
     * Earlier files are deleted first, so the new archive does not take in a previous dump_all zip
     * or merged logs. The database archive is made only when isSecLogEnabled is true.
     */
    private fun collectDumpFiles(
        prefix: String,
        targetFolder: String,
        fileLogcatLogger: (tag: String, msg: String) -> Unit
    ) {
        deletePreviousLogs(prefix, fileLogcatLogger, targetFolder)

        // export db
        if(availabilityCheckerDataSource.isSecLogEnabled) {
            exportDatabase(
                prefix,
                targetFolder
            ).toInt().also {
                fileLogcatLogger("DumpLogExporterDataSource", "Exported db size : $it Mb")
            }
        }

        EventLogConfig.Paths.let { path ->

            val snapshotSrc = "${path.providerLogFolder}/${prefix}dump_snapshot.txt"
            copyFileToFolders(snapshotSrc, targetFolder)
            // The snapshot is deleted from the log folder after copying, so a later dump will not
            // pick it up again.
            fileSystemDataSource.delete(snapshotSrc)
            appendLogsToExternalLog(path.providerLogFolder,
                "dump_acore",
                listOf(targetFolder),
                prefix,
                fileLogcatLogger
            )
            appendLogsToExternalLog(path.providerLogFolder,
                "dump_log",
                listOf(targetFolder),
                prefix,
                fileLogcatLogger
            )

        }
    }

    /**
     * Opens the target for writing. The !! throws if the resolver returns null, and
     * dumpAndExport's catch handles that. The descriptor is closed by use.
     */
    private fun copyFileToUri(
        context: Context,
        uri: Uri,
        dumpZipFilePath: String
    ) {
        context.contentResolver.openFile(
            uri,
            "w",
            null
        )!!.use {
            FileInputStream(File(dumpZipFilePath)).use { inputStream ->
                inputStream.copyTo(FileOutputStream(it.fileDescriptor))
            }
        }

    }

    /**
     * The path query parameter is "acore/" plus the zip file name, e.g. "acore/0_dump_all.zip".
     */
    private fun exportToServiceMode(
        dumpZipFilePath: String
    ) {
        val context = ApplicationUtil.getContext()
        val logPath = "acore/${File(dumpZipFilePath).name}"
        val uri = Uri.parse("content://com.sec.android.app.servicemodeapp/log").buildUpon()
            .appendQueryParameter("path", logPath)
            .appendQueryParameter("pkg", "com.samsung.android.providers.contacts").build()

        copyFileToUri(context, uri, dumpZipFilePath)
    }

    /**
     * Unlike dumpZip, this method does not rethrow errors. The finally block clears the
     * preparation folder on both success and failure.
     */
    fun dumpAndExport(
        fileLogcatLogger: (tag: String, msg: String) -> Unit,
    ) {
        try {
            fileLogcatLogger("DumpLogExporterDataSource", "Start dump!")

            val start = System.currentTimeMillis()

            val targetFolder = EventLogConfig.Paths.prepareLogFolder
            val prefix = "${userDataSource.getUserId()}_"

            collectDumpFiles(prefix, targetFolder, fileLogcatLogger)

            val dumpZipFilePath = createDumpAllZip(prefix, targetFolder, fileLogcatLogger)

            exportToServiceMode(dumpZipFilePath)

            fileLogcatLogger(
                "DumpLogExporterDataSource",
                "Dump completed!(usr: ${userDataSource.getUserId()}) ${System.currentTimeMillis()-start} ms elapsed"
            )


        }catch (t: Throwable) {
            t.printStackTrace()
            fileLogcatLogger(
                "DumpLogExporterDataSource",
                "Fatal error to dump log(usr: ${userDataSource.getUserId()}) : $t"
            )
        } finally {
            deletePrepareFolder()
        }
    }

    companion object{
    }
    /**
     * Archives only files whose direct parent directory is named "databases". A file without a
     * parent maps to "NA" and is left out. The resulting zip is then copied to each given folder,
     * and its size is returned.
     */
    private fun exportDatabase(prefix: String, vararg folders: String) : Double {
        val sizes = fileSystemDataSource.getListFileToSizeMb(EventLogConfig.Paths.dataPath + "/databases")
        val includeFolders = mutableSetOf("databases")

        fileSystemDataSource.compress(
            EventLogConfig.Paths.dataPath,
            "${prefix}dump_folder"
        ) { file ->
            includeFolders.contains(file.parentFile?.name ?: "NA")
        }.also { size ->
            copyFileToFolders("${EventLogConfig.Paths.dataPath}/${prefix}dump_folder.zip", *folders)
            return size
        }
    }
}
