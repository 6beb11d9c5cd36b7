/*
 * Derives and indexes structured-name rows of type vnd.android.cursor.item/name. On insert and
 * update, fillNameColumns either splits the display name in data1 into parts or rebuilds data1
 * from the parts, and fills the codes in data10 and data11. The final display name is then written
 * as lookup variants, plus pinyin and polyphone lookups when the device and CSC flags allow.
 * addSearchKeys and addSearchKeysFallback turn a stored row into search tokens on a
 * ContactTextBuilder, from the display name and from the joined data9, data8 and data7 values.
 * Scratch buffers here and on the indexer are reused across calls.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.util.sec.DeviceFeatureFlags;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.NameLookupBuilder;
import aggregation.ContactAggregator;
import app.calllog.migration.NameBuilder;

import java.util.Iterator;

public final class StructuredNameHandler extends DataRowHandler {
    public final ContactsIndexUpdater indexer;
    public final SecNameSplitter searchHelper;
    /**
     * Scratch buffer for joining data9, data8 and data7 in the search-key methods; it is cleared
     * at each use, so its contents hold only within one call.
     */
    public final StringBuilder joinBuffer = new StringBuilder();
    /**
     * Order in which fillNameColumns checks for structured values; a split of the display name
     * writes prefix, given, middle, family and suffix into these five columns.
     */
    public final String[] phoneticColumns;

    public StructuredNameHandler(Context context, ContactsDatabaseHelper dbHelper, ContactAggregator rowContext,
                                 SecNameSplitter searchHelper, ContactsIndexUpdater indexer) {
        super(context, dbHelper, rowContext, "vnd.android.cursor.item/name");
        this.phoneticColumns = new String[]{
                "data4", "data2", "data5", "data3", "data6"
        };
        this.searchHelper = searchHelper;
        this.indexer = indexer;
    }

    /**
     * Passes each of data1 to data9 through DataRowHandler.clearColumn; insertName and updateName
     * call this before fillNameColumns reads those columns, and data10 and data11 are left alone.
     */
    public static void clearDataColumns(ContentValues values) {
        DataRowHandler.clearColumn(values, "data1");
        DataRowHandler.clearColumn(values, "data2");
        DataRowHandler.clearColumn(values, "data3");
        DataRowHandler.clearColumn(values, "data4");
        DataRowHandler.clearColumn(values, "data5");
        DataRowHandler.clearColumn(values, "data6");
        DataRowHandler.clearColumn(values, "data7");
        DataRowHandler.clearColumn(values, "data8");
        DataRowHandler.clearColumn(values, "data9");
    }

    /**
     * Produces search tokens for the row at the builder's cursor. The display name is truncated,
     * tokenized and expanded by search mode, then the data9, data8 and data7 values are added
     * singly and joined; every token goes through builder.addNameTokens.
     */
    @Override
    public void addSearchKeys(ContactTextBuilder builder) {
        String fullName = builder.getColumnValue("data1");
        Cursor cursor = builder.cursor;
        int type = cursor.getInt(cursor.getColumnIndex("data10"));

        // With multi-pinyin search on, names over 250 characters are cut to their first 250,
        // matching the cut in insertName and updateName.
        boolean multiPinyinEnabled = LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch();
        if (multiPinyinEnabled && fullName != null && fullName.length() > 250) {
            fullName = fullName.substring(0, 250);
        }

        // The data10 style is mapped to a search mode: mode 5 triggers the Hangul
        // initial-consonant expansion below and mode 4 the plain suffix expansion.
        int searchType = this.searchHelper.mapSearchMode(type);
        NameLookupBuilder indexCallback = this.indexer;
        String[] pinyinBuffer = indexCallback.parts;
        // tokenize writes into the indexer's shared parts array and returns how many entries are
        // valid; a count of 0 skips every display-name token, including the addition to
        // secNameBuilder.
        int tokenCount = this.searchHelper.tokenize(pinyinBuffer, fullName);

        if (tokenCount != 0) {
            for (int i = 0; i < tokenCount; ++i) {
                builder.addNameTokens(pinyinBuffer[i]);
            }

            // Spaces are removed first, so "Kim Su" is appended as "KimSu", preceded by one space
            // when the builder already holds text.
            String trimmedName = fullName.replace(" ", "");
            if (!TextUtils.isEmpty(trimmedName)) {
                NameBuilder nameBuilder = builder.secNameBuilder;
                if (nameBuilder.buffer.length() != 0) {
                    nameBuilder.appendChar(' ');
                }
                nameBuilder.append(trimmedName);
            }

            // A null iterator from the factory adds nothing.
            Iterator<String> searchResults = NameSearchFactory.getInstance().search(searchType, fullName);
            if (searchResults != null) {
                while (searchResults.hasNext()) {
                    builder.addNameTokens(searchResults.next());
                }
            }

            if (searchType == 5) {
                int len = fullName.length();
                // The indexer's buffer is reused as scratch for the initials string, so it is
                // cleared first.
                StringBuilder sb = indexCallback.buffer;
                sb.setLength(0);

                // Collect the initial consonant of each Hangul syllable or jamo, skipping other characters
                int j = 0;
                while (true) {
                    int next = j + 1;
                    int codePoint = fullName.codePointAt(j);

                    // Spaces, commas and periods are skipped, as is anything outside the ranges
                    // this test accepts: choseong jamo U+1100 to U+1112, compatibility jamo U+3131
                    // to U+314E and precomposed syllables U+AC00 to U+D7A3.
                    if (codePoint != 32 && codePoint != 44 && codePoint != 46 && codePoint >= 4352
                            && (codePoint <= 4370 || codePoint >= 12593)
                            && (codePoint <= 12622 || codePoint >= 44032) && codePoint <= 55203) {
                        if (codePoint >= 44032) {
                            // A syllable's leading consonant is its offset from U+AC00 divided by
                            // 588 (21 vowels times 28 finals), added to U+1100; for example U+B098
                            // gives 45208 - 44032 = 1176, 1176 / 588 = 2, so U+1102.
                            codePoint = (codePoint - 44032) / 588 + 4352;
                        } else if (codePoint >= 12593) {
                            // Compatibility jamo go through compatJamoMap; an index of 30 or more,
                            // or a map entry of 0, ends the whole scan, so characters after it add
                            // no initials.
                            codePoint -= 12593;
                            if (codePoint >= 30) {
                                break;
                            }
                            codePoint = NameLookupBuilder.compatJamoMap[codePoint];
                            if (codePoint == 0) {
                                break;
                            }
                        }

                        sb.appendCodePoint(codePoint);
                    }

                    // The scan steps one char at a time and stops after the last index.
                    if (next >= len) {
                        break;
                    }
                    j = next;
                }

                builder.addNameTokens(sb.toString());
                String jamoString = sb.toString();

                // For each i from 1, the name from index i is added, and the initials string from
                // index i while it is longer than i; a three-syllable name adds its last two and
                // last one characters, and likewise for its three initials.
                for (int i = 1; i < fullName.length(); ++i) {
                    builder.addNameTokens(fullName.substring(i));
                    if (jamoString.length() > i) {
                        builder.addNameTokens(jamoString.substring(i));
                    }
                }
            } else if (searchType == 4) {
                // Mode 4 adds each proper suffix of the name, so "ABC" adds "BC" and "C".
                for (int i = 1; i < fullName.length(); ++i) {
                    builder.addNameTokens(fullName.substring(i));
                }
            }
        }

        // The data9, data8 and data7 values are each added as tokens and concatenated in that
        // order with no separator.
        String family = builder.getColumnValue("data9");
        String middle = builder.getColumnValue("data8");
        String given = builder.getColumnValue("data7");

        if (!TextUtils.isEmpty(family) || !TextUtils.isEmpty(middle) || !TextUtils.isEmpty(given)) {
            StringBuilder sb = this.joinBuffer;
            sb.setLength(0);

            if (!TextUtils.isEmpty(family)) {
                builder.addNameTokens(family);
                sb.append(family);
            }
            if (!TextUtils.isEmpty(middle)) {
                builder.addNameTokens(middle);
                sb.append(middle);
            }
            if (!TextUtils.isEmpty(given)) {
                builder.addNameTokens(given);
                sb.append(given);
            }

            // For example data9 "Kim" and data7 "Su" give "KimSu".
            String combined = sb.toString().trim();
            Cursor c = builder.cursor;
            int phoneticType = c.getInt(c.getColumnIndex("data11"));

            // When data11 holds 0, the type is detected from the joined text instead.
            if (phoneticType == 0) {
                phoneticType = SecNameSplitter.detectPhoneticType(combined);
            }

            builder.addNameTokens(combined);
            // Type 4 adds every proper suffix, so "KimSu" also adds "imSu", "mSu", "Su" and "u".
            if (phoneticType == 4) {
                for (int i = 1; i < combined.length(); ++i) {
                    builder.addNameTokens(combined.substring(i));
                }
            }

            // The factory also expands the joined text by this phonetic type, again skipping a
            // null iterator.
            Iterator<String> phoneticResults = NameSearchFactory.getInstance().search(phoneticType, combined);
            if (phoneticResults != null) {
                while (phoneticResults.hasNext()) {
                    builder.addNameTokens(phoneticResults.next());
                }
            }
        }
    }

    /**
     * Builds the same tokens by the same steps as addSearchKeys and shares the indexer's parts
     * array and buffer and this handler's joinBuffer; a change to the token rules in one method
     * leaves the two out of step unless made in both.
     */
    @Override
    public void addSearchKeysFallback(ContactTextBuilder builder) {
        String fullName = builder.getColumnValue("data1");
        Cursor cursor = builder.cursor;
        int type = cursor.getInt(cursor.getColumnIndex("data10"));

        boolean multiPinyinEnabled = LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch();
        if (multiPinyinEnabled && fullName != null && fullName.length() > 250) {
            fullName = fullName.substring(0, 250);
        }

        int searchType = this.searchHelper.mapSearchMode(type);
        NameLookupBuilder indexCallback = this.indexer;
        String[] pinyinBuffer = indexCallback.parts;
        int tokenCount = this.searchHelper.tokenize(pinyinBuffer, fullName);

        if (tokenCount != 0) {
            for (int i = 0; i < tokenCount; ++i) {
                builder.addNameTokens(pinyinBuffer[i]);
            }

            String trimmedName = fullName.replace(" ", "");
            if (!TextUtils.isEmpty(trimmedName)) {
                NameBuilder nameBuilder = builder.secNameBuilder;
                if (nameBuilder.buffer.length() != 0) {
                    nameBuilder.appendChar(' ');
                }
                nameBuilder.append(trimmedName);
            }

            Iterator<String> searchResults = NameSearchFactory.getInstance().search(searchType, fullName);
            if (searchResults != null) {
                while (searchResults.hasNext()) {
                    builder.addNameTokens(searchResults.next());
                }
            }

            // Same Hangul initials expansion as in addSearchKeys, with the same worked values.
            if (searchType == 5) {
                int len = fullName.length();
                StringBuilder sb = indexCallback.buffer;
                sb.setLength(0);

                // Collect the initial consonant of each Hangul syllable or jamo, skipping other characters
                int j = 0;
                while (true) {
                    int next = j + 1;
                    int codePoint = fullName.codePointAt(j);

                    if (codePoint != 32 && codePoint != 44 && codePoint != 46 && codePoint >= 4352
                            && (codePoint <= 4370 || codePoint >= 12593)
                            && (codePoint <= 12622 || codePoint >= 44032) && codePoint <= 55203) {
                        if (codePoint >= 44032) {
                            codePoint = (codePoint - 44032) / 588 + 4352;
                        } else if (codePoint >= 12593) {
                            codePoint -= 12593;
                            if (codePoint >= 30) {
                                break;
                            }
                            codePoint = NameLookupBuilder.compatJamoMap[codePoint];
                            if (codePoint == 0) {
                                break;
                            }
                        }

                        sb.appendCodePoint(codePoint);
                    }

                    if (next >= len) {
                        break;
                    }
                    j = next;
                }

                builder.addNameTokens(sb.toString());
                String jamoString = sb.toString();

                for (int i = 1; i < fullName.length(); ++i) {
                    builder.addNameTokens(fullName.substring(i));
                    if (jamoString.length() > i) {
                        builder.addNameTokens(jamoString.substring(i));
                    }
                }
            } else if (searchType == 4) {
                for (int i = 1; i < fullName.length(); ++i) {
                    builder.addNameTokens(fullName.substring(i));
                }
            }
        }

        String family = builder.getColumnValue("data9");
        String middle = builder.getColumnValue("data8");
        String given = builder.getColumnValue("data7");

        // Tokens from data9, data8 and data7 are built as in addSearchKeys, with data11 detected
        // when stored as 0.
        if (!TextUtils.isEmpty(family) || !TextUtils.isEmpty(middle) || !TextUtils.isEmpty(given)) {
            StringBuilder sb = this.joinBuffer;
            sb.setLength(0);

            if (!TextUtils.isEmpty(family)) {
                builder.addNameTokens(family);
                sb.append(family);
            }
            if (!TextUtils.isEmpty(middle)) {
                builder.addNameTokens(middle);
                sb.append(middle);
            }
            if (!TextUtils.isEmpty(given)) {
                builder.addNameTokens(given);
                sb.append(given);
            }

            String combined = sb.toString().trim();
            Cursor c = builder.cursor;
            int phoneticType = c.getInt(c.getColumnIndex("data11"));

            if (phoneticType == 0) {
                phoneticType = SecNameSplitter.detectPhoneticType(combined);
            }

            builder.addNameTokens(combined);
            if (phoneticType == 4) {
                for (int i = 1; i < combined.length(); ++i) {
                    builder.addNameTokens(combined.substring(i));
                }
            }

            Iterator<String> phoneticResults = NameSearchFactory.getInstance().search(phoneticType, combined);
            if (phoneticResults != null) {
                while (phoneticResults.hasNext()) {
                    builder.addNameTokens(phoneticResults.next());
                }
            }
        }
    }

    /**
     * True when any of the eight structured or phonetic name keys is present, even with a null
     * value; data1 alone does not count.
     */
    @Override
    public boolean hasNameFields(ContentValues values) {
        return values.containsKey("data3") || values.containsKey("data2") ||
                values.containsKey("data5") || values.containsKey("data9") ||
                values.containsKey("data7") || values.containsKey("data8") ||
                values.containsKey("data4") || values.containsKey("data6");
    }

    @Override
    public int deleteByCursor(SQLiteDatabase db, ContactIndexer contactIndexer, Cursor cursor) {
        // Column 0 is read as the row id and column 2 as the contact id before the base delete
        // runs.
        long rowId = cursor.getLong(0);
        long contactId = cursor.getLong(2);

        int result = super.deleteByCursor(db, contactIndexer, cursor);
        // After the base delete, the helper is told the name row changed, then the contact's index
        // and dirty state are updated, in that order.
        threadDbHelper().onNameRowChanged(rowId);
        this.updateIndex(contactId, db, contactIndexer);
        this.markDirty(contactIndexer, contactId);
        return result;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    /**
     * Clears and derives the name columns before the base insert, so the stored row already
     * carries data1, data10 and data11 as filled by fillNameColumns; lookups are then written from
     * that final display name.
     */
    @Override
    public long insertName(SQLiteDatabase db, ContactIndexer contactIndexer, long dataId, ContentValues originalValues) {
        clearDataColumns(originalValues);
        this.fillNameColumns(originalValues, originalValues, true);
        long rowId = super.insertName(db, contactIndexer, dataId, originalValues);

        String displayName = originalValues.getAsString("data1");
        if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch() &&
                displayName != null && displayName.length() > 250) {
            displayName = displayName.substring(0, 250);
        }

        // A missing data10 gives mode 0 rather than a mapped value.
        Integer searchMode = originalValues.getAsInteger("data10");
        int resolvedMode = (searchMode != null)
                ? this.searchHelper.mapSearchMode(searchMode)
                : 0;

        // Name variants are always written; pinyin lookups only when DeviceFeatureFlags.isChina()
        // is true, and polyphone lookups only when multi-pinyin search is on.
        this.indexer.insertNameVariants(dataId, rowId, displayName, resolvedMode);

        if (DeviceFeatureFlags.isChina()) {
            this.indexer.insertPinyinLookup(dataId, rowId, displayName);
        }

        if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
            this.indexer.insertPolyphoneLookup(dataId, rowId, displayName);
        }

        this.updateIndex(dataId, db, contactIndexer);
        this.markDirty(contactIndexer, dataId);
        return rowId;
    }

    /**
     * Returns false without writing when findExistingValues yields null; otherwise derives missing
     * name columns, updates the row, and refreshes lookups only if data1 is among the new values.
     */
    @Override
    public boolean updateName(SQLiteDatabase db, ContactIndexer contactIndexer, ContentValues values,
                              Cursor cursor, boolean checkExisting) {
        clearDataColumns(values);

        // Here column 0 is read as the data row id and column 1 as the contact id.
        long dataId = cursor.getLong(0);
        long contactId = cursor.getLong(1);

        ContentValues merged = this.findExistingValues(db, dataId, values);
        if (merged == null) {
            return false;
        }

        // merged supplies the stored values, so data1 can be rebuilt from parts this update leaves
        // unchanged; derived columns are written into values.
        this.fillNameColumns(merged, values, true);
        super.updateName(db, contactIndexer, values, cursor, checkExisting);

        if (values.containsKey("data1")) {
            // New values are laid over the stored ones, so the display name and data10 come from
            // this update where given and from the stored row otherwise.
            merged.putAll(values);
            String displayName = merged.getAsString("data1");
            if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch() &&
                    displayName != null && displayName.length() > 250) {
                displayName = displayName.substring(0, 250);
            }
            threadDbHelper().onNameRowChanged(dataId);

            Integer searchMode = merged.getAsInteger("data10");
            int resolvedMode = (searchMode != null)
                    ? this.searchHelper.mapSearchMode(searchMode)
                    : 0;

            this.indexer.insertNameVariants(contactId, dataId, displayName, resolvedMode);

            if (DeviceFeatureFlags.isChina()) {
                this.indexer.insertPinyinLookup(contactId, dataId, displayName);
            }

            if (LoadCscFeatureUtils.getInstance().getEnableMultiPinyinSearch()) {
                this.indexer.insertPolyphoneLookup(contactId, dataId, displayName);
            }
        }

        // Index and dirty marking for the contact run whether or not data1 changed.
        this.updateIndex(contactId, db, contactIndexer);
        this.markDirty(contactIndexer, contactId);
        return true;
    }

    /**
     * Completes values from whichever side is given. With a nonempty data1 and none of the five
     * phoneticColumns filled, data1 is split into all parts and both codes. With data1 empty and
     * any of those keys present, data1 is rebuilt from existing. With both present, only absent
     * data10 and data11 are filled; with neither, values is left as is.
     */
    public void fillNameColumns(ContentValues existing, ContentValues values, boolean replaceAll) {
        String givenName = values.getAsString("data1");
        boolean isEmpty = TextUtils.isEmpty(givenName);

        String[] colNames = this.phoneticColumns;
        int i = 0;
        boolean allColsEmpty = true;
        // Stops at the first column with a nonempty value; a key present with an empty or null
        // value still counts as empty here.
        while (true) {
            if (i >= colNames.length) break;
            String val = values.getAsString(colNames[i]);
            if (!TextUtils.isEmpty(val)) {
                allColsEmpty = false;
                break;
            }
            ++i;
        }

        SecNameSplitter pinyinHelper = this.searchHelper;

        if (!isEmpty && allColsEmpty) {
            // The split's phonetic parts are written to data9, data8 and data7 as well, so a
            // display name alone fills every name column.
            NameParts parts = new NameParts(0);
            pinyinHelper.splitName(parts, givenName);
            NameParts.putValue(values, "data4", parts.prefix);
            NameParts.putValue(values, "data2", parts.givenName);
            NameParts.putValue(values, "data5", parts.middleName);
            NameParts.putValue(values, "data3", parts.familyName);
            NameParts.putValue(values, "data6", parts.suffix);
            values.put("data10", parts.searchMode);
            NameParts.putValue(values, "data9", parts.phoneticFamily);
            NameParts.putValue(values, "data8", parts.phoneticMiddle);
            NameParts.putValue(values, "data7", parts.phoneticGiven);
            values.put("data11", parts.phoneticType);
            return;
        }

        // Without a display name, one is built when any structured column is given, even empty
        boolean hasNameKey = !allColsEmpty;
        // For example, values holding data2 as an empty string has allColsEmpty true but still
        // rebuilds data1.
        if (isEmpty && allColsEmpty) {
            for (String column : colNames) {
                if (values.containsKey(column)) {
                    hasNameKey = true;
                    break;
                }
            }
        }

        if (isEmpty && hasNameKey) {
            NameParts parts = new NameParts(0);
            // Parts come from existing, which for an update holds the stored values; both codes
            // are reset to 0 before normalizeParts, whose results are then read.
            parts.loadFrom(existing);
            parts.searchMode = 0;
            parts.phoneticType = 0;
            SecNameSplitter.normalizeParts(parts);
            // The normalized style is saved before mapping: the mapped mode only shapes the built
            // data1, while data10 stores the unmapped style.
            int origType = parts.searchMode;
            parts.searchMode = pinyinHelper.mapSearchMode(parts.searchMode);
            values.put("data1", pinyinHelper.buildPhoneticName(parts, replaceAll, true));
            values.put("data10", origType);
            values.put("data11", parts.phoneticType);
        } else if (!isEmpty && !allColsEmpty) {
            // When both a display name and parts are given, data10 and data11 values already in
            // values are kept; only absent ones are derived, data10 from the display name and
            // data11 from the parts.
            if (!values.containsKey("data10")) {
                String key = givenName;
                values.put("data10", SecNameSplitter.guessFullNameStyle(key));
            }
            if (!values.containsKey("data11")) {
                NameParts parts = new NameParts(0);
                parts.loadFrom(values);
                parts.phoneticType = 0;
                SecNameSplitter.normalizeParts(parts);
                values.put("data11", parts.phoneticType);
            }
        }
    }
}
