package app.trash

import android.database.sqlite.SQLiteDatabase
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// A suspend block run by TrashStateFlow; completion is null for a block not yet started.
class TrashIndexCheck(private val holder: () -> SQLiteDatabase, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stateFlow = TrashStateFlow.trashState
        val statement = holder()
            .compileStatement("SELECT EXISTS (SELECT raw_contact_id from trash_search_index)")
        // Emits true when trash_search_index has no rows, because EXISTS then gives 0.
        try {
            stateFlow.emit(statement != null && statement.simpleQueryForLong() == 0L)
        } finally {
            statement?.close()
        }
    }
}
