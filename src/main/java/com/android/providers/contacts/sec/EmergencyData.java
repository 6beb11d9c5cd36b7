/*
 * Holds one contact-style record rebuilt from a JSON object and serves it as a cursor row. The
 * constructor walks the object's keys, turns each key into a position in columnNames and passes it
 * to setValue, which parses numeric fields from text. getValue reads by the same position, and
 * addColumns adds one cell per requested column name to a MatrixCursor row in the order given. The
 * order of columnNames, setValue and getValue must agree: "data15", for example, is position 17 in
 * all three. Keys or columns not in the list map to -1 and are ignored on write and read back as
 * null.
 */
package com.android.providers.contacts.sec;

import android.database.MatrixCursor;
import android.util.Base64;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyData {
    public long _id;
    public String data1;
    public String data10;
    public String data11;
    /**
     * Holds the data15 value as Base64 text exactly as it arrived in JSON; getValue turns it back
     * into bytes.
     */
    public String data15Base64;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String display_name;
    public String display_name_alt;
    public int default_emergency;
    public int emergency_order;
    public String mimetype;
    public long mimetype_id;
    public long photo_id;
    /**
     * A column's index in this list is the case number used by both switches, e.g. "photo_id" is 3
     * and "emergency_order" is 19.
     */
    public final List<String> columnNames = Arrays.asList(new String[]{"_id", "display_name", "display_name_alt", "photo_id", "mimetype", "mimetype_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data15", "default_emergency", "emergency_order"});

    public EmergencyData(JSONObject jsonObject) {
        JSONArray names = jsonObject.names();
        // names() is null for an object with no keys, so the record keeps its defaults: numeric
        // fields stay 0 and strings stay null.
        if (names == null) {
            CpLog.c("EmergencyData", "invalid json object");
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            try {
                String string = names.getString(i);
                // Each value is cast to String, so a non-string JSON value throws
                // ClassCastException, and unparsable numeric text throws NumberFormatException;
                // neither is caught here. Example: "photo_id":"42" sets photo_id to 42, while an
                // unknown key "foo" gives index -1 and changes nothing.
                setValue(this.columnNames.indexOf(string), (String) jsonObject.get(string));
            } catch (JSONException e) {
                // A JSONException affects only the current key; the loop goes on with the rest.
                e.printStackTrace();
            }
        }
    }

    private void addColumn(MatrixCursor.RowBuilder rowBuilder, String column) {
        // An unknown column yields index -1 and a null cell, so the row still gets exactly one
        // value per requested column and stays aligned with the cursor's column names.
        rowBuilder.add(getValue(this.columnNames.indexOf(column)));
    }

    /**
     * columns should be the same array the MatrixCursor was built with, since values are added
     * positionally in this order.
     */
    public void addColumns(String[] columns, MatrixCursor.RowBuilder rowBuilder) {
        Arrays.stream(columns).forEach(column -> addColumn(rowBuilder, column));
    }

    public int getDefaultEmergency() {
        return this.default_emergency;
    }

    /**
     * Numeric fields come back boxed; fields never set from JSON read as 0.
     */
    public Object getValue(int index) {
        switch (index) {
            case 0:
                return Long.valueOf(this._id);
            case 1:
                return this.display_name;
            case 2:
                return this.display_name_alt;
            case 3:
                return Long.valueOf(this.photo_id);
            case 4:
                return this.mimetype;
            case 5:
                return Long.valueOf(this.mimetype_id);
            case 6:
                return this.data1;
            case 7:
                return this.data2;
            case 8:
                return this.data3;
            case 9:
                return this.data4;
            case 10:
                return this.data5;
            case 11:
                return this.data6;
            case 12:
                return this.data7;
            case 13:
                return this.data8;
            case 14:
                return this.data9;
            case 15:
                return this.data10;
            case 16:
                return this.data11;
            case 17:
                // Flag 0 is Base64.DEFAULT; the cursor receives a byte array, or null when no
                // data15 was stored.
                return this.data15Base64 == null ? null : Base64.decode(this.data15Base64, 0);
            case 18:
                return Integer.valueOf(this.default_emergency);
            case 19:
                return Integer.valueOf(this.emergency_order);
            default:
                return null;
        }
    }

    /**
     * Numeric cases parse the text and throw NumberFormatException for null or non-numeric input;
     * string cases store the value as is.
     */
    public void setValue(int index, String value) {
        switch (index) {
            case 0:
                this._id = Long.parseLong(value);
                return;
            case 1:
                this.display_name = value;
                return;
            case 2:
                this.display_name_alt = value;
                return;
            case 3:
                this.photo_id = Long.parseLong(value);
                return;
            case 4:
                this.mimetype = value;
                return;
            case 5:
                this.mimetype_id = Long.parseLong(value);
                return;
            case 6:
                this.data1 = value;
                return;
            case 7:
                this.data2 = value;
                return;
            case 8:
                this.data3 = value;
                return;
            case 9:
                this.data4 = value;
                return;
            case 10:
                this.data5 = value;
                return;
            case 11:
                this.data6 = value;
                return;
            case 12:
                this.data7 = value;
                return;
            case 13:
                this.data8 = value;
                return;
            case 14:
                this.data9 = value;
                return;
            case 15:
                this.data10 = value;
                return;
            case 16:
                this.data11 = value;
                return;
            case 17:
                this.data15Base64 = value;
                return;
            case 18:
                this.default_emergency = Integer.parseInt(value);
                return;
            case 19:
                this.emergency_order = Integer.parseInt(value);
                return;
            default:
                return;
        }
    }
}
