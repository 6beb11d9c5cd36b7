package app.calllog;

import android.accounts.Account;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface;
import com.android.providers.contacts.util.sec.SecCallLogUtils;

import java.util.List;

/**
 * The query helpers' window onto the contacts provider (ContactsQueryHelper, ContactsQueries,
 * ContactsProjectionMaps): each member only forwards to the provider helper, its provider or its
 * database helper. ContactsProviderHelper creates it in a field initializer, before its provider
 * is set, so the provider is always read through the helper at call time.
 */
public final class BatchNotifier implements ContactsProvider2Interface {
    public final ContactsProviderHelper helper;
    public boolean dirty;

    public BatchNotifier(ContactsProviderHelper helper) {
        this.helper = helper;
    }

    private ContactsProvider provider() {
        return this.helper.mProvider;
    }

    /** True when the uri asks for the emergency rows ("emergency" query parameter). */
    public static boolean hasEmergencyType(Uri uri) {
        return ContactsProvider.readBooleanQueryParameter(uri, "emergency");
    }

    /** The emergency type asked for ("defaultId" query parameter), or null. */
    public static String getEmergencyType(Uri uri) {
        return uri.getQueryParameter("defaultId");
    }

    /** The mimetype id of group memberships, as text for the SQL the callers build. */
    @Override
    public String getGroupMembershipMimeTypeId() {
        return String.valueOf(this.helper.getDatabaseHelper().getMimeTypeId("vnd.android.cursor.item/group_membership"));
    }

    /**
     * Sets the contacts tables on the builder (the eight-argument setContactsTables with the
     * caller's directory and flags); it adds no where clause.
     */
    public void setContactsTables(SQLiteQueryBuilder qb, Uri uri, String[] projection, long directoryId,
            boolean isEmailsUri, boolean directory) {
        setContactsTables(qb, uri, projection, false, directoryId, false, isEmailsUri, directory);
    }

    /** A new array with the value first, then the given arguments (none when args is null). */
    public String[] prependSelectionArg(String value, String[] args) {
        if (args == null) {
            return new String[]{value};
        }
        String[] result = new String[args.length + 1];
        result[0] = value;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }

    /** The contact of the raw contact, or 0 when the raw contact is not there. */
    @Override
    public long getContactIdOf(long rawContactId) {
        return getContactIdOf(this.helper.getDatabaseHelper().getReadableDatabase(), rawContactId);
    }

    private static long getContactIdOf(SQLiteDatabase db, long rawContactId) {
        try (Cursor cursor = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id=?",
                new String[]{String.valueOf(rawContactId)})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    @Override
    public void applyContactsTables(SQLiteQueryBuilder qb, Uri uri, String[] projection, boolean directory) {
        provider().applyContactsTables(qb, uri, projection, directory);
    }

    /**
     * Sets the contacts view as the tables; the callers add their own where clauses after it, so
     * this adds none.
     */
    @Override
    public void setContactsTables(SQLiteQueryBuilder qb, Uri uri, String[] projection, boolean callerIsSyncAdapter,
            long accountId, boolean isAccountUri, boolean isEmailsUri, boolean directory) {
        provider().applyContactsTables(qb, uri, projection, directory);
    }

    @Override
    public boolean isPhoneNumber(String number) {
        return ContactsProvider.isPhoneNumber(number);
    }

    @Override
    public String getQueryParameter(Uri uri, String key) {
        return uri.getQueryParameter(key);
    }

    @Override
    public long getPhoneMimeTypeId() {
        return this.helper.getDatabaseHelper().getMimeTypeIdForPhone();
    }

    /**
     * Always appends one condition, so callers may go on with " AND ...": the contacts of the
     * accounts the uri names (account_name/account_type), none when those accounts are not
     * there, or every contact when the uri names no account.
     */
    @Override
    public void appendAccountFilter(SQLiteQueryBuilder qb, long directoryId, Uri uri) {
        List<Account> accounts = SecCallLogUtils.getAccounts(uri);
        if (accounts.isEmpty()) {
            qb.appendWhere("1");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Account account : accounts) {
            Long accountId = getAccountId(account);
            if (accountId != null) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(accountId.longValue());
            }
        }
        qb.appendWhere(ids.length() == 0 ? "0"
                : "_id IN (SELECT contact_id FROM raw_contacts WHERE account_id IN (" + ids + "))");
    }

    @Override
    public void appendSearchIndexClause(StringBuilder sb, String filter) {
        this.helper.appendSearchIndexClause(sb, filter);
    }

    @Override
    public long getEmailMimeTypeId() {
        return this.helper.getDatabaseHelper().getMimeTypeIdForEmail();
    }

    /** Set by the query helpers when a write should count as a change to sync; see dirty. */
    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The id of the account (no data set) in the accounts table, or null when it has none. */
    @Override
    public Long getAccountId(Account account) {
        SQLiteDatabase db = this.helper.getDatabaseHelper().getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT _id FROM accounts WHERE account_name=? AND account_type=? AND data_set IS NULL",
                new String[]{account.name, account.type})) {
            return cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
        }
    }

    @Override
    public String[] prependSelectionArg(String[] selectionArgs, String value) {
        return prependSelectionArg(value, selectionArgs);
    }

    @Override
    public boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        return uri.getBooleanQueryParameter(key, defaultValue);
    }

    @Override
    public String getContactView(boolean restricted) {
        return this.helper.getDatabaseHelper().views.getContactView(restricted);
    }

    /** The groups view, under the name the vendor queries use for it. */
    @Override
    public String getGroupsViewName() {
        return "view_groups";
    }

    @Override
    public String getAuthority() {
        return provider().authority;
    }

    /** setDirty under the name the background task uses for the profile's flag. */
    public void setPending(boolean pending) {
        setDirty(pending);
    }
}
