package app.calllog;

import android.database.sqlite.SQLiteDatabase;

import emergency.LongTransform;

/**
 * The look-up that ContactsTaskManager.cleanEmergencyNumbers refreshes the emergency rows with:
 * a phone data id to the contact it belongs to (0 when the row is gone). Kind 0 serves the
 * emergency list (emergency, emergency/#), kind 1 the primary phones (emergency/primary_phones);
 * both read the contacts database of the current thread.
 */
public final class EmergencyTask implements LongTransform {
    public final EmergencyQueries queries;
    public final int kind;

    public EmergencyTask(EmergencyQueries queries, int kind) {
        this.queries = queries;
        this.kind = kind;
    }

    @Override
    public long transform(long dataId) {
        SQLiteDatabase db = this.queries.provider.getThreadDbHelper().getReadableDatabase();
        return this.queries.contactIdForData(db, dataId);
    }
}
