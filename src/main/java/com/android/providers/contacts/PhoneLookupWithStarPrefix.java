/*
 * Narrows a cursor of phone rows to those whose "number" column matches a looked-up number,
 * copying them into a MatrixCursor. Matching tries normalized equality, then wildcards, then
 * libphonenumber validity for the country. A null number, an SDK below S, or roaming returns the
 * input cursor untouched.
 */
package com.android.providers.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.android.providers.contacts.sec.DocomoUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.TelephonyManagerUtil;
import app.calllog.log.AppLog;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public final class PhoneLookupWithStarPrefix {

    /**
     * Returns true if the numbers are equal after normalization, if either one contains
     * '*' or '#', or if they are the same number and both are valid for the country.
     */
    public static boolean matchesPhoneNumber(
            String number1, String number2, String countryIso) {
        // The cheapest test comes first: equality after PhoneNumberUtils.normalizeNumber, so
        // "(555) 123-4567" matches "555-123-4567".
        if(isSameNormalizedNumber(number1, number2))
            return true;
        // A '*' or '#' in either number matches any other number.
        if(hasWildcard(number1) || hasWildcard(number2))
            return true;
        return PhoneNumberUtils.areSamePhoneNumber(number1, number2, countryIso)
                && isValidPhoneNumber(number1, countryIso)
                && isValidPhoneNumber(number2, countryIso);
    }

    public static boolean hasWildcard(String pattern) {
        return pattern.contains("*") || pattern.contains(("#"));
    }

    public static boolean isValidPhoneNumber(String phoneNumber, String countryIso) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // libphonenumber expects upper-case region codes, so "us" becomes "US". An unparsable
        // number counts as invalid.
        String region = countryIso.toUpperCase();
        Phonenumber.PhoneNumber number;
        try {
            number = util.parse(phoneNumber, region);
        } catch(NumberParseException e) {
            return false;
        }
        return util.isValidNumber(number);
    }

    public static boolean isSameNormalizedNumber(String number1, String number2) {
        return PhoneNumberUtils.normalizeNumber(number1)
                .equals(PhoneNumberUtils.normalizeNumber(number2));
    }

    /**
     * Build a filtered cursor with only phone numbers that actually matches the phone number.
     */
    public static Cursor filterCursorByNumber(
            String numberToLookupFor, Cursor cursor, String countryIso) {

        // On these early returns the caller keeps, and still owns, the original cursor; on the
        // filtering path it is closed below.
        if (numberToLookupFor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || TelephonyManagerUtil.isRoaming()) {
            return cursor;
        }

        // Docomo models compare the stored number after DocomoUtils strips its area and code
        // prefixes.
        final boolean checkFormatting = LoadCscFeatureUtils.getInstance().isDocomoModel();
        final MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
        // Rewinds before the first row so the loop visits every row, wherever the cursor was left.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            String numberWithFormatting = cursor.getString(cursor.getColumnIndex("number"));
            String numberWithoutFormatting = checkFormatting
                    ? DocomoUtils.stripCodePrefix(DocomoUtils.stripAreaPrefix(numberWithFormatting))
                    : numberWithFormatting;

            if (PhoneLookupWithStarPrefix.matchesPhoneNumber(
                    numberToLookupFor, numberWithoutFormatting, countryIso)) {
                final MatrixCursor.RowBuilder row = result.newRow();
                // Copies every column with its stored type, so the result keeps longs, doubles,
                // strings and blobs apart.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getColumnName(i),
                            PhoneLookupWithStarPrefix.getCursorValue(cursor, i));
                }
            }
        }

        // The source cursor is closed here, so the caller must use only the returned cursor.
        cursor.close();
        return result;
    }

    public static Object getCursorValue(Cursor cursor, int columnIndex) {
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(columnIndex);

            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(columnIndex);

            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(columnIndex);

            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(columnIndex);

            case Cursor.FIELD_TYPE_NULL:
                return null;

            // Unknown column types are logged and stored as null.
            default:
                AppLog.error("PhoneLookupWSP", "Invalid value in cursor: " + cursor.getType(columnIndex));
                return null;
        }
    }
}
