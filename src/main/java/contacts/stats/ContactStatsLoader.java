/*
 * Builds a statistics map for one contacts database. Plain counts come from single-value queries.
 * Per-account and per-contact breakdowns come from the shared SqlQuery texts, and their rows are
 * passed to collector objects that fill nested maps. Account types found in knownProcessAndAccount
 * are replaced by their mapped names, and the LinkedHashMap result keeps a fixed key order.
 */
package contacts.stats;

import app.logging.Attempts;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;


import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContactStatsLoader {
    /**
     * Each query string is built only on the first getValue and is reused after that.
     */
    public static final Lazy DEFAULT_TRASH_QUERY;
    public static final Lazy TRASH_COUNTS_QUERY;
    public static final Lazy ACCOUNT_TYPE_QUERY;
    public static final Lazy CALL_LOG_QUERY;
    public final Function0 database;
    public final Function0 profileDb;
    public final Function0 saProfileDb;
    public final Function0 callLogDb;
    public final Map knownProcessAndAccount;
    public final Function0 knownContactsCount;

    static {
        DEFAULT_TRASH_QUERY = LazyKt.lazy(SqlQuery.DEFAULT_TRASH_BY_TYPE);
        TRASH_COUNTS_QUERY = LazyKt.lazy(SqlQuery.TRASH_COUNTS);
        ACCOUNT_TYPE_QUERY = LazyKt.lazy(SqlQuery.ACCOUNT_TYPE_COUNTS);
        CALL_LOG_QUERY = LazyKt.lazy(SqlQuery.CALL_LOG_COUNTS);
    }

    /**
     * Only knownProcessAndAccount is checked for null; the database suppliers are stored as given.
     */
    public ContactStatsLoader(Function0 database, Function0 profileDb, Function0 saProfileDb, Function0 callLogDb, Map knownProcessAndAccount, Function0 knownContactsCount) {
        Intrinsics.checkNotNullParameter(knownProcessAndAccount, "knownProcessAndAccount");
        this.database = database;
        this.profileDb = profileDb;
        this.saProfileDb = saProfileDb;
        this.callLogDb = callLogDb;
        this.knownProcessAndAccount = knownProcessAndAccount;
        this.knownContactsCount = knownContactsCount;
    }

    /**
     * Gathers contact, raw contact, data and trash counts of the given database.
     * A non-null {@code knownContacts} is used instead of counting the contacts.
     */
    public final LinkedHashMap countContactStats(SQLiteDatabase sQLiteDatabase, Long knownContacts) {
        long longValue;
        if (knownContacts != null) {
            longValue = knownContacts.longValue();
        } else {
            longValue = DatabaseUtils.longForQuery(sQLiteDatabase, "select count(_id) from view_contacts;", null);
        }
        long simpleQueryForLong = DatabaseUtils.longForQuery(sQLiteDatabase, "select count(_id) from view_raw_contacts;", null);
        long simpleQueryForLong2 = DatabaseUtils.longForQuery(sQLiteDatabase, "select count(_id) from view_data;", null);
        // Each count query returns a single long. Rows with sec_in_trash value 1 feed the "trash"
        // entry, and rows with value 3 feed the "trash_sync" entry.
        long simpleQueryForLong3 = DatabaseUtils.longForQuery(sQLiteDatabase, "select count(_id) from raw_contacts where sec_in_trash = 1", null);
        long simpleQueryForLong4 = DatabaseUtils.longForQuery(sQLiteDatabase, "select count(_id) from raw_contacts where sec_in_trash = 3", null);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        LinkedHashMap linkedHashMap3 = new LinkedHashMap();
        // Fills the "account" map with keys of the form "<type>(<account id>)" and the counts of
        // non-deleted raw contacts, with 0 for accounts that have none.
        Attempts.forEachRow((String) ACCOUNT_TYPE_QUERY.getValue(), sQLiteDatabase, new TrashAccountCollector(this, linkedHashMap));
        // Fills the "aggregated" map. Each key is the bracketed list of account ids of one
        // contact's raw contacts, and its value is the number of contacts with that list; for
        // example, two contacts each linked to accounts 1 and 2 give "[1,2]" → "2".
        Attempts.forEachRow((String) TRASH_COUNTS_QUERY.getValue(), sQLiteDatabase, new CursorMapCollector(linkedHashMap2, 1));
        // Fills "trash_acc" with the counts of raw contacts that have sec_in_trash = 1, keyed by
        // account type or its mapped name.
        Attempts.forEachRow((String) DEFAULT_TRASH_QUERY.getValue(), sQLiteDatabase, new TrashAccountCollector(linkedHashMap3, this));
        LinkedHashMap linkedHashMap4 = new LinkedHashMap();
        linkedHashMap4.put("contacts", Long.valueOf(longValue));
        linkedHashMap4.put("raw_contacts", Long.valueOf(simpleQueryForLong));
        linkedHashMap4.put("data", Long.valueOf(simpleQueryForLong2));
        linkedHashMap4.put("account", linkedHashMap);
        linkedHashMap4.put("aggregated", linkedHashMap2);
        linkedHashMap4.put("trash", Long.valueOf(simpleQueryForLong3));
        linkedHashMap4.put("trash_acc", linkedHashMap3);
        linkedHashMap4.put("trash_sync", Long.valueOf(simpleQueryForLong4));
        // Only the file name of the database path is stored, not its directory.
        linkedHashMap4.put("database", new File(sQLiteDatabase.getPath()).getName());
        return linkedHashMap4;
    }
}
