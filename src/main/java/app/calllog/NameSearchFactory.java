package app.calllog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Extra search keys of a name by its style. A Chinese (or CJK) name gives its pinyin: the full
 * reading, each suffix of it from a later character on, and the initials, e.g. 张三丰 gives
 * "zhangsanfeng", "sanfeng", "feng" and "zsf". Other styles give none.
 */
public final class NameSearchFactory {
    private static NameSearchFactory instance;

    public static synchronized NameSearchFactory getInstance() {
        if (instance == null) {
            instance = new NameSearchFactory();
        }
        return instance;
    }

    /** The readings of each token of name, in lower case; null when name holds no Han character. */
    private static ArrayList<String> readings(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ArrayList<SearchToken> tokens = HanziToPinyin.getInstance().tokenize(name);
        boolean hasHan = false;
        ArrayList<String> readings = new ArrayList<>();
        for (SearchToken token : tokens) {
            if (token.type == 2) {
                hasHan = true;
            }
            if (!TextUtils.isEmpty(token.target)) {
                readings.add(token.target.toLowerCase(Locale.ROOT));
            }
        }
        return hasHan ? readings : null;
    }

    public Iterator<String> search(int nameStyle, String name) {
        if (nameStyle != SecNameSplitter.STYLE_CHINESE && nameStyle != SecNameSplitter.STYLE_CJK) {
            return null;
        }
        ArrayList<String> readings = readings(name);
        if (readings == null || readings.isEmpty()) {
            return null;
        }
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = readings.size() - 1; i >= 0; i--) {
            String reading = readings.get(i);
            full.insert(0, reading);
            initials.insert(0, reading.charAt(0));
            keys.add(full.toString());
        }
        keys.add(initials.toString());
        return keys.iterator();
    }

    /**
     * The readings of name as lists of per-character readings joined by '|', e.g. "zhang|san".
     * Each character has one reading here, so the list holds one entry; null without Han.
     */
    public ArrayList<String> getMultiPinyinList(String name) {
        ArrayList<String> readings = readings(name);
        if (readings == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        result.add(TextUtils.join("|", readings));
        return result;
    }
}
