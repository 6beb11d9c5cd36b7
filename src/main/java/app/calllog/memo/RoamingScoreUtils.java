/*
 * Keeps a per-number call score in the "roaming" table of the given SQLite database.
 * updateRoamingScore takes one call's values plus a comma-separated ROAMING_AUTO_DIALER URI
 * parameter, matches the call's number to a contact whose number equals the origin number, and
 * then updates or inserts that contact's row with capped counts, summed durations and a
 * duration-weighted score. restoreRoamingRecord writes a supplied row back, replacing an existing
 * row only when the supplied call counts are at least as large. Rows are looked up by the
 * digits-only number from PhoneNumberUtils.normalizeNumber, and toE164Number is the shared
 * formatting helper.
 */
package app.calllog.memo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Arrays;

import app.calllog.log.AppLog;
import com.android.providers.contacts.util.sec.SecCallTypeMapper;
import emergency.MemoTable;

public abstract class RoamingScoreUtils {

    /**
     * Column map of the roaming table in which each column name maps to itself, built once when
     * the class loads.
     */
    public static final MemoTable roamingColumns;

    static {
        int defaultCapacity = MemoTable.DEFAULT_CAPACITY;
        MemoTable columns = new MemoTable();
        MemoTable.addColumn(columns, "_id", "_id");
        MemoTable.addColumn(columns, "number", "number");
        MemoTable.addColumn(columns, "incoming_cnt", "incoming_cnt");
        MemoTable.addColumn(columns, "incoming_duration", "incoming_duration");
        MemoTable.addColumn(columns, "outgoing_cnt", "outgoing_cnt");
        MemoTable.addColumn(columns, "outgoing_duration", "outgoing_duration");
        MemoTable.addColumn(columns, "contact_name", "contact_name");
        MemoTable.addColumn(columns, "contact_e164", "contact_e164");
        MemoTable.addColumn(columns, "countryiso", "countryiso");
        MemoTable.addColumn(columns, "type", "type");
        MemoTable.addColumn(columns, "score", "score");
        MemoTable.addColumn(columns, "last_score", "last_score");
        MemoTable.addColumn(columns, "last_duration", "last_duration");
        MemoTable.addColumn(columns, "date", "date");

        String[] cols = new String[columns.size()];
        columns.keySet().toArray(cols);
        Arrays.sort(cols);
        roamingColumns = columns;
    }

    /**
     * Upper-cases the country code before formatting, so simCountry must not be null.
     * PhoneNumberUtils returns null when the number cannot be formatted, and callers test for that
     * with TextUtils.isEmpty. Only the hash of the result is logged.
     */
    public static String toE164Number(String number, String simCountry) {
        String formattedNumber = PhoneNumberUtils.formatNumberToE164(number, simCountry.toUpperCase());
        AppLog.logInfoSemRecorded("RoamingScoreConcept", "RAD formattedNumber : " + ("" + formattedNumber).hashCode());
        return formattedNumber;
    }

    public static Uri restoreRoamingRecord(SQLiteDatabase db, ContentValues values) {

        int idx;
        int out_cnt = 0;
        boolean update = false;
        boolean needChange = false;
        Integer val = values.getAsInteger("outgoing_cnt");
        if (val != null)
            out_cnt = val.intValue();

        int int_cnt = 0;
        if (values.getAsInteger("incoming_cnt") != null)
            int_cnt = values.getAsInteger("incoming_cnt").intValue();

        // The lookup key is the digits-only form of the incoming number, matching how
        // updateRoamingScore keys its rows.
        String[] numbers = {PhoneNumberUtils.normalizeNumber(values.getAsString("number"))};
        // _id is dropped so the insert lets SQLite assign an id and the update cannot change the
        // row's id.
        values.remove("_id");

        try (Cursor query = db.rawQuery("select _id, incoming_cnt, outgoing_cnt from roaming where number = ?", numbers)) {
            if(query.moveToNext())   {
                idx = query.getInt(query.getColumnIndexOrThrow("_id"));
                // Overwrites only if the restored total is not smaller. For example, a restored 3
                // incoming + 4 outgoing = 7 replaces a stored 5 + 1 = 6, but a restored 5 does
                // not.
                if((out_cnt + int_cnt) >= (query.getInt(query.getColumnIndexOrThrow("incoming_cnt")) + query.getInt(query.getColumnIndexOrThrow("outgoing_cnt"))))
                    needChange = true;
            } else  {
                idx = -1;
                update = true;
                needChange = true;
            }
        }

        // A score outside -500..500 is stored as 0 instead, keeping the same range that
        // updateRoamingScore clamps to.
        if(values.getAsInteger("score") != null && Math.abs(values.getAsInteger("score")) > 500)   {
            values.remove("score");
            values.put("score", String.valueOf(0));
        }

        if(needChange) {
            AppLog.secureVerbose("RoamingScoreConcept", "RAD overwrite : " + values);
            long rowId;
            // update is true only when no row exists, so here it selects insert rather than
            // update.
            if(update) {
                rowId = db.insert("roaming", null, values);
            } else {
                db.update("roaming", values, "_id = ?", new String[]{String.valueOf(idx)});
                rowId = idx;
            }
            return Uri.parse("content://logs/roaming_restore").buildUpon().appendPath(rowId + "").build();
        }
        return null;
    }

    public static void updateRoamingScore(Context context, Uri uri, ContentValues cv, SQLiteDatabase db)    {
        // Without the ROAMING_AUTO_DIALER parameter there is no country information, so nothing is
        // scored.
        if(SecCallTypeMapper.shouldSkipRoaming(cv) || uri.getQueryParameter("ROAMING_AUTO_DIALER") == null)
            return;

        String roamingAutoDialer = uri.getQueryParameter("ROAMING_AUTO_DIALER");
        // The parameter is "networkIso,outgoingType,originNumber[,simIso]". A non-numeric second
        // field throws NumberFormatException out of this method, and fewer than three fields
        // throws ArrayIndexOutOfBoundsException.
        String networkCountryIso = roamingAutoDialer.split(",")[0];
        int radOutgoingType = Integer.parseInt(roamingAutoDialer.split(",")[1]);
        String originNumber = roamingAutoDialer.split(",")[2];
        String simCountryIso = null;
        // Only the fourth field is optional. When it is missing, it is logged and the call is then
        // skipped because simCountryIso stays null.
        try {
            simCountryIso = roamingAutoDialer.split(",")[3];
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLog.secureError("RoamingScoreConcept", "simCountryIso : null");
        }

        if(TextUtils.isEmpty(simCountryIso))
            return;

        int duration = 0;
        Integer val = cv.getAsInteger("duration");
        if(val != null)
            duration = val.intValue();

        int type = 0;
        val = cv.getAsInteger("type");
        if (val != null)
            type = val.intValue();

        String number = cv.getAsString("number");
        if (number == null)
            number = "";

        AppLog.logInfoSemRecorded(
                "RoamingScoreConcept",
                "context " + context + " number : "+ number.hashCode() + " callType : " + type + " duration : " + duration +
                " networkCountryIso : " + networkCountryIso + " radOutgoingType : " + radOutgoingType + " originNumber : " + originNumber.hashCode()
                        + " simCountryIso : " +simCountryIso
        );
        int nCallType = type;
        // Scores only calls of at least 10 seconds whose type is 1, 2, 1100, 1150 or 1200, and
        // only when every country and number field is present.
        if(context != null && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(networkCountryIso) &&
                !TextUtils.isEmpty(simCountryIso) && duration >= 10 && (nCallType == 2 || nCallType == 1 || nCallType == 1100 ||
                nCallType == 1150 || nCallType == 1200) ) {
            ContentValues scoreValues = new ContentValues();
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            // The contacts query runs under this process's identity rather than the caller's. The
            // identity is restored in finally even if the query throws.
            long iden = Binder.clearCallingIdentity();
            boolean matched = false;
            try {
                String[] projection = {"_id", "data_id", "normalized_number", "display_name", "number"};
                try (Cursor query = context.getContentResolver().query(lookup, projection, null, null, null)) {
                    if(query.getCount() == 0) {
                        AppLog.secureVerbose("RoamingScoreConcept", "number is not saved in contacts");
                    } else {
                        // keeps the last non-empty E.164 form across rows
                        String contact_e164 = null;
                        while(query.moveToNext()) {
                            String displayName = query.getString(query.getColumnIndex("display_name"));
                            String normalizedNumber = PhoneNumberUtils.normalizeNumber(query.getString(query.getColumnIndex("number")));
                            String e164Number = toE164Number(normalizedNumber, simCountryIso);
                            if(!TextUtils.isEmpty(e164Number))
                                contact_e164 = PhoneNumberUtils.normalizeNumber(e164Number);

                            // A contact matches when either its plain digits or its E.164 digits
                            // equal the origin number's digits. The first matching row wins, and
                            // its number becomes the roaming row key.
                            if(TextUtils.equals(normalizedNumber, PhoneNumberUtils.normalizeNumber(originNumber)) ||
                                    TextUtils.equals(contact_e164, PhoneNumberUtils.normalizeNumber(originNumber)))    {
                                scoreValues.put("number", normalizedNumber);
                                scoreValues.put("contact_name", displayName);
                                scoreValues.put("contact_e164", contact_e164);
                                matched = true;
                                break;
                            }
                        }
                    }
                }
            } finally {
                Binder.restoreCallingIdentity(iden);
            }

            // No row is written for numbers that match no contact exactly.
            if(!matched) {
                AppLog.secureVerbose("RoamingScoreConcept", "Not Exactly Matched");
                return;
            }

            int idx;
            int incoming_cnt;
            int out_cnt;
            int int_duration;
            int out_duration;
            // Keyed by the contact's normalized number, not the raw call number. Stored counters
            // are read here so the new values add to them, and a missing row starts every counter
            // at 0 with idx -1.
            try (Cursor scoreCursor = db.rawQuery("select _id,incoming_cnt,outgoing_cnt,incoming_duration,outgoing_duration,score from roaming where number = ?",
                    new String[]{scoreValues.getAsString("number")})) {
                if(scoreCursor.moveToNext()) {
                    idx = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("_id"));
                    incoming_cnt = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("incoming_cnt"));
                    out_cnt = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("outgoing_cnt"));
                    int_duration = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("incoming_duration"));
                    out_duration = scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("outgoing_duration"));
                    scoreValues.put("score", scoreCursor.getInt(scoreCursor.getColumnIndexOrThrow("score")));
                } else  {
                    idx = -1;
                    incoming_cnt = 0;
                    out_cnt = 0;
                    int_duration = 0;
                    out_duration = 0;
                }
            }
            // 1100 and 1150 are counted as type 2 (outgoing), and 1200 as type 1 (incoming).
            int nCType = nCallType;
            if( nCallType == 1100 || nCallType == 1150)
                nCType = 2;

            if(nCType == 1200)
                nCType = 1;

            scoreValues.put("type", nCType);
            if(nCType == 1) {
                // Counts stop at 500, so 500 stored calls stay 500. Durations keep growing without
                // a cap.
                scoreValues.put("incoming_cnt", Math.min(incoming_cnt + 1, 500));
                scoreValues.put("incoming_duration", int_duration + duration);
            } else if(nCType == 2)  {
                scoreValues.put("outgoing_cnt", Math.min(out_cnt + 1, 500));
                scoreValues.put("outgoing_duration", out_duration + duration);
            }
            int lastScore = 0;
            if(scoreValues.containsKey("score") && scoreValues.getAsInteger("score") != null)
                lastScore = scoreValues.getAsInteger("score").intValue();

            int scoreCallType;
            // A row already at +500 is left entirely unchanged, including its counts, while a row
            // at -500 can still move.
            if(lastScore == 500)   {
                AppLog.secureVerbose("RoamingScoreConcept", "last score is max(500)");
                return;
            }
            scoreCallType = nCallType;
            if(nCallType == 1100 || nCallType == 1150)
                scoreCallType = 2;
            if(scoreCallType == 1200)
                scoreCallType = 1;
            // The device is treated as domestic when the SIM and network country codes match,
            // ignoring case.
            boolean isSameCountry = simCountryIso.equalsIgnoreCase(networkCountryIso);
            AppLog.secureVerbose("RoamingScoreConcept", "Current In Domestic : " + isSameCountry);
            int nScore = 0;
            // In the home country, an incoming or outgoing call that formats to E.164 earns 3
            // points per second. Abroad, only outgoing calls count: -2 per second when
            // radOutgoingType is 1 and +2 per second when it is 2.
            if(isSameCountry) {
                String strE164Num = toE164Number(number, simCountryIso);
                if(!TextUtils.isEmpty(strE164Num))
                    nScore = (scoreCallType == 2 || scoreCallType == 1) ? 3 : 0;
            } else if(scoreCallType == 2) {
                nScore = radOutgoingType == 1 ? -2 : radOutgoingType == 2 ? 2 : 0;
            }
            // At most 30 seconds are weighted. For example, a 45-second domestic outgoing call
            // with a stored score of 100 gives 30 * 3 + 100 = 190.
            nScore = Math.min(duration, 30) * nScore + lastScore;
            // The sign is kept while the size is clamped to 500, so -600 becomes -500 and 620
            // becomes 500.
            if(nScore < 0)
                nScore = Math.min(Math.abs(nScore), 500) * -1;
            else
                nScore = Math.min(Math.abs(nScore), 500);

            if(Math.abs(nScore) > 500)
                nScore = 0;

            scoreValues.put("score", nScore);
            // last_score holds this call's change, for example 190 - 100 = 90, and its value
            // reflects any clamping.
            scoreValues.put("last_score", nScore - lastScore);
            scoreValues.put("last_duration", duration);
            // Timestamp in epoch milliseconds of when the score was computed.
            scoreValues.put("date", Long.valueOf(System.currentTimeMillis()));
            // The row records the network country where the call happened, not the SIM country.
            scoreValues.put("countryiso", networkCountryIso);
            // idx stays -1 only when no row exists for the number, so a new row is inserted.
            // Otherwise the existing row is updated by its id.
            if(idx < 0) {
                AppLog.logInfoSemRecorded("RoamingScoreConcept", "RAD insert : " + ("" + scoreValues.getAsString("number")).hashCode() + " score : " + nScore);
                db.insert("roaming", null, scoreValues);
            } else  {
                AppLog.logInfoSemRecorded("RoamingScoreConcept", "RAD update : " + ("" + scoreValues.getAsString("number")).hashCode() + " score : " + nScore);
                db.update("roaming", scoreValues, "_id = ?", new String[]{String.valueOf(idx)});
            }
        }
    }
}
