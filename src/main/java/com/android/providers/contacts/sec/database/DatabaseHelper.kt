/*
 * Adds Cursor extensions that read a column by name and return null when getColumnIndex reports -1
 * for a missing column.
 */
package com.android.providers.contacts.sec.database

import android.database.Cursor

class DatabaseHelper {
    companion object {
        fun Cursor.getString(columnName: String): String? {
            return getColumnIndex(columnName)
                .takeIf { it != -1 }
                ?.let {
                    // Here getString gets an Int, so it calls Cursor's own index-based method
                    // instead of recursing into this extension.
                    getString(it)
                }
        }

        fun Cursor.getInt(columnName: String): Int? {
            return getColumnIndex(columnName)
                .takeIf { it != -1 }
                ?.let {
                    getInt(it)
                }
        }
    }
}
