package app.calllog;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The country the device is in, as an upper-case ISO 3166 code, for formatting numbers: the
 * network's country, else the SIM's, else the default locale's. It is read anew on each call, so
 * it follows roaming.
 */
public final class CountryMonitor {
    public final Context context;

    public CountryMonitor(Context context, Object listener) {
        this.context = context;
    }

    public String getCountryIso() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        String iso = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(iso) && telephony != null) {
            iso = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    /** The region numbers are parsed in by default: the current country. */
    public String getDefaultRegion() {
        return getCountryIso();
    }
}
