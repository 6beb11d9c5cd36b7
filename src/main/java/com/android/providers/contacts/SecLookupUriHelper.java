/*
 * Sets up a query builder for one of two lookups: a SIP lookup over the data tables, filtered by
 * an optional decoded path segment, or a phone number lookup whose second path segment gives the
 * minimum match length. Caller selection and args are cleared first. A default sort, with SIM
 * contacts ordered by is_sim first, is set only when the caller gave none.
 */
package com.android.providers.contacts;

import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams;

public class SecLookupUriHelper {
    public final ContactsProvider2 provider;

    public SecLookupUriHelper(ContactsProvider2 provider) {
        this.provider = provider;
    }

    public static SecLookupUriHelper create(ContactsProvider2 provider) {
        return new SecLookupUriHelper(provider);
    }

    public void buildLookupQuery(SQLiteQueryBuilder qb, Uri uri, SecQueryLocalParams sqp) {
        ContactsDatabaseHelper dbHelper = provider.getDatabaseHelper();
        // Only the selection built here applies; anything the caller passed is dropped.
        sqp.setSelection(null);
        sqp.setSelectionArgs(null);

        boolean isSipQuery = uri.getBooleanQueryParameter("sip", false);
        if (isSipQuery) {
            if (TextUtils.isEmpty(sqp.getSortOrder())) {
                sqp.setSortOrder("is_sim , display_name ASC");
            }

            String filterParam = "";
            if (uri.getPathSegments().size() > 1) {
                filterParam = Uri.decode(uri.getLastPathSegment());
            }

            provider.setTablesAndProjectionMapForData(qb, uri, null, false, true, null, true);

            StringBuilder fileter = new StringBuilder();
            // buildSipContactQuery appends its WHERE clause into the builder and returns the
            // arguments that match it.
            sqp.setSelectionArgs(dbHelper.buildSipContactQuery(fileter, filterParam));

            sqp.setSelection(fileter.toString());
        } else {
            if (TextUtils.isEmpty(sqp.getSortOrder())) {
                sqp.setSortOrder("is_sim , raw_contacts._id");
            }

            // The second segment must parse as a positive integer; anything else is rejected as an
            // unknown URL.
            String minMatch = uri.getPathSegments().get(1);
            int minMatchValue;

            try {
                minMatchValue = Integer.parseInt(minMatch);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }

            if (minMatchValue <= 0) {
                throw new IllegalArgumentException("Unknown URL " + uri);
            }

            String filter = uri.getPathSegments().size() > 2 ? uri.getLastPathSegment() : "";
            filter = PhoneNumberUtils.stripSeparators(filter);
            // Keeps only the last minMatchValue characters. For example, "555-123-4567" stripped
            // to "5551234567" with a minimum match of 7 gives "1234567"; a shorter filter is used
            // whole.
            if (filter != null && filter.length() >= minMatchValue) {
                filter = filter.substring(filter.length() - minMatchValue);
            }

            dbHelper.buildPhoneLookupAndContactQuery(qb, filter);
            qb.setProjectionMap(ContactsProvider2.phoneLookupProjectionMap);
        }
    }
}
