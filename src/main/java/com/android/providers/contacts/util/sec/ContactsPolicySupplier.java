package com.android.providers.contacts.util.sec;

import android.text.TextUtils;

import com.android.providers.contacts.NameNormalizer;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import app.calllog.HanziToPinyin;
import app.calllog.SearchToken;

/**
 * A small function object whose role is chosen by kind.
 * Kind 5 (apply): the name normalizer of the link-candidate search, a name to its sort key.
 * Kind 6 (accept): the pinyin name term of a full-text match query; for a name with Hanzi it
 * appends " OR name:" and the joined sort keys of the pinyin tokens, else appends nothing.
 * Kinds 0 to 4 (run) have no task yet: run() throws IllegalStateException, which
 * CompatUtils.execute logs.
 */
public final class ContactsPolicySupplier implements Function, BiConsumer, Runnable {
    public final int kind;

    public ContactsPolicySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object name) {
        if (this.kind != 5) {
            throw new IllegalStateException("ContactsPolicySupplier kind " + this.kind + " is not a function");
        }
        return NameNormalizer.toSortKey((String) name);
    }

    @Override
    public void accept(Object builder, Object name) {
        if (this.kind != 6) {
            throw new IllegalStateException("ContactsPolicySupplier kind " + this.kind + " is not an appender");
        }
        StringBuilder sb = (StringBuilder) builder;
        ArrayList<SearchToken> tokens = HanziToPinyin.getInstance().tokenize((String) name);
        if (tokens == null || tokens.isEmpty()) {
            return;
        }
        // Only pinyin tokens (type 2) count; their sort keys are joined without a separator.
        StringBuilder pinyin = new StringBuilder();
        for (SearchToken token : tokens) {
            if (token.type == 2) {
                pinyin.append(NameNormalizer.toSortKey(token.target));
            }
        }
        if (!TextUtils.isEmpty(pinyin)) {
            sb.append(" OR name:");
            sb.append(pinyin);
        }
    }

    @Override
    public void run() {
        throw new IllegalStateException("ContactsPolicySupplier kind " + this.kind + " has no task");
    }
}
