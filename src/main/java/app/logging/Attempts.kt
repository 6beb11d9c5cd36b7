@file:JvmName("Attempts")

package app.logging

// The two call helpers the logging files call as AnalyticsUtils.retry and R0.d_2.M
// (AnalyticsUtils.runOrNull); that file does not build yet, so they stand here for the logging stack.

/** Runs block up to maxAttempts times; each failure goes to onError. Null once all attempts failed. */
fun retry(maxAttempts: Long, block: () -> Any?, onError: (Throwable) -> Unit): Any? {
    var attempt = 0L
    while (attempt < maxAttempts) {
        try {
            return block()
        } catch (th: Throwable) {
            onError(th)
            attempt += 1L
        }
    }
    return null
}

/** The block's value, or null when it throws. */
fun runOrNull(block: () -> Any?): Any? = runCatching { block() }.getOrNull()

/** Runs sql on database and hands each row to action; the cursor is closed afterwards. */
fun forEachRow(sql: String, database: android.database.sqlite.SQLiteDatabase, action: (android.database.Cursor) -> Any?) {
    database.rawQuery(sql, null)?.use { cursor ->
        while (cursor.moveToNext()) {
            action(cursor)
        }
    }
}
