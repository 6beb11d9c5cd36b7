/*
 * Classifies dial strings by caller-ID prefix, strips those prefixes, and adds a where fragment
 * when a CSC feature flag is on. getPrefixType checks the fixed show and hide lists first, then
 * generic fallbacks. stripPrefix uses that result to decide which leading prefix to cut, then
 * removes one of nine four-digit codes.
 */
package emergency;

import android.database.sqlite.SQLiteQueryBuilder;

import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;

public abstract class DocomoPrefixHelper {

    /**
     * Both prefix lists are built in the static block from two fixed prefixes plus "*31#" or
     * "#31#" joined to each of the nine codes, so the code array must be assigned first, as it is.
     */
    public static final String[] SHOW_CALLER_PREFIXES;
    public static final String[] HIDE_CALLER_PREFIXES;
    public static final String[] DOCOMO_CODES;

    static {
        String[] codes = new String[]{"1311", "1312", "1313", "1314", "1315", "1316", "1317", "1318", "1319"};
        DOCOMO_CODES = codes;
        String[] showPrefixes = new String[]{"*31#186", "#31#186", "*31#" + DocomoPrefixHelper.DOCOMO_CODES[0], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[1], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[2], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[3], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[4], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[5], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[6], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[7], "*31#" + DocomoPrefixHelper.DOCOMO_CODES[8]};
        SHOW_CALLER_PREFIXES = showPrefixes;
        String[] hidePrefixes = new String[]{"*31#184", "#31#184", "#31#" + DocomoPrefixHelper.DOCOMO_CODES[0], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[1], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[2], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[3], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[4], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[5], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[6], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[7], "#31#" + DocomoPrefixHelper.DOCOMO_CODES[8]};
        HIDE_CALLER_PREFIXES = hidePrefixes;
    }

    // Returns 1 for a show-caller prefix, 2 for a hide-caller prefix, 3 otherwise
    public static final int getPrefixType(String number) {
        // Hyphens are dropped before matching, but the "*2020" test looks at the raw input; a
        // match cuts five characters from the hyphen-free string. For example, "*2020*31#1311-555"
        // becomes "*31#1311555" and returns 1.
        String rawNum = number.replaceAll("-", "");
        if (number.startsWith("*2020")) {
            rawNum = rawNum.substring(5);
        }
        // The lists are checked before the fallbacks because they override them. "*31#184..."
        // matches no show entry, hits the hide list and returns 2, though the "*31#" fallback
        // alone would give 1. Likewise, "#31#186..." returns 1.
        for(String show : SHOW_CALLER_PREFIXES) {
            if (rawNum.startsWith(show)) {
                return 1;
            }
        }
        for(String hide : HIDE_CALLER_PREFIXES) {
            if (rawNum.startsWith(hide)) {
                return 2;
            }
        }
        if (rawNum.startsWith("*31#")) {
            return 1;
        }
        if (rawNum.startsWith("186")) {
            return 1;
        }
        if (rawNum.startsWith("#31#")) {
            return 2;
        }
        if (rawNum.startsWith("184")) {
            return 2;
        }
        return 3;
    }

    /**
     * Prefix checks here run on the number as given, not on the hyphen-free, "*2020"-trimmed form
     * that getPrefixType inspects. For example, "*31#13115551234" has type 1, loses "*31#", then
     * loses the first matching code "1311", leaving "5551234". At most one code is removed, and a
     * type-3 number can still lose a leading code.
     */
    public static final String stripPrefix(String number) {
        String tmpNum = number;
        if (DocomoPrefixHelper.getPrefixType(number) == 1) {
            if (number.startsWith("*31#") || number.startsWith("#31#")) {
                tmpNum = number.substring(4);
            } else if (number.startsWith("186")) {
                tmpNum = number.substring(3);
            }
        } else if (DocomoPrefixHelper.getPrefixType(number) == 2) {
            if (number.startsWith("#31#") || number.startsWith("*31#")) {
                tmpNum = number.substring(4);
            } else if (number.startsWith("184")) {
                tmpNum = number.substring(3);
            }
        }
        String[] codes = DOCOMO_CODES;
        for(int i = 0; i < 9; i++) {
            if (tmpNum.startsWith(codes[i])) {
                tmpNum = tmpNum.substring(codes[i].length());
                break;
            }
        }
        return tmpNum;
    }

    /**
     * When the feature flag is off, nothing is appended and false is returned. When it is on, ",
     * 1)" is appended if the number has a '+' followed by a non-'0' character, and ", 0)"
     * otherwise, including for null; the scan is the same as containsInternationalPlus. The
     * fragment only completes a where clause that earlier text left open, and true tells the
     * caller it was added.
     */
    public static boolean appendDocomoDefaultWhere(SQLiteQueryBuilder qb, String number) {
        boolean isEnabled = LoadCscFeatureUtils.getInstance().getEnableDocomoAccountAsDefault();
        if (isEnabled) {
            boolean isEnabled2 = false;
            int i = 0;
            if (number != null) {
                int count = number.length();
                while (i < count) {
                    char c = number.charAt(i);
                    if (i != count - 1 && c == '+' && number.charAt(i + 1) != '0') {
                        isEnabled2 = true;
                        break;
                    }
                    i++;
                }
            }
            if (isEnabled2) {
                qb.appendWhere(", 1)");
            } else {
                qb.appendWhere(", 0)");
            }
            return true;
        }
        return false;
    }
}
