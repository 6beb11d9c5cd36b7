/*
 * Holds one row of emergency-contact data rebuilt from a JSON object whose keys are column names,
 * and writes it back out as a MatrixCursor row. The constructor looks each key up in columnNames
 * and passes its position and string value to setField, which stores it in the matching field.
 * fillRow then feeds each projected column to a RowConsumer built over this object.
 */
package emergency;

import android.database.MatrixCursor;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.calllog.log.AppLog;
import rows.RowConsumer;

public final class EmergencyData {
    
    public long contactId;
    public String displayName;
    public String displayNameAlt;
    public long photoId;
    public String mimetype;
    public long mimetypeId;
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    public String data11;
    public String data15;
    public int defaultEmergency;
    public int emergencyOrder;
    /**
     * Positions in this list are the case numbers in setField, so a column must be added or moved
     * in both places; for example, "data15" sits at 17.
     */
    public final List columnNames = Arrays.asList("_id", "display_name", "display_name_alt", "photo_id", "mimetype", "mimetype_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data15", "default_emergency", "emergency_order");
    
    /**
     * An object with no keys makes names null, which is logged and leaves every field at its
     * default. A key not in columnNames gives index -1, which setField ignores. Each value must be
     * a JSON string to pass the cast; a JSONException is printed and the loop moves on to the next
     * key.
     */
    public EmergencyData(JSONObject json) {
        JSONArray names = json.names();
        if (names == null) {
            AppLog.error("EmergencyData", "invalid json object");
            return;
        }
        int count = names.length();
        int i = 0;
        while (i < count) {
            try {
                String key = names.getString(i);
                int index = this.columnNames.indexOf(key);
                String value = (String) json.get(key);
                this.setField(index, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            i++;
        }
    }
    
    /**
     * The contact id, photo id, mimetype id, default_emergency and emergency_order are parsed from
     * the string, so a non-numeric value throws NumberFormatException here. Any index without a
     * case, including -1, changes nothing.
     */
    public final void setField(int index, String value) {
        switch (index) {
            case 0:
                this.contactId = Long.parseLong(value);
                break;
            case 1:
                this.displayName = value;
                break;
            case 2:
                this.displayNameAlt = value;
                break;
            case 3:
                this.photoId = Long.parseLong(value);
                break;
            case 4:
                this.mimetype = value;
                break;
            case 5:
                this.mimetypeId = Long.parseLong(value);
                break;
            case 6:
                this.data1 = value;
                break;
            case 7:
                this.data2 = value;
                break;
            case 8:
                this.data3 = value;
                break;
            case 9:
                this.data4 = value;
                break;
            case 10:
                this.data5 = value;
                break;
            case 11:
                this.data6 = value;
                break;
            case 12:
                this.data7 = value;
                break;
            case 13:
                this.data8 = value;
                break;
            case 14:
                this.data9 = value;
                break;
            case 15:
                this.data10 = value;
                break;
            case 16:
                this.data11 = value;
                break;
            case 17:
                this.data15 = value;
                break;
            case 18:
                this.defaultEmergency = Integer.parseInt(value);
                break;
            case 19:
                this.emergencyOrder = Integer.parseInt(value);
                break;
        }
    }
    
    /**
     * Each projection entry, in order, goes to the RowConsumer, which decides what is added to
     * builder.
     */
    public final void fillRow(String[] projection, MatrixCursor.RowBuilder builder) {
        RowConsumer rowConsumer = new RowConsumer(this, builder, 1);
        Arrays.stream(projection).forEach(rowConsumer);
    }
}
