package app.calllog;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.functions.Function0;

/**
 * Hands the trash-state check its database. Kind 0 (the only kind in use): the writable contacts
 * database of the owner, a ContactsProviderHelper.
 */
public final class TrashUpdateTask implements Function0<SQLiteDatabase> {
    public final Object owner;
    public final int kind;

    public TrashUpdateTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public SQLiteDatabase invoke() {
        return ((ContactsProviderHelper) this.owner).getDatabaseHelper().getWritableDatabase();
    }
}
