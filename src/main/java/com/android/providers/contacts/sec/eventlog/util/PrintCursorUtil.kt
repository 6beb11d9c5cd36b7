/*
 * Dumps a cursor's rows to the error log as column : value pairs, followed by its extras, and then
 * restores the cursor's original position. Output is flushed every ten rows, so each log call
 * carries at most ten rows.
 */
package com.android.providers.contacts.sec.eventlog.util

import android.database.Cursor
import com.android.providers.contacts.util.sec.log.CpLog
import java.util.Arrays

object PrintCursorUtil {
    fun printCursor(tag: String,c: Cursor?,astring: Int) {
        var sb = StringBuffer()
        if (c == null) {
            return
        }
        if (c.getCount() == 0) {
            CpLog.e(tag,Arrays.toString(c.columnNames) + " row count = 0 ")
        }
        val p = c.getPosition()
        var count = 0
        // Iteration starts after the cursor's current position, not at its first row.
        while (c.moveToNext()) {
            count++
            val n = c.columnCount
            for (i2 in 0..<n) {
                // Type 4 is Cursor.FIELD_TYPE_BLOB, and blob columns are shown as a placeholder
                // instead of being read as strings.
                if (c.getType(i2) != 4) {
                    sb.append("  ")
                    sb.append(c.getColumnName(i2))
                    sb.append(" : ")
                    sb.append(c.getString(i2))
                }else {
                    sb.append("  ")
                    sb.append(c.getColumnName(i2))
                    sb.append(" : ")
                    sb.append("#BLOB")
                }
            }
            sb = sb.append("\r\n")
            if (count % 10 == 0) {
                CpLog.e(tag,sb.toString())
                sb = StringBuffer()
            }
            // astring caps the number of rows printed, and -1 means no cap; for example, 25 stops
            // after row 25, logging 10, 10 and then 5 rows.
            if (astring != -1 && count >= astring) {
                break
            }
        }

        CpLog.e(tag,sb.toString())

        if (c.extras != null) {
            CpLog.e(tag,c.extras.toString())
        }
        c.moveToPosition(p)
    }

}
