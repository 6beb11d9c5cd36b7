package app.calllog;

import android.text.TextUtils;

import emergency.PinyinSegmenter;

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
     * A char with several readings (polyphone, from the multi-pinyin tables) gives one list per
     * reading, e.g. 单三 gives "dan|san", "shan|san" and "chan|san"; as for the call log's memo
     * codes, only the first three polyphones multiply the lists, later ones add their first
     * reading. Null without Han.
     */
    public ArrayList<String> getMultiPinyinList(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        boolean hasHan = false;
        int expanded = 0;
        ArrayList<ArrayList<String>> lists = new ArrayList<>();
        lists.add(new ArrayList<>());
        for (SearchToken token : PinyinSegmenter.getInstance().segment(name)) {
            if (TextUtils.isEmpty(token.target)) {
                continue;
            }
            hasHan |= token.type == 2;
            String[] readings = token.target.toLowerCase(Locale.ROOT).split(",");
            if (readings.length > 1 && expanded < 3) {
                expanded++;
                ArrayList<ArrayList<String>> next = new ArrayList<>();
                for (String reading : readings) {
                    for (ArrayList<String> list : lists) {
                        ArrayList<String> copy = new ArrayList<>(list);
                        copy.add(reading);
                        next.add(copy);
                    }
                }
                lists = next;
            } else {
                for (ArrayList<String> list : lists) {
                    list.add(readings[0]);
                }
            }
        }
        if (!hasHan) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        for (ArrayList<String> list : lists) {
            result.add(TextUtils.join("|", list));
        }
        return result;
    }
}
