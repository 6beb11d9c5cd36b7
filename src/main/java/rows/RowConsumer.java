package rows;

import android.database.MatrixCursor;
import android.util.Base64;

import emergency.EmergencyData;

import java.util.function.Consumer;

/**
 * Adds the value of each column it is given to one cursor row (kind 1: an EmergencyData row, see
 * EmergencyData.fillRow). A column the record does not know adds a null cell, so the row keeps one
 * cell per requested column; data15 is added as the bytes decoded from its Base64 text.
 */
public final class RowConsumer implements Consumer<String> {
    public final EmergencyData data;
    public final MatrixCursor.RowBuilder builder;
    public final int kind;

    public RowConsumer(EmergencyData data, MatrixCursor.RowBuilder builder, int kind) {
        this.data = data;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void accept(String column) {
        builder.add(getValue(column));
    }

    private Object getValue(String column) {
        switch (data.columnNames.indexOf(column)) {
            case 0:
                return Long.valueOf(data.contactId);
            case 1:
                return data.displayName;
            case 2:
                return data.displayNameAlt;
            case 3:
                return Long.valueOf(data.photoId);
            case 4:
                return data.mimetype;
            case 5:
                return Long.valueOf(data.mimetypeId);
            case 6:
                return data.data1;
            case 7:
                return data.data2;
            case 8:
                return data.data3;
            case 9:
                return data.data4;
            case 10:
                return data.data5;
            case 11:
                return data.data6;
            case 12:
                return data.data7;
            case 13:
                return data.data8;
            case 14:
                return data.data9;
            case 15:
                return data.data10;
            case 16:
                return data.data11;
            case 17:
                return data.data15 == null ? null : Base64.decode(data.data15, 0);
            case 18:
                return Integer.valueOf(data.defaultEmergency);
            case 19:
                return Integer.valueOf(data.emergencyOrder);
            default:
                return null;
        }
    }
}
