/*
 * Provides file helpers that report file sizes in megabytes, read text lines out of zip archives
 * (including ".txt" entries inside nested ".zip" entries), move a file to one or more targets, and
 * zip a directory or a single file. Both zip writers first build the archive in a temporary file,
 * then pass it to copyFileTo, which copies it to each target and deletes the temporary. compress
 * then measures the finished archive with getListFileToSizeMb, and returns -1.0 when tryOrNull
 * yields null.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import com.android.providers.contacts.sec.eventlog.util.tryOrNull
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.math.abs
import kotlin.random.Random

class FileSystemDataSource {
    fun getListFileToSizeMb(filePath: String?): List<Pair<File, Double>> {
        if (filePath == null) return emptyList()
        val file = File(filePath)
        if (!file.exists()) return emptyList()
        // A directory is walked through all its subdirectories and only regular files are listed;
        // sizes are bytes divided by 1048576, so 3145728 bytes gives 3.0.
        return if (file.isDirectory) {
            file.walk()
                .filter { it.isFile }
                .map { it to it.length().toDouble() / (1024 * 1024) }
                .toList()
        } else {
            listOf(file to file.length().toDouble() / (1024 * 1024))
        }
    }

    fun readZipEntries(filePath: String): List<Pair<String, List<String>>> {
        return ZipFile(filePath).use { zip ->
            zip.entries().toList().flatMap<ZipEntry, Pair<String, List<String>>> { entry ->
                if (entry.name.endsWith(".txt")) {
                    // Top-level text entries are split with readLines, so "\r\n" endings are
                    // removed and a final newline adds no empty line.
                    val lines = zip.getInputStream(entry).use { input -> input.bufferedReader().use { it.readLines() } }
                    listOf(entry.name to lines)
                } else if (entry.name.endsWith(".zip")) {
                    // Nested archives give one list of lines for each inner ".txt" entry, as
                    // top-level ".txt" entries do.
                    val res = mutableListOf<Pair<String, List<String>>>()
                    ZipInputStream(zip.getInputStream(entry)).use { zis ->
                        var innerEntry: ZipEntry?
                        while (zis.nextEntry.also { innerEntry = it } != null) {
                            // Every inner entry is read in full, but only ".txt" entries are kept;
                            // split("\n") keeps any "\r" and gives a trailing empty string after a
                            // final newline.
                            val content = zis.readBytes().toString(Charsets.UTF_8)
                            val lines = content.split("\n")
                            if (innerEntry!!.name.endsWith(".txt")) {
                                res.add(innerEntry!!.name to lines)
                            }
                            zis.closeEntry()
                        }
                    }
                    res
                } else {
                    // Entries that are neither ".txt" nor ".zip" add nothing to the result.
                    mutableListOf()
                }
            }.toList()
        }
    }

    /**
     * A missing source makes this a no-op. Each target gets its parent directories created and is
     * overwritten, and the source is deleted only after every copy, so this acts as a move; with
     * no targets the source is just deleted.
     */
    fun copyFileTo(filePath: String, vararg toFilePath: String) {
        val file = File(filePath)
        if (!file.exists()) return
        toFilePath.forEach { path ->
            val targetFile = File(path)
            targetFile.parentFile?.mkdirs()
            file.copyTo(targetFile, overwrite = true)
        }
        file.delete()
    }

    companion object

    fun compress(dirPath: String, zipName: String, filter: ((File) -> Boolean)? = null) = tryOrNull {
        val directory = File(dirPath)
        val files = directory.walk().toList()

        // The temporary archive is made in the default temp directory, so the archive being
        // written never shows up in the walk of dirPath.
        val tempFile = File.createTempFile("compress_temp_${abs(Random.nextInt())}", ".zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(tempFile))).use { zipOut ->
            zipOut.setLevel(1)
            // A null filter includes every walked path; otherwise only paths for which it returns
            // true are kept.
            files.filter { filter?.invoke(it) != false }
                .forEach { file ->
                    val suffix = if (file.isDirectory) "/" else ""
                    // Entry names are relative to dirPath, so /a/b/c/d.txt under /a/b becomes
                    // "c/d.txt", and directories get a trailing "/".
                    val zipEntryName = file.absolutePath.removePrefix(directory.absolutePath).removePrefix("/")
                    val entry = ZipEntry("${zipEntryName}${suffix}")
                    zipOut.putNextEntry(entry)

                    if (file.isFile) {
                        file.inputStream().use { it.copyTo(zipOut) }
                    }
                }
            zipOut.closeEntry()
        }

        // The archive lands inside dirPath itself, named zipName plus ".zip".
        val toZipFilePath = File("$dirPath/$zipName.zip")
        copyFileTo(tempFile.absolutePath, toZipFilePath.absolutePath)
        // The result is the size in megabytes of the archive just written.
        getListFileToSizeMb(toZipFilePath.absolutePath).sumOf { it.second }
    } ?: -1.0

    fun compressFile(srcFilePath: String, targetFilePath: String) {
        val tempFile = File.createTempFile("compress_temp_${abs(Random.nextInt())}", ".zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(tempFile))).use { zipOut ->
            val compressName = File(targetFilePath).nameWithoutExtension
            // The single entry is named after the target's base name, so a target "/x/log.zip"
            // holds "log.txt"; if the source is not a regular file the entry is left empty.
            val entry = ZipEntry("$compressName.txt")
            zipOut.putNextEntry(entry)
            val srcFile = File(srcFilePath)

            if (srcFile.isFile) {
                srcFile.inputStream().use { it.copyTo(zipOut) }
            }
            zipOut.closeEntry()
        }
        copyFileTo(tempFile.absolutePath, targetFilePath)
    }

    fun delete(path: String) {
        val file = File(path)
        if (file.isDirectory) {
            file.deleteRecursively()
            file.delete()
        } else {
            file.delete()
        }
    }
}
