package app.trash

import android.database.sqlite.SQLiteDatabase

suspend fun TrashIndexCheck(holder: () -> SQLiteDatabase) {
    val stateFlow = TrashStateFlow.trashState
    val statement = holder()
        .compileStatement("SELECT EXISTS (SELECT raw_contact_id from trash_search_index)")
    // Emits true when trash_search_index has no rows, because EXISTS then gives 0.
    stateFlow.emit(statement != null && statement.simpleQueryForLong() == 0L)
}
