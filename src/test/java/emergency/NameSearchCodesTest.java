package emergency;

import static org.junit.Assert.assertEquals;

import app.calllog.SearchToken;
import com.android.providers.contacts.util.sec.StrokeConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The readings behind the call-log pinyin_name and the memo action codes. */
@RunWith(RobolectricTestRunner.class)
public class NameSearchCodesTest {
    @Test
    public void pinyinNameListsReadingsSourcesAndInitials() {
        assertEquals("ZHANG 张 SAN 三 ZHANGSAN 张三 ZS", HangulUtils.toPinyinAbbreviations("张三"));
    }

    @Test
    public void memoReadings() {
        // A polyphone gets all its readings; bopomofo and strokes are read per Han char.
        assertEquals("dan,shan,chan", PinyinSegmenter.getInstance().segment("单").get(0).target);
        ArrayList<SearchToken> bpmf = StrokeConverter.tokenize(2, "张a");
        assertEquals("ㄓㄤ", bpmf.get(0).target);
        assertEquals(1, bpmf.get(1).type);
        assertEquals("\u4e28\u4e5b\u4e28", StrokeConverter.tokenize(1, "巾").get(0).target);
    }
}
