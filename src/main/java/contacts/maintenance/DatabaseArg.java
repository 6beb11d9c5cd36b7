/*
 * Value object that bundles two possibly null databases with the maintenance action to run.
 * MaintenanceModeUpdater receives it as its task argument.
 */
package contacts.maintenance;

import android.database.sqlite.SQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseArg {
    public final SQLiteDatabase callsDb;
    public final SQLiteDatabase contactsDb;
    public final MaintenanceMode type;

    public DatabaseArg(SQLiteDatabase sQLiteDatabase, SQLiteDatabase sQLiteDatabase2, MaintenanceMode maintenanceMode) {
        this.callsDb = sQLiteDatabase;
        this.contactsDb = sQLiteDatabase2;
        this.type = maintenanceMode;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DatabaseArg)) {
            return false;
        }
        DatabaseArg databaseArg = (DatabaseArg) obj;
        // The databases are compared with areEqual so that two nulls match, and the enum type is
        // compared by reference.
        return Intrinsics.areEqual(this.callsDb, databaseArg.callsDb) && Intrinsics.areEqual(this.contactsDb, databaseArg.contactsDb) && this.type == databaseArg.type;
    }

    public final int hashCode() {
        SQLiteDatabase sQLiteDatabase = this.callsDb;
        // Null databases hash as 0. type must be non-null, or hashCode throws.
        int iHashCode = (sQLiteDatabase == null ? 0 : sQLiteDatabase.hashCode()) * 31;
        SQLiteDatabase sQLiteDatabase2 = this.contactsDb;
        return this.type.hashCode() + ((iHashCode + (sQLiteDatabase2 != null ? sQLiteDatabase2.hashCode() : 0)) * 31);
    }

    public final String toString() {
        return "DatabaseArg(callsDb=" + this.callsDb + ", contactsDb=" + this.contactsDb + ", type=" + this.type + ")";
    }
}
