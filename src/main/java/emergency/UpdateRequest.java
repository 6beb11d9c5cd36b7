/*
 * Fixed pair of a database and a scope code that EmergencyDataUpdateTask reads; a scope above 2
 * selects profile data.
 */
package emergency;

import android.database.sqlite.SQLiteDatabase;

public final class UpdateRequest {
    
    public final SQLiteDatabase database;
    public final int accountScope;
    
    public UpdateRequest(SQLiteDatabase db, int code) {
        this.database = db;
        this.accountScope = code;
    }
}
