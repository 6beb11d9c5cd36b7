/*
 * Builds a plain-text diagnostic snapshot with four sections: CSC feature fields read by
 * reflection, a database corruption check, the size of each database file, and a row count per
 * mimetype taken from the contacts database. Each call lists the databases folder and runs a
 * grouped query, so it does disk work every time.
 */
package com.android.providers.contacts.sec.eventlog.datasource

import android.database.sqlite.SQLiteDatabase
import com.android.providers.contacts.sec.eventlog.util.formatDecimal
import com.android.providers.contacts.util.sec.ApplicationUtil
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils
import java.io.File

class SnapshotDataSource {
    fun getSnapshotText(contactsDb: SQLiteDatabase): String {
        // Reads every declared field of the CSC utility instance except TAG and names containing
        // jacoco, forcing access, and prints one line per field: the name padded to 40, a tab, =,
        // a tab, then the value.
        val cscText = LoadCscFeatureUtils.getInstance().let { cscUtils ->
            LoadCscFeatureUtils.getInstance().javaClass.declaredFields.filter { field ->
                field.name !="TAG" && !field.name.contains("jacoco")
            }.map { field ->
                field.isAccessible = true
                Pair(field.name, field.get(cscUtils))
            }.joinToString("\n") { (name, value) ->
                val nameWidth = 40
                "${name.padEnd(nameWidth)}\t=\t$value"
            }
        }

        val path = "${ApplicationUtil.context.dataDir.absolutePath}/databases"
        // listFiles returns null if the folder is missing, which gives an empty list, "No problem"
        // and an empty size section.
        val databases = File(path).listFiles()?.map { it.absolutePath } ?: emptyList()
        // If any path contains db.corrupt, the section lists every database path, not only the
        // corrupt ones.
        val corruptedText = if (databases.any { it.contains("db.corrupt") }) databases.joinToString("\n") else "No problem"

        // Size is bytes divided by 1048576, so 3145728 bytes gives 3.0 before formatDecimal.
        val dbFileSizeText = databases.map { File(it) }.joinToString("\n") { file ->
            val sizeMb = file.length().toFloat() / (1024 * 1024.0)
            "${file.name.padEnd(25)}\t=\t${formatDecimal(sizeMb)} Mb"
        }

        // The cursor is closed by use, and a null cursor leaves this section empty.
        val mimeTypeInfoText = contactsDb.rawQuery(
            "select mimetype,mimetype_id,count(mimetype) from view_data group by mimetype", null
        )?.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor else null }.map { cur ->
                "${(cur.getString(0) + "(" + cur.getString(1) + ")").padEnd(55)} = ${cur.getString(2)}\n" }.joinToString("")
        } ?: ""

        // trimMargin strips whitespace up to each leading | and drops the blank first and last
        // lines.
        val snapshotText = """
            |--------------------------- CSC features ---------------------------
            |${cscText}
            |--------------------------- DB corrupted ---------------------------
            |${corruptedText}
            |------------------------- Size of databases ------------------------
            |${dbFileSizeText}
            |------------------------- Count mimetypes ------------------------
            |${mimeTypeInfoText}
        """.trimMargin()
        return snapshotText
    }
}
