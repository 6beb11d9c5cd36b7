/*
 * When the query URI has full_matching_top=true and a sort order is set, this object prepends a
 * term to that sort order and appends the lowercased filter as the last selection argument. Rows
 * whose column equals the filter, ignoring case, then sort first, because "is not" yields 0 for a
 * match and the term has no direction, so it sorts ascending.
 */
package com.android.providers.contacts.sec.queryhelper.query

import android.text.TextUtils
import com.android.providers.contacts.sec.queryhelper.common.base.SecQueryLocalParams
import java.util.Locale

internal object SecRawContactsQueryBuilder {

    @JvmStatic
    fun applyFullMatchingFilter(
        filterParam: String,
        secQueryLocalParams: SecQueryLocalParams
    ) {
        // The empty-sort-order check here means buildLowerCaseSelection never receives a null sort
        // order on this path.
        if (!isFullMatchingTop(secQueryLocalParams)) {
            return
        }

        buildLowerCaseSelection(secQueryLocalParams)
        // The argument goes last so it lines up with the placeholder in ORDER BY, which follows
        // any WHERE placeholders in the built SQL.
        setLowercaseFilterArgs(filterParam, secQueryLocalParams)
    }

    private fun setLowercaseFilterArgs(
        filterParam: String,
        secQueryLocalParams: SecQueryLocalParams
    ) {
        val filterArgs = secQueryLocalParams.selectionArgs

        if (filterArgs != null) {
            secQueryLocalParams.selectionArgs =
                filterArgs.plus(filterParam.lowercase(Locale.getDefault()))
        } else {
            secQueryLocalParams.selectionArgs =
                arrayOf(filterParam.lowercase(Locale.getDefault()))
        }
    }

    // Prepends an order term that puts case-insensitive exact matches first.
    private fun buildLowerCaseSelection(secQueryLocalParams: SecQueryLocalParams) {
        val selection = secQueryLocalParams.sortOrder
        var formatSelStr: String? = null

        if (selection != null) {
            // For example, "sort_key, display_name" gives "LOWER( display_name) is not CAST(? AS
            // TEXT) ,sort_key, display_name"; a single column such as "sort_key" is used whole.
            val secondPartOfSelection = extractSecondPart(selection)
            formatSelStr = LOWER_SELECTION_FORMAT.format(secondPartOfSelection) + selection
        }

        secQueryLocalParams.sortOrder = formatSelStr
    }

    /**
     * Returns the second comma-separated part of [str], or [str] itself if it has no comma.
     */
    private fun extractSecondPart(str: String): String {
        return if (containsComma(str)) {
            // With three or more parts, only the second one is used.
            str.split(Regex(","))[1]
        } else {
            str
        }
    }

    private fun containsComma(str: String?): Boolean {
        return str?.contains(",") ?: false
    }

    private fun isFullMatchingTop(secQueryLocalParams: SecQueryLocalParams): Boolean {
        val uri = secQueryLocalParams.uri

        return uri.getBooleanQueryParameter(
            "full_matching_top",
            false
        ) && !TextUtils.isEmpty(secQueryLocalParams.sortOrder)
    }

    private const val LOWER_SELECTION_FORMAT = "LOWER(%s) is not CAST(? AS TEXT) ,"
}
