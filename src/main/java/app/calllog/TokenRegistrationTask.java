/*
 * Registers tokens with a TokenRegistry taken from the helper, choosing by kind how to read
 * payload. Kind 0 registers one account type string in mode 0 with a RowConsumer; kind 1 registers
 * each key of a ContentValues, and any other kind each element of a String array, both in mode 1
 * with a TokenCheckCallback.
 */
package app.calllog;

import android.content.ContentValues;

import com.android.providers.contacts.ContactsDatabaseHelper;

import app.tokens.RowConsumer;
import app.tokens.TokenCheckCallback;
import app.tokens.TokenRegistry;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenRegistrationTask implements Runnable {
    public final ContactsDatabaseHelper helper;
    public final Object payload;
    public final int kind;

    public TokenRegistrationTask(ContactsDatabaseHelper helper, Object payload, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TokenRegistry registry = ContactsDatabaseHelper.getTokenRegistry(helper);
                String accountType = (String) payload;
                TokenRegistry.register(accountType, 0, new RowConsumer(registry, accountType, 0));
                break;
            }

            case 1: {
                Set<String> keys = ((ContentValues) payload).keySet();
                for (String key : keys) {
                    TokenRegistry registry = ContactsDatabaseHelper.getTokenRegistry(helper);
                    // The flag is handed to the callback and read right after register returns, so
                    // only a match reported during that call counts.
                    AtomicBoolean matchFound = new AtomicBoolean();
                    TokenRegistry.register(key, 1, new TokenCheckCallback(registry, matchFound, key));
                    if (!matchFound.get()) {
                        // On the first key without a match the miss is reported and the loop ends
                        // by throwing null, which raises a NullPointerException; nothing here
                        // undoes keys registered earlier in the loop.
                        TokenRegistry.reportMissing("Token not found", key);
                        throw null;
                    }
                }
                break;
            }

            default: {
                String[] tokens = (String[]) payload;
                for (String token : tokens) {
                    TokenRegistry registry = ContactsDatabaseHelper.getTokenRegistry(helper);
                    AtomicBoolean matchFound = new AtomicBoolean();
                    TokenRegistry.register(token, 1, new TokenCheckCallback(registry, matchFound, token));
                    if (!matchFound.get()) {
                        TokenRegistry.reportMissing("Token not found", token);
                        throw null;
                    }
                }
                break;
            }
        }
    }
}
