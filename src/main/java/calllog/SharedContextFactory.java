package calllog;

import java.util.Locale;

/**
 * The locale that memo search codes are built for, taken when the snapshot is created: pinyin is
 * used when it is Simplified Chinese (zh with the Hans script, or zh outside TW, HK and MO).
 */
public final class SharedContextFactory {
    private final Locale locale;

    private SharedContextFactory(Locale locale) {
        this.locale = locale;
    }

    public static SharedContextFactory create() {
        return new SharedContextFactory(Locale.getDefault());
    }

    public static SharedContextFactory getDefault() {
        return create();
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean usesPinyinSearch() {
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        if (!locale.getScript().isEmpty()) {
            return "Hans".equals(locale.getScript());
        }
        String country = locale.getCountry();
        return !"TW".equals(country) && !"HK".equals(country) && !"MO".equals(country);
    }
}
