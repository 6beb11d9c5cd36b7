/*
 * Stores memos attached to phone numbers and makes them searchable by keypad digits.
 * buildMatchSelection turns a number and its post-dial digits into a literal SQL clause.
 * copyMemoFromHistory uses that clause to carry an existing memo into new values, looking in calls
 * first and then in memo through loadMemoInto. insertMemo and rebuildActionCodes write memo rows,
 * and both run putActionCode, which turns the memo into comma-joined keypad codes. On devices
 * where DeviceFeatureFlags.isChina() holds, the country is CN or the sales code is TGY or BRI,
 * those codes come from pinyin, stroke or bopomofo readings. The reading type is chosen from
 * SharedContext.defaultInstance and the CSC features.
 */
package app.calllog.memo;

import kotlin.io.CloseableKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SemSystemProperties;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import app.calllog.SearchToken;
import calllog.SharedContextFactory;

import com.android.providers.contacts.util.sec.DeviceFeatureFlags;
import com.android.providers.contacts.util.sec.CharCollector;
import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.NonZeroPredicate;
import com.android.providers.contacts.util.sec.PathUriMatcher;
import com.android.providers.contacts.util.sec.SharedContext;
import com.android.providers.contacts.util.sec.StrokeConverter;

import emergency.MemoTable;
import emergency.PinyinSegmenter;
import emergency.SecCallLogInserter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

public abstract class MemoUtils {
    /**
     * Inserts a memo row for the given [number] and returns its row id.
     */
    public static long insertMemo(SQLiteDatabase db, String memo, String number, String normalizedNumber, String e164Number, String postDialDigits, String countryIso) {
        ContentValues values = new ContentValues();
        values.put("sec_memo", memo);
        values.put("number", number);
        // Empty normalized, E.164 and post-dial values are left out, so those columns stay null. A
        // later lookup with no post-dial digits still finds the row through the IS NULL branch of
        // buildMatchSelection.
        if (!TextUtils.isEmpty(normalizedNumber)) {
            values.put("normalized_number", normalizedNumber);
        }
        if (!TextUtils.isEmpty(e164Number)) {
            values.put("e164_number", e164Number);
        }
        if (!TextUtils.isEmpty(postDialDigits)) {
            values.put("post_dial_digits", postDialDigits);
        }
        values.put("countryiso", countryIso);
        // Wall-clock time in milliseconds.
        values.put("last_updated_timestamp", Long.valueOf(System.currentTimeMillis()));
        // Adds action_code unless the memo is null or its conversion yields no code.
        putActionCode(values, memo);
        // Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        return db.insert("memo", null, values);
    }

    /**
     * If the row in [db].[table] that matches [selection] has a non-empty sec_memo, copies that
     * memo into [contentValues] and returns true. Otherwise returns false.
     */
    public static boolean loadMemoInto(ContentValues contentValues, SQLiteDatabase sQLiteDatabase, String str, String str2) {
        // A memo already present in the values is never overwritten. Returning false here makes
        // the second lookup in copyMemoFromHistory return at once as well.
        if (contentValues.containsKey("sec_memo")) {
            return false;
        }
        boolean found = false;
        // The selection comes from buildMatchSelection and holds escaped literals, so nothing is
        // bound. Column 1 of this projection is sec_memo.
        Cursor cursorQuery = sQLiteDatabase.query(str, new String[]{"_id", "sec_memo"}, str2, null, null, null, null);
        try {
            MemoTable projectionMap = MemoQueries.projectionMap;
            Intrinsics.checkNotNull(cursorQuery);
            // Only the first matching row is checked. An empty or null memo there counts as not
            // found, even if a later row has text.
            if (cursorQuery.moveToNext()) {
                String string = cursorQuery.getString(1);
                if (string != null && string.length() != 0) {
                    contentValues.put("sec_memo", string);
                    found = true;
                }
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        CloseableKt.closeFinally(cursorQuery, null);
        return found;
    }

    /**
     * Builds the match selection for the memo table for [number] / [postDialDigits] in [countryIso].
     */
    public static String buildMatchSelection(String number, String postDialDigits, String countryIso) {
        // formatNumberToE164 returns null when the number can't be formatted for countryIso. In
        // that case the E.164 alternative below is left out.
        String e164Number = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        String normalizedNumber = PhoneNumberUtils.normalizeNumber(number);
        StringBuilder numberClause = new StringBuilder();
        // The normalized number is compared with all three number columns. Values are passed
        // through sqlEscapeString, so the result is a literal selection that needs no bind
        // arguments. Example: "010-1234" with no post-dial digits and no E.164 form gives
        // (('0101234' IN(number,normalized_number,e164_number))) AND (post_dial_digits IS NULL OR
        // post_dial_digits='').
        StringBuilder sbAppend = numberClause.append("((" + DatabaseUtils.sqlEscapeString(normalizedNumber));
        sbAppend.append(" IN(number,normalized_number,e164_number))");
        // The closing parenthesis added later wraps both alternatives, so the post-dial condition
        // applies whether the match came from the IN list or from e164_number.
        if (e164Number != null) {
            numberClause.append(" OR ");
            numberClause.append(" (e164_number = " + DatabaseUtils.sqlEscapeString(e164Number) + ")");
        }
        StringBuilder digitsClause = new StringBuilder();
        // Non-empty digits must match exactly. With no digits, rows whose column is unset or holds
        // an empty string both match.
        if (!TextUtils.isEmpty(postDialDigits)) {
            digitsClause.append(" AND post_dial_digits = ");
            digitsClause.append(DatabaseUtils.sqlEscapeString(postDialDigits));
        } else {
            digitsClause.append(" AND (post_dial_digits IS NULL OR post_dial_digits='')");
        }
        String digitsClauseStr = digitsClause.toString();
        Intrinsics.checkNotNullExpressionValue(digitsClauseStr, "toString(...)");
        // The extra ")" closes the group opened with "((" above, before the post-dial condition is
        // appended.
        StringBuilder sbAppend2 = numberClause.append(")").append(digitsClauseStr);
        String selection = sbAppend2.toString();
        Intrinsics.checkNotNullExpressionValue(selection, "toString(...)");
        return selection;
    }

    /**
     * Refreshes the shared search context and rebuilds the action code of every memo row in
     * [sQLiteDatabase].
     */
    public static void rebuildActionCodes(SQLiteDatabase sQLiteDatabase) {
        // Replaces SharedContext.defaultInstance with a new SharedContextFactory while holding the
        // lock of SharedContext.instance. This must happen before the loop, because putActionCode
        // reads the locale and search mode from defaultInstance.
        SharedContext lock = SharedContext.instance;
        SharedContextFactory current = SharedContextFactory.create();
        synchronized (lock) {
            SharedContext.defaultInstance = current;
        }
        // Every memo row is read, including rows whose memo is null.
        Cursor cursorQuery = sQLiteDatabase.query("memo", new String[]{"_id", "sec_memo"}, null, null, null, null, null);
        try {
            while (cursorQuery.moveToNext()) {
                int i = cursorQuery.getInt(cursorQuery.getColumnIndexOrThrow("_id"));
                String memo = cursorQuery.getString(cursorQuery.getColumnIndexOrThrow("sec_memo"));
                ContentValues values2 = new ContentValues();
                MemoTable projectionMap = MemoQueries.projectionMap;
                // values2 stays empty when the memo is null or when a Chinese-mode conversion
                // yields no codes. Such rows are skipped and keep their old action_code.
                putActionCode(values2, memo);
                if (!values2.isEmpty()) {
                    // Each row is updated by its _id while the cursor over the table is still
                    // open.
                    sQLiteDatabase.update("memo", values2, "_id = ?", new String[]{String.valueOf(i)});
                }
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursorQuery, th);
            throw th;
        }
        CloseableKt.closeFinally(cursorQuery, null);
    }

    /**
     * Copies an existing memo for the number in [contentValues] from the calls table or, failing
     * that, from the memo table.
     */
    public static void copyMemoFromHistory(ContentValues contentValues, SQLiteDatabase sQLiteDatabase, String str) {
        Intrinsics.checkNotNullParameter(sQLiteDatabase, "db");
        Intrinsics.checkNotNullParameter(contentValues, "contentValues");
        String asString = contentValues.getAsString("number");
        PathUriMatcher pathUriMatcher = SecCallLogInserter.uriMatcher;
        // Nothing is copied when the values carry no number or an empty one.
        if (asString != null && asString.length() != 0) {
            // str is the country ISO used to form the E.164 variant of the number.
            String strBuildMatchSelection = buildMatchSelection(asString, contentValues.getAsString("post_dial_digits"), str);
            // The memo table is searched only when calls gives no non-empty memo. Whichever table
            // answers first sets sec_memo in contentValues.
            if (!loadMemoInto(contentValues, sQLiteDatabase, "calls", strBuildMatchSelection)) {
                loadMemoInto(contentValues, sQLiteDatabase, "memo", strBuildMatchSelection);
            }
        }
    }

    /**
     * Stores the searchable action code of [memo] in [values]. Chinese models use pinyin, stroke
     * or bopomofo codes depending on the locale and CSC features; others use the plain keypad code.
     */
    public static void putActionCode(ContentValues values, String memo) {
        // Returns without touching values, so a null memo never gets an action_code.
        if (memo == null) {
            return;
        }
        if (!DeviceFeatureFlags.isChina() && !Intrinsics.areEqual("CN", SemSystemProperties.getCountryIso())
                && !Intrinsics.areEqual("TGY", SemSystemProperties.getSalesCode())
                && !Intrinsics.areEqual("BRI", SemSystemProperties.getSalesCode())) {
            // Outside the listed markers, a null keypad result is stored as an empty string, so
            // this path always writes action_code.
            String code = DialerKeypadNumberUtils.convertToKeypad(memo);
            values.put("action_code", code == null ? "" : code);
        } else {
            // 0: pinyin, 1: stroke, 2: bopomofo
            int searchMode;
            // Pinyin is used when the shared context uses pinyin search. Otherwise stroke or
            // bopomofo is used only when the CSC feature enables it, and bopomofo is chosen when
            // the locale contains "zh_TW".
            if (!SharedContext.defaultInstance.usesPinyinSearch()) {
                if (LoadCscFeatureUtils.getInstance().getEnableSupportStrokeBPMF()) {
                    String locale = SharedContext.defaultInstance.getLocale().toString();
                    Intrinsics.checkNotNullExpressionValue(locale, "toString(...)");
                    if (StringsKt.contains(locale, "zh_TW", false)) {
                        searchMode = 2;
                    } else {
                        searchMode = 1;
                    }
                } else {
                    LoadCscFeatureUtils.getInstance().getEnableSupportFuzzySearch();
                    searchMode = 0;
                }
            } else {
                searchMode = 0;
            }
            ArrayList codes;
            // Each mode fills codes, in practice with a full code followed by an initials code,
            // and the codes are joined with commas at the end.
            if (searchMode != 0) {
                if (searchMode != 1) {
                    if (searchMode != 2) {
                        codes = new ArrayList<>();
                    } else {
                        // Type 2 tokens use their target. Type 1 tokens count only when they start
                        // with a letter or digit. Other tokens count only when their first
                        // character lies strictly between U+3105 and U+3129. Each kept token adds
                        // its whole conversion to fullCode and the conversion of its first
                        // character to initials.
                        ArrayList elements = StrokeConverter.tokenize(2, memo);
                        int size = elements.size();
                        StringBuilder fullCode = new StringBuilder();
                        StringBuilder initials = new StringBuilder();
                        for (int index = 0; index <= size - 1; index++) {
                            SearchToken element = (SearchToken) elements.get(index);
                            int type = element.type;
                            if (2 == type) {
                                fullCode.append(StrokeConverter.convertString(element.target));
                                initials.append(StrokeConverter.convertChar(element.target.charAt(0)));
                            } else if (1 == type) {
                                if (Character.isLetterOrDigit(element.source.charAt(0))) {
                                    fullCode.append(StrokeConverter.convertString(element.source));
                                    initials.append(StrokeConverter.convertChar(element.source.charAt(0)));
                                }
                            } else if (element.source.charAt(0) > '\u3105' && element.source.charAt(0) < '\u3129') {
                                fullCode.append(StrokeConverter.convertString(element.source));
                                initials.append(StrokeConverter.convertChar(element.source.charAt(0)));
                            }
                        }
                        codes = new ArrayList<>();
                        codes.add(fullCode.toString());
                        codes.add(initials.toString());
                    }
                } else {
                    // Unlike the bopomofo branch, only the token at index 0 adds its whole
                    // conversion to fullCode. Later tokens add only the conversion of their first
                    // character. Example: tokens A and B give fullCode = convertString(A) +
                    // convertChar(B[0]) and initials = convertChar(A[0]) + convertChar(B[0]).
                    // Tokens of other types are skipped.
                    ArrayList elements = StrokeConverter.tokenize(1, memo);
                    int size = elements.size();
                    StringBuilder fullCode = new StringBuilder();
                    StringBuilder initials = new StringBuilder();
                    for (int index = 0; index <= size - 1; index++) {
                        SearchToken element = (SearchToken) elements.get(index);
                        int type = element.type;
                        if (2 == type) {
                            if (index == 0) {
                                fullCode.append(StrokeConverter.convertString(element.target));
                            } else {
                                fullCode.append(StrokeConverter.convertChar(element.target.charAt(0)));
                            }
                            initials.append(StrokeConverter.convertChar(element.target.charAt(0)));
                        } else if (1 == type && Character.isLetterOrDigit(element.source.charAt(0))) {
                            if (index == 0) {
                                fullCode.append(StrokeConverter.convertString(element.source));
                            } else {
                                fullCode.append(StrokeConverter.convertChar(element.source.charAt(0)));
                            }
                            initials.append(StrokeConverter.convertChar(element.source.charAt(0)));
                        }
                    }
                    codes = new ArrayList<>();
                    codes.add(fullCode.toString());
                    codes.add(initials.toString());
                }
            } else {
                codes = new ArrayList<>();
                ArrayList codePairs = new ArrayList<>();
                // An empty memo produces no pairs, so codes stays empty and no action_code is
                // written.
                if (memo.length() > 0) {
                    // ASCII and full-width parentheses become spaces before the text is segmented.
                    Pattern pattern = Pattern.compile("[()\uff08\uff09]");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    String stripped = pattern.matcher(memo).replaceAll(" ");
                    Intrinsics.checkNotNullExpressionValue(stripped, "replaceAll(...)");
                    ArrayList tokens = PinyinSegmenter.getInstance().segment(stripped);
                    ArrayList combinations = new ArrayList<>();
                    int size = tokens.size();
                    // Starts with one empty combination, so each token has a list to append to.
                    combinations.add(new ArrayList(size));
                    int expandedCount = 0;
                    for (SearchToken token : (ArrayList<SearchToken>) tokens) {
                        if (token.type == 2) {
                            String target = token.target;
                            Intrinsics.checkNotNullExpressionValue(target, "target");
                            // A type 2 target holds its readings separated by commas. The block
                            // below trims trailing empty parts before the readings are counted.
                            List parts = new Regex(",").split(target, 0);
                            Collection readingList;
                            trim: {
                                // Scans from the end for the last non-empty part. readingList is
                                // built from parts up to that index; when there is none, the empty list
                                // is used.
                                if (!parts.isEmpty()) {
                                    ListIterator partIterator = parts.listIterator(parts.size());
                                    while (partIterator.hasPrevious()) {
                                        if (((String) partIterator.previous()).length() != 0) {
                                            readingList = CollectionsKt.take(parts, partIterator.nextIndex() + 1);
                                            break trim;
                                        }
                                    }
                                }
                                readingList = CollectionsKt.emptyList();
                            }
                            String[] readings = (String[]) readingList.toArray(new String[0]);
                            // With one reading or none, the whole target string is appended to
                            // every combination. An empty target adds nothing.
                            if (readings.length <= 1) {
                                if (!TextUtils.isEmpty(token.target)) {
                                    for (List combination : (ArrayList<List>) combinations) {
                                        String tokenTarget = token.target;
                                        Intrinsics.checkNotNullExpressionValue(tokenTarget, "target");
                                        combination.add(tokenTarget);
                                    }
                                }
                                continue;
                            }
                            // The first three tokens with several readings multiply the combinations;
                            // later ones only add their first reading.
                            if (3 > expandedCount) {
                                int length = readings.length;
                                // Example: two combinations and a token with the readings "chang"
                                // and "zhang" give four combinations, each copy extended by one
                                // reading. Because of the cap of three, the count is at most the
                                // product of the first three multi-reading tokens' counts.
                                int capacity = combinations.size() * length;
                                ArrayList expanded = new ArrayList<>(capacity);
                                for (String reading : readings) {
                                    for (List combination : (ArrayList<List>) combinations) {
                                        ArrayList copy = new ArrayList<>(combination);
                                        copy.add(reading);
                                        expanded.add(copy);
                                    }
                                }
                                expandedCount++;
                                combinations = expanded;
                                continue;
                            }
                            Iterator combinationIterator = combinations.iterator();
                            while (combinationIterator.hasNext()) {
                                ((List) combinationIterator.next()).add(readings[0]);
                            }
                            continue;
                        }
                        // Tokens that are not type 2 pass the characters of their target through
                        // NonZeroPredicate and CharCollector into every combination.
                        for (List combination : (ArrayList<List>) combinations) {
                            token.target.chars().filter(new NonZeroPredicate()).forEach(new CharCollector(combination));
                        }
                    }
                    Iterator combinationIterator = combinations.iterator();
                    while (combinationIterator.hasNext()) {
                        Iterable combination = (List) combinationIterator.next();
                        StringBuilder fullCode = new StringBuilder();
                        StringBuilder initials = new StringBuilder();
                        // Each part adds its keypad conversion to fullCode and the conversion of
                        // its first character to initials.
                        for (String part : (Iterable<String>) combination) {
                            fullCode.append(DialerKeypadNumberUtils.convertToKeypad(part));
                            initials.append(DialerKeypadNumberUtils.convertToKeypad(String.valueOf(part.charAt(0))));
                        }
                        String fullCodeStr = fullCode.toString();
                        String initialsStr = initials.toString();
                        codePairs.add(new Pair(fullCodeStr, initialsStr));
                    }
                }
                // A pair with a null full code is dropped. The initials code is added only when it
                // differs from the full code. Example: parts that are all single letters give two
                // equal strings, so only one is kept.
                for (Pair pair : (ArrayList<Pair>) codePairs) {
                    Object first = pair.first;
                    if (first != null) {
                        codes.add(first);
                        if (!Intrinsics.areEqual(pair.first, pair.second)) {
                            codes.add(pair.second);
                        }
                    }
                }
            }
            // Example: codes "94264" and "9" join to "94264,9" once the trailing comma is cut.
            // With no codes, nothing is stored and any action_code already in values stays.
            StringBuilder joined = new StringBuilder();
            Iterator codeIterator = codes.iterator();
            while (codeIterator.hasNext()) {
                joined.append((String) codeIterator.next());
                joined.append(",");
            }
            if (joined.length() > 0) {
                joined.setLength(joined.length() - 1);
                values.put("action_code", joined.toString());
            }
        }
    }
}
