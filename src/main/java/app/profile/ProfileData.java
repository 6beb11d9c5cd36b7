/*
 * Holds one profile row as 23 strings addressed by column name, fills them from a JSON object's
 * keys and copies chosen columns into a MatrixCursor row. Each name is turned into a slot with
 * columnNames.indexOf, so loadFromJson, getValue(String) and addColumnValues all depend on the
 * list and the array lining up.
 */
package app.profile;

import android.database.MatrixCursor;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileData {
    /**
     * Order and length must match values, because each value sits at its column's index.
     * display_name_alt is the second name the cache writer stores with display_name.
     */
    public final List<String> columnNames = Arrays.asList("mimetype", "mimetype_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12", "data13", "data14", "data15", "is_primary", "is_super_primary", "display_name", "status_message", "photo_id", "display_name_alt");
    /**
     * Slots start as null, so a column absent from the JSON reads back as null and is added to the
     * cursor as null.
     */
    public final String[] values = new String[23];

    public ProfileData(JSONObject json) {
        loadFromJson(json);
    }

    private void addColumnValue(MatrixCursor.RowBuilder builder, String column) {
        builder.add(getValue(this.columnNames.indexOf(column)));
    }

    public int indexOfColumn(String column) {
        return this.columnNames.indexOf(column);
    }

    public final String getValue(int index) {
        return this.values[index];
    }

    public String getValue(String column) {
        return getValue(indexOfColumn(column));
    }

    public void setValue(int index, String value) {
        this.values[index] = value;
    }

    public final void loadFromJson(JSONObject json) {
        JSONArray names = json.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                try {
                    String name = names.getString(i);
                    // Keys are matched by name, so their order in the object does not matter; a
                    // JSONException on one key is printed and the loop moves on to the next key.
                    setValue(this.columnNames.indexOf(name), (String) json.get(name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addColumnValues(String[] columns, MatrixCursor.RowBuilder builder) {
        // Values are appended in the order of the columns array, which must follow the column
        // order the cursor was built with; a column named twice is added twice.
        Arrays.stream(columns).forEach(column -> addColumnValue(builder, column));
    }
}
