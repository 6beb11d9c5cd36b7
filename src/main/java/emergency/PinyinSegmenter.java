package emergency;

import android.util.SparseArray;

import app.calllog.SearchToken;
import app.calllog.HanziToPinyin;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.Gdk120To150MultiPinyinFactory;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.Gdk150To180MultiPinyinFactory;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.Gdk180To210MultiPinyinFactory;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.Gdk210To240MultiPinyinFactory;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.Gdk240To270MultiPinyinFactory;
import com.android.providers.contacts.sec.hanzitomultipinyin.maps.base.MultiPinyinInterface;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

/**
 * Splits text into the pinyin search tokens of HanziToPinyin.tokenize; a Han char with several
 * readings (polyphone) gets all of them, comma-separated, as its target. The readings come from the
 * multi-pinyin tables, keyed by the char's GBK bytes as "LEAD-TRAIL" in decimal.
 */
public final class PinyinSegmenter {
    private static PinyinSegmenter instance;
    private final SparseArray<MultiPinyinInterface> tables = new SparseArray<>();
    private final SparseArray<Map> maps = new SparseArray<>();

    private PinyinSegmenter() {
        Gdk120To150MultiPinyinFactory.populateMultiPinyin120To150(tables);
        Gdk150To180MultiPinyinFactory.populateMultiPinyin150To180(tables);
        Gdk180To210MultiPinyinFactory.populateMultiPinyin180To210(tables);
        Gdk210To240MultiPinyinFactory.populateMultiPinyin210To240(tables);
        Gdk240To270MultiPinyinFactory.populateMultiPinyin240To270(tables);
    }

    public static synchronized PinyinSegmenter getInstance() {
        if (instance == null) {
            instance = new PinyinSegmenter();
        }
        return instance;
    }

    public ArrayList<SearchToken> segment(String text) {
        ArrayList<SearchToken> tokens = HanziToPinyin.getInstance().tokenize(text);
        for (SearchToken token : tokens) {
            if (token.type == 2) {
                String readings = readingsOf(token.source);
                if (readings != null) {
                    token.target = readings;
                }
            }
        }
        return tokens;
    }

    // Each table builds a new map on every call, so the map of a lead byte is kept once built.
    private synchronized String readingsOf(String hanzi) {
        byte[] gbk = hanzi.getBytes(Charset.forName("GBK"));
        if (gbk.length != 2) {
            return null;
        }
        int lead = gbk[0] & 0xff;
        Map map = maps.get(lead);
        if (map == null) {
            MultiPinyinInterface table = tables.get(lead);
            if (table == null) {
                return null;
            }
            map = table.getPinyinMap();
            maps.put(lead, map);
        }
        return (String) map.get(lead + "-" + (gbk[1] & 0xff));
    }
}
