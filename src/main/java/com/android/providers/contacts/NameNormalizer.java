/*
 * Produces hex-encoded collation keys for name lookup and compares names for sorting, using
 * collators for the current default locale. The two collators are rebuilt only when the default
 * locale changes, under a shared lock. Some locales and a device setting fall back to US
 * collation. Keys drop non-alphanumeric chars except on models flagged to keep raw text.
 */
package com.android.providers.contacts;

import com.android.providers.contacts.util.Hex;
import com.android.providers.contacts.util.sec.DeviceSpec;
import com.android.providers.contacts.util.sec.LoadCscFeatureUtils;
import app.calllog.log.AppLog;
import com.google.common.collect.Lists;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.List;
import java.util.Locale;

/**
 * Utility class to do fast name normalization.
 */
public class NameNormalizer {

    /**
     * Guards rebuilding and reading the cached collators.
     */
    public static final Object lock = new Object();
    /**
     * Locale strings compared against Locale.toString(); a match switches collation to Locale.US.
     */
    public static final List usFallbackLocales = Lists.newArrayList(
            "ga_IE",
            "et_EE",
            "mk_MK",
            "ms_MY",
            "is_IS",
            "kk_KZ",
            "uz_UZ",
            "gl_ES",
            "eu_ES",
            "eu_FR",
            "km_KH",
            "my_MM",
            "lo_LA",
            "kn_IN",
            "ml_IN",
            "ne_IN",
            "ka_GE",
            "hy_AM",
            "pa_IN",
            "gu_IN",
            "te_IN",
            "si_IN",
            "or_IN",
            "tl_PH", "mn_MN"
            );
    /**
     * Primary strength with canonical decomposition, so keys built from it ignore accent and case
     * differences.
     */
    public static RuleBasedCollator primaryCollator;
    /**
     * Secondary strength, used by compareNames, so accents count but case does not.
     */
    public static RuleBasedCollator secondaryCollator;
    /**
     * The locale the collators were built for; it stays null until the first refresh.
     */
    public static Locale cachedLocale = null;

    /**
     * True for the model and sales-code checks that keep punctuation in toSortKey.
     */
    public static boolean shouldUseRawText() {
        return LoadCscFeatureUtils.getInstance().isJapanModel()
                || LoadCscFeatureUtils.getInstance().isDocomoModel()
                || DeviceSpec.isKddiDeviceNow()
                || "SBM".equals(LoadCscFeatureUtils.getInstance().getSalesCode())
                || "XJP".equals(LoadCscFeatureUtils.getInstance().getSalesCode());
    }

    /**
     * Orders first by secondary collation of the stripped names, then by reversed plain string
     * order of those, then by shorter original first. For example, "Ann" and "Ann." strip alike,
     * so the length difference of -1 puts "Ann" first.
     */
    public static int compareNames(String name1, String name2) {
        String stripped1 = stripNonAlphanumeric(name1);
        String stripped2 = stripNonAlphanumeric(name2);
        int diff = getSecondaryCollator().compare(stripped1, stripped2);
        if (diff != 0) {
            return diff;
        }
        diff = -stripped1.compareTo(stripped2);
        if (diff != 0) {
            return diff;
        }
        return name1.length() - name2.length();
    }

    public static void refreshCollators() {
        Locale locale = Locale.getDefault();
        // Rebuilds only when the default locale has changed. Callers hold lock, as both getters
        // do.
        if(!locale.equals(cachedLocale)) {
            cachedLocale = locale;
            Locale collatorLocale = resolveCollatorLocale(locale);
            primaryCollator = (RuleBasedCollator) Collator.getInstance(collatorLocale);
            primaryCollator.setStrength(Collator.PRIMARY);
            primaryCollator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            secondaryCollator = (RuleBasedCollator) Collator.getInstance(collatorLocale);
            secondaryCollator.setStrength(Collator.SECONDARY);
        }
    }

    /**
     * Resolves the current default locale without touching the cached collators.
     */
    public static Locale getCollatorLocale() {
        Locale forced = Locale.getDefault();
        return resolveCollatorLocale(forced);
    }

    public static Locale resolveCollatorLocale(Locale forced) {
        // Any locale starting with "fr", such as "fr_CA", any in the fallback list, or the feature
        // flag selects Locale.US. Others, such as "de_DE", pass through unchanged.
        if(forced.toString().startsWith("fr")              // French
                || usFallbackLocales.contains(forced.toString())
                || LoadCscFeatureUtils.getInstance().useUsCollator()) {
            AppLog.debug("NameNormalizer","@@ collator is selected from ( " + forced +" ) to U S");
            forced = Locale.US;
        }
        AppLog.debug("NameNormalizer","@@ Currrent collatorLocale : " + forced);
        return forced;
    }

    public static RuleBasedCollator getSecondaryCollator() {
        synchronized (lock) {
            refreshCollators();
            return secondaryCollator;
        }
    }

    public static RuleBasedCollator getPrimaryCollator() {
        synchronized (lock) {
            refreshCollators();
            return primaryCollator;
        }
    }

    /**
     * Reports chars in the listed ranges of the Khmer block, so stripNonAlphanumeric keeps them
     * alongside letters and digits.
     */
    public static boolean isKhmerChar(char ch) {
        if( (ch >= 0x17B4 && ch <= 0x17D6)
                || (ch >= 0x17D8 && ch <= 0x17DB)
                || (ch >= 0x17DD && ch <= 0x17DF)
                || (ch >= 0x17EA && ch <= 0x17FF)
                ) {
            return true;
        }
        return false;
    }

    /**
     * Compacts the kept chars to the front of a char array, and returns the same string when
     * nothing was removed. null gives "", and "O'Neil-2" gives "ONeil2".
     */
    public static String stripNonAlphanumeric(String str) {
        if (str == null) {
            return "";
        }
        char[] chars = str.toCharArray();
        int len = 0;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (Character.isLetterOrDigit(ch) || isKhmerChar(ch)) {
                chars[len++] = ch;
            }
        }
        if (len != chars.length) {
            return new String(chars, 0, len);
        }
        return str;
    }

    public static String toSortKey(String str) {
        // A null str reaches the collator only on raw-text models. getCollationKey returns null
        // for null input, so the result is an empty key.
        String nameMatter = !shouldUseRawText() ? stripNonAlphanumeric(str) : str;

        CollationKey collationKey = getPrimaryCollator().getCollationKey(nameMatter);
        if (collationKey == null) {
            return "";
        }
        // The key's trailing zero bytes end its levels; without them a key is a prefix of the
        // key of any longer text it begins, which the GLOB 'key*' searches rely on.
        return Hex.encodeHex(collationKey.toByteArray(),true).replaceFirst("(00)+$", "");
    }


    public static String toSortKeyNoPunctuation(String str) {
        if (str == null) {
            str = "";
        }
        String nameMatter;
        if(LoadCscFeatureUtils.getInstance().isJapanModel()
            || LoadCscFeatureUtils.getInstance().isDocomoModel()
            || DeviceSpec.isKddiDeviceNow()
                || "SBM".equals(LoadCscFeatureUtils.getInstance().getSalesCode())
                || "XJP".equals(LoadCscFeatureUtils.getInstance().getSalesCode())) {
            // Raw-text models, picked by the same checks as shouldUseRawText, remove only spaces,
            // dots and commas.
            nameMatter = str.replaceAll("[ .,]", "");
        } else {
            nameMatter = stripNonAlphanumeric(str);
        }

        CollationKey collationKey = getPrimaryCollator().getCollationKey(nameMatter);
        if (collationKey.toByteArray() == null) {
            return "";
        }
        // The key's trailing zero bytes end its levels; without them a key is a prefix of the
        // key of any longer text it begins, which the GLOB 'key*' searches rely on.
        return Hex.encodeHex(collationKey.toByteArray(),true).replaceFirst("(00)+$", "");
    }

}
