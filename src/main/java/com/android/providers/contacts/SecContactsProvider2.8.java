/*
 * Adds query, search-snippet and aggregation helpers to the contacts provider, delegating to the
 * ContactsProvider2 held in contactsProvider and to other members such as getNameSplitter and
 * getDatabaseHelper. queryWithFallback merges a local query with one run through the provider
 * stored in the thread-local currentProvider, and turns to queryFallback only when that merge is
 * empty outside a Knox user. The two snippet builders write SQL subqueries into a caller's
 * StringBuilder, choosing an email, phone-number or name match from the query text. They use a
 * placeholder marker that is replaced or stripped before they return. The aggregation helpers read
 * contacts and raw_contacts to decide whether aggregate data is refreshed or linking is skipped.
 */
package com.android.providers.contacts;
import android.content.BroadcastReceiver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.providers.contacts.aggregation.AbstractContactAggregator;
import com.android.providers.contacts.sec.KoreanPatternSearchHelper;
import com.android.providers.contacts.sec.SecMergeCursor;
import com.android.providers.contacts.sec.TrashSearchIndexManager;
import com.android.providers.contacts.sec.queryhelper.common.ContactsProvider2Interface;
import com.android.providers.contacts.util.sec.KnoxUtils;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import com.android.providers.contacts.util.sec.ProviderAccessStats;
import com.android.providers.contacts.util.sec.log.CpLog;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.contactsprovider.wrapper.UserHandleWrapper;
import java.util.HashSet;

public class SecContactsProvider2
{
    /**
     * Each entry maps a column name to itself except display_name_reverse, which is served from
     * display_name_alt, so callers asking for the reverse name get the alternative display name.
     */
    public static final ProjectionMap rawContactProjection = ProjectionMap.builder().add("_id").add("raw_contact_id").add("hash_id").add("contact_id").add("name_raw_contact_id").add("raw_contact_is_user_profile").add("display_name_reverse", "display_name_alt").add("is_sim").add("creation_time").build();
    public static final ProjectionMap restoredAccountProjection = ProjectionMap.builder().add("sec_restored_account_id").add("sec_supports_uploading").build();
    /**
     * Aggregates across sec_data_usage_stat rows: times_used becomes the sum and last_time_used
     * the latest value, so a query using this map needs a GROUP BY to get one row per key instead
     * of a single row overall.
     */
    public static final ProjectionMap dataUsageProjection2 = ProjectionMap.builder().add("times_used", "SUM(sec_data_usage_stat.times_used)").add("last_time_used", "MAX(sec_data_usage_stat.last_time_used)").build();

    public TrashSearchIndexManager trashSearchIndexManager;
    public TransactionContext transactionContext;
    public ProviderAccessStats providerAccessStats;
    public String[] projectionCache;
    public AbstractContactAggregator contactAggregator;
    public GlobalSearchSupport globalSearchSupport;
    /**
     * Holds, per thread, the provider that queryWithFallback queries; the value is cast to
     * AbstractContactsProvider, so it must be set on the calling thread before that call or the
     * query throws on a null provider.
     */
    public final ThreadLocal currentProvider = new ThreadLocal<>();
    public boolean active;
    public BroadcastReceiver broadcastReceiver;
    public ContactsProvider2Interface providerInterface;
    /**
     * Delegate used for query preparation, local queries and phone-number detection.
     */
    public final ContactsProvider2 contactsProvider;

    /**
     * Runs the same query twice, through the thread's provider and locally, and returns both as
     * one cursor with local rows first. Only an empty merge outside a Knox user id falls through
     * to queryFallback; a null fallback keeps the empty merged cursor, so the caller always gets a
     * non-null cursor.
     */
    public Cursor queryWithFallback(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal, long queryId, KnoxUtils knoxUtils)
    {
        contactsProvider.prepareQuery(uri);
        Cursor providerCursor = ((AbstractContactsProvider) currentProvider.get()).query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        // Called between the two queries, so whatever prepareQuery set up for the provider query
        // is reset before queryLocal runs.
        contactsProvider.resetQueryState();
        // queryLocal gets -1L where queryFallback later gets queryId.
        Cursor localCursor = contactsProvider.queryLocal(uri, projection, selection, selectionArgs, sortOrder, -1L, cancellationSignal, knoxUtils);
        MergeCursor mergedCursor = new SecMergeCursor(new Cursor[] {
            localCursor, providerCursor
        });
        if(mergedCursor.getCount() > 0)
            return mergedCursor;
        // Knox user ids never reach the fallback, even with zero rows.
        if(SemPersonaManager.isKnoxId(UserHandleWrapper.getMyUserId()))
            return mergedCursor;
        Cursor fallbackCursor = queryFallback(uri, projection, selection, selectionArgs, sortOrder, queryId, knoxUtils);
        if(fallbackCursor != null)
        {
            // The merged cursor is closed only when it is replaced, so exactly one open cursor
            // goes back to the caller.
            mergedCursor.close();
            return fallbackCursor;
        }
        return mergedCursor;
    }

    /**
     * True for the nine listed URI matcher codes; any other code, including an unknown one, gives
     * false.
     */
    public boolean isFilterMatch(int match)
    {
        return match == 1005 || match == 1001007 || match == 1001020 || match == 1010024 || match == 1010022 || match == 1010006 || match == 1001006 || match == 1003008 || match == 3004;
    }

    /**
     * The existence check skips contacts deleted since the ids were collected, so
     * updateAggregateData runs only for rows still in contacts. An empty set does nothing; each
     * element must be a Long or the loop throws ClassCastException.
     */
    public void aggregateExistingContacts(SQLiteDatabase database, HashSet contactIds)
    {
        // One argument array is reused and overwritten for each id.
        String[] args = new String[1];
        for(Long contactId : (HashSet<Long>) contactIds)
        {
            args[0] = String.valueOf(contactId);
            if(DatabaseUtils.longForQuery(database, "SELECT EXISTS(SELECT 1 FROM contacts WHERE _id=?)", args) > 0L)
                getContactAggregator().updateAggregateData(contactId);
        }
    }

    /**
     * Appends a parenthesized subquery selecting snippet_contact_id from search_index, then
     * rewrites the whole builder without the marker. The query text picks the match: a '@' with an
     * extractable handle gives a LIKE clause, a phone number gives an FTS digit match unioned with
     * a phone lookup, and anything else gives a name match.
     */
    public void appendSearchSnippet(StringBuilder builder, String query)
    {
        int atIndex = query.indexOf('@');
        boolean hasChineseFilter = true;
        String normalizedNumber = null;
        boolean isEmail;
        boolean isPhoneNumber;
        if(atIndex != -1)
        {
            // A query with '@' but no extractable handle is never tested as a phone number; it
            // falls through to the name branches.
            isEmail = !TextUtils.isEmpty(getDatabaseHelper().extractHandleFromEmailAddress(query));
            isPhoneNumber = false;
        } else
        {
            isPhoneNumber = contactsProvider.isPhoneNumber(query);
            if(isPhoneNumber)
                normalizedNumber = PhoneNumberUtils.normalizeNumber(query);
            isEmail = false;
        }
        builder.append(" (SELECT contact_id AS snippet_contact_id");
        builder.append(" FROM ");
        builder.append("search_index");
        builder.append(" WHERE ");
        // The email branch skips the marker and the MATCH prefix, since appendLikeClause writes
        // its own condition.
        if(!isEmail)
        {
            // Placeholder marker, removed once the clause is complete
            builder.append(" \u33b5 ");
            builder.append("search_index");
            builder.append(" MATCH ");
        }
        if(isEmail)
        {
            appendLikeClause(builder, query);
        } else
        if(isPhoneNumber)
        {
            DatabaseUtils.appendEscapedSQLString(builder, SearchIndexManager.getFtsMatchQuery(query, SearchIndexManager.FtsQueryBuilder.getDigitsQueryBuilder("")));
            builder.append(" UNION ");
            appendPhoneLookupQuery(builder, normalizedNumber, false);
            appendSearchFilters(builder, query, false, false);
        } else
        if(getNameSplitter().guessFullNameStyle(query) != 5)
        {
            DatabaseUtils.appendEscapedSQLString(builder, SearchIndexManager.getFtsMatchQuery(query, SearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING));
            // Breaking out of this labeled block keeps hasChineseFilter true; falling through sets
            // it false. So the flag is true only when the sales code is CHNGSM and some code point
            // lies in 19968 to 40869; for example "ab" gives false even under that sales code.
            findChinese:
            {
                if(LoadCscFeatureUtils.getInstance().getSalesCode().equals("CHNGSM"))
                {
                    for(int index = 0; index < query.length(); index++)
                    {
                        int codePoint = query.codePointAt(index);
                        if(codePoint >= 19968 && codePoint <= 40869)
                            break findChinese;
                    }
                }
                hasChineseFilter = false;
            }
            appendSearchFilters(builder, query, false, hasChineseFilter);
        } else
        {
            appendSearchClause(builder, query, false);
        }
        builder.append(" ) ");
        // The replace runs over the whole builder, so it also strips the marker from any text the
        // caller had put there before this call.
        String snippet = builder.toString().replace(" \u33b5 ", "");
        builder.setLength(0);
        builder.append(snippet);
    }

    /**
     * Returns false only when both raw contacts belong to contacts with the same non-empty display
     * name and at least one has link_count at or above the configured maximum; for example names
     * both "Home", counts 5 and 1 with a maximum of 5 give false. A missing row counts as no name
     * and zero links, which gives true.
     */
    public boolean isNeededAggregation(SQLiteDatabase database, long rawContactId1, long rawContactId2)
    {
        // Only the first row of each cursor is read.
        Cursor cursor1 = database.rawQuery("SELECT contact_id, display_name, link_count FROM raw_contacts JOIN contacts ON ( contact_id = contacts._id) WHERE raw_contacts._id IN (?)", new String[] {
            String.valueOf(rawContactId1)
        });
        Cursor cursor2 = database.rawQuery("SELECT contact_id, display_name, link_count FROM raw_contacts JOIN contacts ON ( contact_id = contacts._id) WHERE raw_contacts._id IN (?)", new String[] {
            String.valueOf(rawContactId2)
        });
        String displayName2 = null;
        String displayName1;
        int linkCount1;
        int linkCount2;
        try
        {
            if(cursor1 != null && cursor1.moveToNext())
            {
                displayName1 = cursor1.getString(1);
                linkCount1 = cursor1.getInt(2);
            } else
            {
                linkCount1 = 0;
                displayName1 = null;
            }
            if(cursor2 != null && cursor2.moveToNext())
            {
                displayName2 = cursor2.getString(1);
                linkCount2 = cursor2.getInt(2);
            } else
            {
                linkCount2 = 0;
            }
        }
        finally
        {
            // Closing in finally releases both cursors even if reading a column throws.
            if(cursor1 != null)
                cursor1.close();
            if(cursor2 != null)
                cursor2.close();
        }
        if(!TextUtils.isEmpty(displayName1) && !TextUtils.isEmpty(displayName2) && displayName1.equals(displayName2) && (linkCount1 >= LoadCscFeatureUtils.getInstance().getMaxLinkCount() || linkCount2 >= LoadCscFeatureUtils.getInstance().getMaxLinkCount()))
        {
            CpLog.info("SecContactsProvider2", "isNeededAggregation -- FALSE ");
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Takes the phone number from the last path segment when the path has more than one segment;
     * segments [a, 5551234] give 5551234, while a single segment gives an empty number, a warning
     * and 0. A found number maps to its data_id, which becomes a call-type usage feedback URI; the
     * result is 1 or 0 from handleDataUsageFeedback, or defaultResult when the lookup finds no
     * row.
     */
    public final Integer updateFrequentContact(Uri uri, KnoxUtils knoxUtils, Integer defaultResult)
    {
        String number;
        if(uri.getPathSegments().size() > 1)
            number = uri.getLastPathSegment();
        else
            number = "";
        Integer result;
        if(TextUtils.isEmpty(number))
        {
            CpLog.warn("SecContactsProvider2", "Can't update frequent contact. Number value is empty.");
            result = 0;
        } else
        {
            // The number is URI-encoded so characters such as '+' or '#' stay inside one path
            // segment. A null cursor is allowed by try-with-resources and leads to defaultResult.
            try(Cursor cursor = this.contactsProvider.queryLocal(Uri.withAppendedPath(com.android.providers.contacts.seccommon.framework.ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number)), new String[] {"data_id"}, null, null, null, -1L, null, knoxUtils))
            {
                if(cursor != null && cursor.moveToNext())
                {
                    Uri feedbackUri = com.android.providers.contacts.seccommon.framework.ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
                            .appendPath(cursor.getString(0)).appendQueryParameter("type", "call").build();
                    // The incoming URI's date parameter is passed through as is, and is null when
                    // absent.
                    result = handleDataUsageFeedback(feedbackUri, false, uri.getQueryParameter("date")) ? 1 : 0;
                } else
                {
                    result = defaultResult;
                }
            }
        }
        return result;
    }

    /**
     * Appends "JOIN ( subquery ) trash_search_index ON (_id=snippet_raw_contact_id)", so the
     * subquery's raw contact ids are joined under the name trash_search_index. Email and phone
     * queries use FTS on trash_search_index, with phones also unioned with a phone_lookup
     * substring search. Name queries use plain FTS unless middle_phone_number_search is set, which
     * widens them with name lookup and LIKE matches.
     */
    public void appendTrashSearchSnippet(StringBuilder builder, Uri uri, String query)
    {
        // Defaults to false when the parameter is absent.
        boolean middleSearch = uri.getBooleanQueryParameter("middle_phone_number_search", false);
        boolean isEmail;
        String emailAddress;
        boolean isPhoneNumber;
        String normalizedNumber;
        if(query.indexOf('@') != -1)
        {
            emailAddress = getDatabaseHelper().extractHandleFromEmailAddress(query);
            isEmail = !TextUtils.isEmpty(emailAddress);
            normalizedNumber = null;
            isPhoneNumber = false;
        } else
        {
            isPhoneNumber = contactsProvider.isPhoneNumber(query);
            if(isPhoneNumber)
            {
                normalizedNumber = PhoneNumberUtils.normalizeNumber(query);
                emailAddress = null;
            } else
            {
                emailAddress = null;
                normalizedNumber = null;
            }
            isEmail = false;
        }
        builder.append(" JOIN (  SELECT raw_contact_id AS snippet_raw_contact_id");
        builder.append(" FROM trash_search_index");
        builder.append(" WHERE ");
        // Placeholder marker, replaced or removed once the clause is complete
        builder.append(" \u33b5 ");
        builder.append("trash_search_index MATCH ");
        if(isEmail)
        {
            // The handle goes through sanitizeMatch, and the trailing * inside the quotes makes it
            // an FTS prefix match: handle abc becomes "abc*".
            DatabaseUtils.appendEscapedSQLString(builder, "\"" + (emailAddress == null ? "" : ContactsProvider2.sanitizeMatch(emailAddress)) + "*\"");
        } else
        if(isPhoneNumber)
        {
            DatabaseUtils.appendEscapedSQLString(builder,
                    TrashSearchIndexManager.getFtsMatchQuery(query, TrashSearchIndexManager.FtsQueryBuilder.getDigitsQueryBuilder(""), getPinyinNameBuilder()));
            // UNION adds phone_lookup rows to the FTS match rows, so a raw contact is found by
            // either route.
            builder.append(" UNION ");
            builder.append(" SELECT raw_contacts._id AS snippet_raw_contact_id");
            builder.append(" FROM phone_lookup");
            builder.append(" JOIN raw_contacts ON ( raw_contacts._id=phone_lookup.raw_contact_id)");
            builder.append(" JOIN trash_search_index ON (raw_contacts._id=trash_search_index.raw_contact_id) ");
            if(!TextUtils.isEmpty(normalizedNumber))
            {
                // This matches normalizedNumber, not the query as typed, anywhere inside
                // normalized_number. An empty normalizedNumber selects nothing through WHERE 0.
                builder.append(" WHERE normalized_number LIKE ");
                DatabaseUtils.appendEscapedSQLString(builder, "%" + normalizedNumber + "%");
            } else
            {
                builder.append(" WHERE 0");
            }
        } else
        if(middleSearch)
        {
            // 5: Korean full name style
            if(getNameSplitter().guessFullNameStyle(query) != 5)
            {
                // This FTS match ends up inside the IN subquery created when the marker is
                // replaced below; the " )" appended next closes that subquery.
                DatabaseUtils.appendEscapedSQLString(builder,
                        TrashSearchIndexManager.getFtsMatchQuery(query, TrashSearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING, getPinyinNameBuilder()));
                boolean hasChinese;
                findChinese:
                {
                    // Same labeled-block test as in appendSearchSnippet: hasChinese is true only
                    // for sales code CHNGSM with a code point in 19968 to 40869, and then the
                    // name_lookup alternative is left out.
                    if(LoadCscFeatureUtils.getInstance().getSalesCode().equals("CHNGSM"))
                    {
                        for(int index = 0; index < query.length(); index++)
                        {
                            int codePoint = query.codePointAt(index);
                            if(codePoint >= 19968 && codePoint <= 40869)
                            {
                                hasChinese = true;
                                break findChinese;
                            }
                        }
                    }
                    hasChinese = false;
                }
                builder.append(" )");
                StringBuilder nameLookupQuery = new StringBuilder();
                if(!hasChinese)
                {
                    nameLookupQuery.append(" SELECT raw_contacts._id");
                    nameLookupQuery.append(" AS snippet_raw_contact_id");
                    nameLookupQuery.append(" FROM name_lookup");
                    nameLookupQuery.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
                    // The normalized name becomes a GLOB prefix pattern; an empty result turns the
                    // subquery into WHERE 0, which returns nothing. name_type always includes 2,
                    // plus 6 or 9 by feature flag, with 6 taking precedence when both flags are
                    // on.
                    String normalizedName = NameNormalizer.normalize(query);
                    if(!TextUtils.isEmpty(normalizedName))
                    {
                        nameLookupQuery.append(" WHERE normalized_name GLOB '");
                        nameLookupQuery.append(normalizedName);
                        nameLookupQuery.append("*' AND name_type IN (2");
                        if(LoadCscFeatureUtils.getInstance().useConsonantNameLookup())
                            nameLookupQuery.append(",6");
                        else
                        if(LoadCscFeatureUtils.getInstance().useExtraNameLookup())
                            nameLookupQuery.append(",9");
                        nameLookupQuery.append(")");
                    } else
                    {
                        nameLookupQuery.append(" WHERE 0");
                    }
                }
                StringBuilder combined = new StringBuilder();
                // Replacing the marker wraps the FTS match as "raw_contact_id IN ( SELECT
                // raw_contact_id FROM trash_search_index WHERE ... )", so the OR alternatives
                // appended after it sit at the same level.
                combined.append(builder.toString()
                        .replace(" \u33b5 ", "raw_contact_id IN ( SELECT raw_contact_id FROM trash_search_index WHERE "));
                if(!hasChinese)
                    combined.append(" OR raw_contact_id IN ( " + nameLookupQuery + " )");
                // % and _ in the query are escaped with a backslash so they match literally;
                // ESCAPE '\' is added only when one of them occurs, since otherwise the pattern
                // holds no escapes. For example a_b becomes '%a\_b%' ESCAPE '\'.
                boolean hasWildcard = query.contains("%") || query.contains("_");
                String likePattern = DatabaseUtils.sqlEscapeString("%" + query.replace("%", "\\%").replace("_", "\\_") + "%");
                // The content and sec_name LIKE tests share one parenthesis, closed by the final
                // append below.
                combined.append(" OR (content LIKE " + likePattern);
                if(hasWildcard)
                    combined.append(" ESCAPE '\\'");
                combined.append(" OR sec_name LIKE " + likePattern);
                if(hasWildcard)
                    combined.append(" ESCAPE '\\'");
                StringBuilder result = combined.append(")");
                builder.setLength(0);
                builder.append(result);
            } else
            if(KoreanPatternSearchHelper.findPatternStart(query) >= 0)
            {
                // When isInitialPattern is true, the FTS match is intersected with raw contacts
                // whose display_name contains the GLOB pattern; otherwise the GLOB test is added
                // as an AND condition, with both sides lowered.
                if(KoreanPatternSearchHelper.isInitialPattern(query))
                {
                    String sanitized = ContactsProvider2.sanitizeMatch(query);
                    DatabaseUtils.appendEscapedSQLString(builder,
                            TrashSearchIndexManager.getFtsMatchQuery(KoreanPatternSearchHelper.toFtsPattern(sanitized),
                            TrashSearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING, getPinyinNameBuilder()));
                    builder.append(" INTERSECT");
                    builder.append(" SELECT ");
                    builder.append("_id");
                    builder.append(" AS snippet_raw_contact_id");
                    builder.append(" FROM ");
                    builder.append("raw_contacts");
                    builder.append(" WHERE ");
                    builder.append("raw_contacts.display_name");
                    builder.append(" GLOB ");
                    DatabaseUtils.appendEscapedSQLString(builder, "*" + KoreanPatternSearchHelper.toGlobPattern(sanitized) + "*");
                } else
                {
                    String sanitized = ContactsProvider2.sanitizeMatch(query);
                    DatabaseUtils.appendEscapedSQLString(builder,
                            TrashSearchIndexManager.getFtsMatchQuery(KoreanPatternSearchHelper.toFtsPattern(sanitized),
                            TrashSearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING, getPinyinNameBuilder()));
                    builder.append(" AND ");
                    builder.append("raw_contact_id");
                    builder.append(" IN (");
                    builder.append(" SELECT ");
                    builder.append("_id");
                    builder.append(" AS snippet_raw_contact_id");
                    builder.append(" FROM ");
                    builder.append("raw_contacts");
                    builder.append(" WHERE LOWER(");
                    builder.append("raw_contacts.display_name");
                    builder.append(") GLOB LOWER(");
                    DatabaseUtils.appendEscapedSQLString(builder, "*" + KoreanPatternSearchHelper.toGlobPattern(sanitized) + "*");
                    builder.append("))");
                }
            } else
            {
                // Same as the middle-search name branch above but without the code point check, so
                // the name_lookup alternative is always added.
                DatabaseUtils.appendEscapedSQLString(builder,
                        TrashSearchIndexManager.getFtsMatchQuery(query, TrashSearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING, getPinyinNameBuilder()));
                builder.append(" )");
                StringBuilder nameLookupQuery = new StringBuilder();
                nameLookupQuery.append(" SELECT raw_contacts._id");
                nameLookupQuery.append(" AS snippet_raw_contact_id");
                nameLookupQuery.append(" FROM name_lookup");
                nameLookupQuery.append(" JOIN raw_contacts ON ( raw_contacts._id=name_lookup.raw_contact_id)");
                String normalizedName = NameNormalizer.normalize(query);
                if(!TextUtils.isEmpty(normalizedName))
                {
                    nameLookupQuery.append(" WHERE normalized_name GLOB '");
                    nameLookupQuery.append(normalizedName);
                    nameLookupQuery.append("*' AND name_type IN (2");
                    if(LoadCscFeatureUtils.getInstance().useConsonantNameLookup())
                        nameLookupQuery.append(",6");
                    else
                    if(LoadCscFeatureUtils.getInstance().useExtraNameLookup())
                        nameLookupQuery.append(",9");
                    nameLookupQuery.append(")");
                } else
                {
                    nameLookupQuery.append(" WHERE 0");
                }
                StringBuilder combined = new StringBuilder();
                combined.append(builder.toString()
                        .replace(" \u33b5 ", "raw_contact_id IN ( SELECT raw_contact_id FROM trash_search_index WHERE "));
                combined.append(" OR raw_contact_id IN ( " + nameLookupQuery + " )");
                boolean hasWildcard = query.contains("%") || query.contains("_");
                String likePattern = DatabaseUtils.sqlEscapeString("%" + query.replace("%", "\\%").replace("_", "\\_") + "%");
                combined.append(" OR (content LIKE " + likePattern);
                if(hasWildcard)
                    combined.append(" ESCAPE '\\'");
                combined.append(" OR sec_name LIKE " + likePattern);
                if(hasWildcard)
                    combined.append(" ESCAPE '\\'");
                StringBuilder result = combined.append(")");
                builder.setLength(0);
                builder.append(result);
            }
        } else
        {
            // Without middle search, a name query is a plain FTS match, and the marker is stripped
            // at the end.
            DatabaseUtils.appendEscapedSQLString(builder,
                    TrashSearchIndexManager.getFtsMatchQuery(query, TrashSearchIndexManager.FtsQueryBuilder.UNSCOPED_NORMALIZING, getPinyinNameBuilder()));
        }
        // For a phone query with middle search, the marker becomes an IN subquery around the FTS
        // and phone_lookup union, and the condition is widened with substring matches of the
        // normalized number against tokens and sec_name.
        if(isPhoneNumber && middleSearch)
        {
            String replaced = builder.toString()
                    .replace(" \u33b5 ", " raw_contact_id in ( select raw_contact_id from trash_search_index where ");
            builder.setLength(0);
            builder.append(replaced);
            builder.append(") OR raw_contact_id in (select raw_contact_id from trash_search_index where tokens LIKE '%"
                    + normalizedNumber + "%' )");
            builder.append(" OR ( sec_name LIKE "
                    + DatabaseUtils.sqlEscapeString("%" + normalizedNumber.replace("%", "\\%").replace("_", "\\_") + "%") + " ) ");
        }
        // Closes the subquery opened by "JOIN (".
        builder.append(")");
        builder.append(" trash_search_index ON (_id=snippet_raw_contact_id)");
        // Any marker still present, as on the email, plain phone, pattern and plain name paths, is
        // removed here.
        String snippet = builder.toString().replace(" \u33b5 ", "");
        builder.setLength(0);
        builder.append(snippet);
    }

    /**
     * True for the four listed codes from ContactsProvider2.sUriMatcher; any other code gives
     * false.
     */
    public boolean isPhoneLookupUri(Uri uri)
    {
        int match = ContactsProvider2.sUriMatcher.match(uri);
        return match == 1004001 || match == 4001 || match == 1004000 || match == 4000;
    }
}
