package app.calllog;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Keeps the formatted address (data1) and the structured columns of a postal address row in
 * step: street data4, po box data5, neighborhood data6, city data7, region data8, postcode
 * data9, country data10.
 */
public final class PostalSplitter {
    public final Locale locale;

    public PostalSplitter() {
        this(Locale.getDefault());
    }

    public PostalSplitter(Locale locale) {
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /**
     * Builds data1 from the structured columns, one line each for street, po box and
     * neighborhood, then "city, region postcode", then country; null when all are empty.
     */
    public String join(ContentValues values) {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, values.getAsString("data4"));
        appendLine(sb, values.getAsString("data5"));
        appendLine(sb, values.getAsString("data6"));
        String city = values.getAsString("data7");
        String region = values.getAsString("data8");
        String postcode = values.getAsString("data9");
        StringBuilder line = new StringBuilder();
        if (!TextUtils.isEmpty(city)) {
            line.append(city);
        }
        if (!TextUtils.isEmpty(region)) {
            if (line.length() != 0) {
                line.append(", ");
            }
            line.append(region);
        }
        if (!TextUtils.isEmpty(postcode)) {
            if (line.length() != 0) {
                line.append(' ');
            }
            line.append(postcode);
        }
        appendLine(sb, line.toString());
        appendLine(sb, values.getAsString("data10"));
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void appendLine(StringBuilder sb, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (sb.length() != 0) {
            sb.append('\n');
        }
        sb.append(line.trim());
    }

    /** A formatted address given without any structured column is kept whole as the street. */
    public void split(ContentValues values) {
        String formatted = values.getAsString("data1");
        if (!TextUtils.isEmpty(formatted)) {
            values.put("data4", formatted);
        }
    }

    public static boolean hasStructuredColumns(ContentValues values) {
        for (int i = 4; i <= 10; i++) {
            if (!TextUtils.isEmpty(values.getAsString("data" + i))) {
                return true;
            }
        }
        return false;
    }
}
