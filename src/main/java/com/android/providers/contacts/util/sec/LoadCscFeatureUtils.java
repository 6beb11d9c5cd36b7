/*
 * Reads the device's country-specific (CSC) settings once into one shared, immutable snapshot.
 * getInstance builds it lazily on first use with double-checked locking. The constructor copies
 * the CSC strings, ints and booleans, plus the sales code from the system properties, into final
 * fields; the getters only return those fields or compare the country string. Values changed later
 * are not seen until reset drops the instance and the next getInstance builds a new one. An object
 * already handed out keeps its old values.
 */
package com.android.providers.contacts.util.sec;

import android.os.SemSystemProperties;

import androidx.annotation.VisibleForTesting;

import com.samsung.android.feature.SemCscFeature;

/**
 * The country-specific (CSC) features of the device, read once from the CSC feature store and the
 * system properties. Each value is a field, so the snapshot log can list them all.
 */
public final class LoadCscFeatureUtils {
    private static final String TAG = "LoadCscFeatureUtils";
    /**
     * Must be volatile for double-checked locking: the reference written inside the lock has to be
     * visible to the unlocked read in getInstance.
     */
    private static volatile LoadCscFeatureUtils instance;

    private final String salesCode;
    private final String carrierCode;
    private final String opStyleVariation;
    private final String imsOpStyle;
    private final String country;
    private final String configAdditionalGroup;
    private final String iceMode;
    private final int minMatch;
    private final int maxLinkCount;
    private final int anrConfigValue;
    private final boolean enableMultiPinyinSearch;
    private final boolean enableSupportStrokeBPMF;
    private final boolean enableSupportFuzzySearch;
    private final boolean enableCallerIdSearch4Korea;
    private final boolean enableExceptionHandling4Korea;
    private final boolean enableDocomoAccountAsDefault;
    private final boolean addLogItem4SearchApp;
    private final boolean simContactSupported;
    private final boolean supportEsim;
    private final boolean extraNameLookup;
    private final boolean consonantNameLookup;
    private final boolean usCollator;
    private final boolean deleteOrphanContacts;
    private final boolean negativeCountDelete;
    private final boolean traditionalChineseSupported;
    private final boolean symbolIgnoredSearch;
    private final boolean polyphoneSupported;
    private final boolean nameSplitterEnabled;
    private final boolean nameLookupSearchEnabled;
    private final boolean localeLookupEnabled;
    private final boolean emergencyFlagEnabled;
    private final boolean disabledAggregationLinkable;

    /**
     * Every CSC lookup happens here, once per instance; the getters never query the feature store
     * again.
     */
    private LoadCscFeatureUtils() {
        SemCscFeature csc = SemCscFeature.getInstance();
        // The sales code is read first because the carrier code on the next line falls back to it
        // when the CSC sets none.
        salesCode = SemSystemProperties.getSalesCode();
        carrierCode = csc.getString("CscFeature_Common_CarrierCode", salesCode);
        opStyleVariation = csc.getString("CscFeature_Contact_OpStyleVariation");
        imsOpStyle = csc.getString("CscFeature_Contact_ImsOpStyle");
        // A region name such as KOREA, CHINA, HKTW, TAIWAN or JAPAN; empty on a plain device.
        country = csc.getString("CscFeature_Contact_EnableLocalHolidayDisplay");
        configAdditionalGroup = csc.getString("CscFeature_Contact_ConfigAdditionalGroup");
        iceMode = csc.getString("CscFeature_Contact_IceMode");
        // Defaults when the CSC has no value: 7 for minMatch and 0 for the ANR config.
        minMatch = csc.getInt("CscFeature_Contact_MinMatch", 7);
        // No CSC limit: contacts may be joined without bound.
        maxLinkCount = csc.getInt("CscFeature_Contact_MaxLinkCount", Integer.MAX_VALUE);
        anrConfigValue = csc.getInt("CscFeature_Contact_AnrConfig", 0);
        enableMultiPinyinSearch = csc.getBoolean("CscFeature_Contact_EnableMultiPinyinSearch");
        enableSupportStrokeBPMF = csc.getBoolean("CscFeature_Contact_EnableSupportStrokeBPMF");
        enableSupportFuzzySearch = csc.getBoolean("CscFeature_Contact_EnableSupportFuzzySearch");
        enableCallerIdSearch4Korea = csc.getBoolean("CscFeature_Contact_EnableCallerIdSearch4Korea");
        enableExceptionHandling4Korea = csc.getBoolean("CscFeature_Contact_EnableExceptionHandling4Korea");
        enableDocomoAccountAsDefault = csc.getBoolean("CscFeature_Contact_EnableDocomoAccountAsDefault");
        addLogItem4SearchApp = csc.getBoolean("CscFeature_Contact_AddLogItem4SearchApp");
        // The CSC stores the opposite flag: a device with DisableSimContact true gets false here,
        // and one where it is not true gets true.
        simContactSupported = !csc.getBoolean("CscFeature_Contact_DisableSimContact");
        supportEsim = csc.getBoolean("CscFeature_Contact_SupportEsim");
        extraNameLookup = csc.getBoolean("CscFeature_Contact_EnableExtraNameLookup");
        consonantNameLookup = csc.getBoolean("CscFeature_Contact_EnableConsonantNameLookup");
        usCollator = csc.getBoolean("CscFeature_Contact_UseUsCollator");
        deleteOrphanContacts = csc.getBoolean("CscFeature_Contact_DeleteOrphanContacts");
        negativeCountDelete = csc.getBoolean("CscFeature_Contact_DeleteNegativeCount");
        traditionalChineseSupported = csc.getBoolean("CscFeature_Contact_SupportTraditionalChinese");
        symbolIgnoredSearch = csc.getBoolean("CscFeature_Contact_EnableSymbolIgnoredSearch");
        polyphoneSupported = csc.getBoolean("CscFeature_Contact_SupportPolyphone");
        nameSplitterEnabled = csc.getBoolean("CscFeature_Contact_EnableNameSplitter");
        nameLookupSearchEnabled = csc.getBoolean("CscFeature_Contact_EnableNameLookupSearch");
        localeLookupEnabled = csc.getBoolean("CscFeature_Contact_EnableLocaleLookup");
        emergencyFlagEnabled = csc.getBoolean("CscFeature_Contact_EnableEmergencyFlag");
        disabledAggregationLinkable = csc.getBoolean("CscFeature_Contact_LinkDisabledAggregation");
    }

    /**
     * The first, unlocked check is the fast path once the snapshot exists. The second check,
     * inside the lock, stops two threads that both saw null from each building a snapshot.
     */
    public static LoadCscFeatureUtils getInstance() {
        // Reads the volatile field once into a local, so the returned value is the same one the
        // null check saw.
        LoadCscFeatureUtils result = instance;
        if (result == null) {
            synchronized (LoadCscFeatureUtils.class) {
                if (instance == null) instance = new LoadCscFeatureUtils();
                result = instance;
            }
        }
        return result;
    }

    /** Reads the CSC values again, after a test has changed them. */
    @VisibleForTesting
    public static synchronized void reset() {
        // A static synchronized method locks LoadCscFeatureUtils.class, the same lock getInstance
        // builds under, so a reset cannot interleave with a build.
        instance = null;
        // DeviceFeatureFlags' China flag is reset at the same time, so it is not left built from
        // the old values.
        DeviceFeatureFlags.resetChinaFlag();
    }

    public String getSalesCode() { return salesCode; }
    public String getCarrierCode() { return carrierCode; }
    public String getOpStyleVariation() { return opStyleVariation; }
    public String getImsOpStyle() { return imsOpStyle; }
    /**
     * This getter and getCountry return the same field, which is read from the
     * EnableLocalHolidayDisplay key.
     */
    public String getEnableLocalHolidayDisplay() { return country; }
    public String getCountry() { return country; }
    public String getConfigAdditionalGroup() { return configAdditionalGroup; }
    public String getIceMode() { return iceMode; }
    public int getMinMatch() { return minMatch; }
    public int getMaxLinkCount() { return maxLinkCount; }
    public int getAnrConfigValue() { return anrConfigValue; }
    public boolean getEnableMultiPinyinSearch() { return enableMultiPinyinSearch; }
    public boolean getEnableSupportStrokeBPMF() { return enableSupportStrokeBPMF; }
    public boolean getEnableSupportFuzzySearch() { return enableSupportFuzzySearch; }
    public boolean getEnableCallerIdSearch4Korea() { return enableCallerIdSearch4Korea; }
    public boolean getEnableExceptionHandling4Korea() { return enableExceptionHandling4Korea; }
    public boolean getEnableDocomoAccountAsDefault() { return enableDocomoAccountAsDefault; }
    public boolean getAddLogItem4SearchApp() { return addLogItem4SearchApp; }
    public boolean isSimContactSupported() { return simContactSupported; }
    public boolean isSupportEsim() { return supportEsim; }
    /**
     * Returns the same field as getEnableDocomoAccountAsDefault; there is no separate Docomo
     * check.
     */
    public boolean isDocomoModel() { return enableDocomoAccountAsDefault; }
    /**
     * The constant comes first in these region checks, so a null country gives false instead of
     * throwing.
     */
    public boolean isKoreaModel() { return "KOREA".equals(country); }
    public boolean isChinaModel() { return "CHINA".equals(country); }
    /**
     * Two region names count here: a country of "HKTW" gives true, while isChinaModel gives false
     * for it.
     */
    public boolean isTaiwanModel() { return "TAIWAN".equals(country) || "HKTW".equals(country); }
    public boolean isJapanModel() { return "JAPAN".equals(country); }
    public boolean useExtraNameLookup() { return extraNameLookup; }
    public boolean useConsonantNameLookup() { return consonantNameLookup; }
    public boolean useUsCollator() { return usCollator; }
    public boolean shouldDeleteOrphanContacts() { return deleteOrphanContacts; }
    public boolean isNegativeCountDeleteEnabled() { return negativeCountDelete; }
    public boolean isTraditionalChineseSupported() { return traditionalChineseSupported; }
    public boolean isSymbolIgnoredSearchEnabled() { return symbolIgnoredSearch; }
    public boolean isPolyphoneSupported() { return polyphoneSupported; }
    public boolean isNameSplitterEnabled() { return nameSplitterEnabled; }
    public boolean isNameLookupSearchEnabled() { return nameLookupSearchEnabled; }
    public boolean isLocaleLookupEnabled() { return localeLookupEnabled; }
    public boolean isEmergencyFlagEnabled() { return emergencyFlagEnabled; }
    public boolean isDisabledAggregationLinkable() { return disabledAggregationLinkable; }
}
