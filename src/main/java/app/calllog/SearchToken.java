package app.calllog;

/**
 * One token of a name or memo: type 1 is Latin text, 2 is a Han character with its reading in
 * target (pinyin, strokes or bopomofo; the multi-pinyin segmenter puts comma-separated readings
 * there), 3 is a character without a reading. source is the original text.
 */
public class SearchToken {
    public int type;
    public String source;
    public String target;
}
