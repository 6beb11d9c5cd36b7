package remote;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract;

/**
 * Wraps a cursor read from another (Knox) user's contacts provider. The caller sees only
 * columnNames, which may be fewer than the wrapped cursor's columns when id columns were added to
 * the remote projection; the columns at idIndices are moved into the enterprise id range
 * (ContactsContract.Contacts.ENTERPRISE_CONTACT_ID_BASE + id), so they cannot be taken for local
 * ids.
 */
public final class ColumnMappedCursor extends CursorWrapper {
    public final String[] columnNames;
    public final int[] idIndices;
    public final int userId;
    public final UriMatcher uriMatcher;

    public ColumnMappedCursor(Cursor cursor, String[] columnNames, int[] idIndices, int userId, UriMatcher uriMatcher) {
        super(cursor);
        this.columnNames = columnNames;
        this.idIndices = idIndices;
        this.userId = userId;
        this.uriMatcher = uriMatcher;
    }

    private boolean isIdColumn(int columnIndex) {
        for (int index : this.idIndices) {
            if (index == columnIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.columnNames[columnIndex];
    }

    @Override
    public int getColumnIndex(String columnName) {
        for (int i = 0; i < this.columnNames.length; i++) {
            if (this.columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public long getLong(int columnIndex) {
        long value = super.getLong(columnIndex);
        // A null id stays null-like (0) instead of being moved into the enterprise range.
        if (isIdColumn(columnIndex) && !super.isNull(columnIndex)) {
            return ContactsContract.Contacts.ENTERPRISE_CONTACT_ID_BASE + value;
        }
        return value;
    }

    @Override
    public int getInt(int columnIndex) {
        return isIdColumn(columnIndex) ? (int) getLong(columnIndex) : super.getInt(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        if (isIdColumn(columnIndex) && !super.isNull(columnIndex)) {
            return String.valueOf(getLong(columnIndex));
        }
        return super.getString(columnIndex);
    }
}
