package app.calllog;

import android.content.ContentValues;

/**
 * The parts of one structured name row: prefix (data4), given (data2), middle (data5), family
 * (data3), suffix (data6), the phonetic parts (data7 to data9) and the two name styles (data10,
 * data11).
 */
public final class NameParts {
    /** How the parts were obtained: 0 for a name split or read from a row. */
    public final int kind;

    public String prefix;
    public String givenName;
    public String middleName;
    public String familyName;
    public String suffix;
    public int searchMode;
    public String phoneticFamily;
    public String phoneticMiddle;
    public String phoneticGiven;
    public int phoneticType;

    public NameParts(int kind) {
        this.kind = kind;
    }

    /** Puts value under key unless value is null, so an absent part leaves the column alone. */
    public static void putValue(ContentValues values, String key, String value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    public void loadFrom(ContentValues values) {
        prefix = values.getAsString("data4");
        givenName = values.getAsString("data2");
        middleName = values.getAsString("data5");
        familyName = values.getAsString("data3");
        suffix = values.getAsString("data6");
        Integer style = values.getAsInteger("data10");
        searchMode = style != null ? style : 0;
        phoneticFamily = values.getAsString("data9");
        phoneticMiddle = values.getAsString("data8");
        phoneticGiven = values.getAsString("data7");
        Integer phoneticStyle = values.getAsInteger("data11");
        phoneticType = phoneticStyle != null ? phoneticStyle : 0;
    }
}
