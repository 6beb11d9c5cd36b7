package com.android.providers.contacts.util.sec;

import android.text.TextUtils;

import com.android.providers.contacts.NameNormalizer;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;

import com.android.providers.contacts.ContactsDatabaseHelper;

import app.calllog.ContactsProvider;
import app.calllog.HanziToPinyin;
import app.calllog.LocalProfileDatabaseHelper;
import app.calllog.log.AppLog;
import profile.storage.ProfileDatabaseHelper;
import app.calllog.SearchToken;

/**
 * A small function object whose role is chosen by kind.
 * Kind 5 (apply): the name normalizer of the link-candidate search, a name to its sort key.
 * Kind 6 (accept): the pinyin name term of a full-text match query; for a name with Hanzi it
 * appends " OR name:" and the joined sort keys of the pinyin tokens, else appends nothing.
 * Kinds 0, 1 and 2 (run, account task of ContactsBackgroundTask): open the database the account
 * sync then works on, 0 the contacts database, 1 the local profile database, 2 the SA profile
 * database, so a database that is created or upgraded is ready before the sync; a database whose
 * helper does not exist yet (its provider not created) is skipped.
 * Kind 3 (apply, key of the paginating CacheHolder): a query uri, or any other key, to its string.
 * Kind 4 (accept, eviction of the CacheHolder): closes an evicted page that holds a resource.
 */
public final class ContactsPolicySupplier implements Function, BiConsumer, Runnable {
    public final int kind;

    public ContactsPolicySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object name) {
        if (this.kind == 3) {
            return String.valueOf(name);
        }
        if (this.kind != 5) {
            throw new IllegalStateException("ContactsPolicySupplier kind " + this.kind + " is not a function");
        }
        return NameNormalizer.toSortKey((String) name);
    }

    @Override
    public void accept(Object builder, Object name) {
        if (this.kind == 4) {
            if (name instanceof java.io.Closeable) {
                try {
                    ((java.io.Closeable) name).close();
                } catch (java.io.IOException e) {
                    AppLog.warn("ContactsPolicySupplier", "close failed: " + e);
                }
            }
            return;
        }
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
        ContactsDatabaseHelper helper;
        switch (this.kind) {
            case 0:
                helper = ContactsProvider.instance != null ? ContactsProvider.instance.dbHelper : null;
                break;
            case 1:
                helper = LocalProfileDatabaseHelper.sInstance;
                break;
            case 2:
                helper = ProfileDatabaseHelper.sInstance;
                break;
            default:
                throw new IllegalStateException("ContactsPolicySupplier kind " + this.kind + " has no task");
        }
        if (helper == null) {
            AppLog.info("ContactsPolicySupplier", "no database for kind " + this.kind);
            return;
        }
        helper.getWritableDatabase();
    }
}
