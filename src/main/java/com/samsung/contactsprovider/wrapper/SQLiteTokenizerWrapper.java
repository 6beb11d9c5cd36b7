/*
 * Static pass-throughs to the platform SQLite tokenizer. They check whether a word is an SQL
 * keyword and pass each token of a string to a consumer.
 */
package com.samsung.contactsprovider.wrapper;

import android.database.sqlite.SQLiteTokenizer;

import java.util.function.Consumer;

public class SQLiteTokenizerWrapper {
    public static final int OPTION_NONE = 0;

    public static boolean isKeyword(String str) {
        return SQLiteTokenizer.isKeyword(str);
    }

    public static void tokenize(
            String str,
            int options,
            Consumer<String> onToken) {
        SQLiteTokenizer.tokenize(str, options, onToken);
    }
}
