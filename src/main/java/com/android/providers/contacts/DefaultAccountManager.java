package com.android.providers.contacts;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import common.DefaultAccountResult;

/**
 * The default account for new contacts, kept in the contacts database's properties: its state
 * (1 not set, 2 this device, 3 a cloud account, 4 a SIM) and, for states 3 and 4, its account.
 */
public final class DefaultAccountManager {
    public static final String KEY_STATE = "default_account_state";
    public static final String KEY_NAME = "default_account_name";
    public static final String KEY_TYPE = "default_account_type";

    public final Context context;
    public final ContactsDatabaseHelper dbHelper;

    public DefaultAccountManager(Context context, ContactsDatabaseHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /** The stored default account; state 1 (not set) when none is stored or the stored one is incomplete. */
    public DefaultAccountResult pullDefaultAccount() {
        int state;
        try {
            state = Integer.parseInt(dbHelper.getProperty(KEY_STATE, "1"));
        } catch (NumberFormatException e) {
            state = 1;
        }
        if (state != 3 && state != 4) {
            return new DefaultAccountResult(state == 2 ? 2 : 1, null);
        }
        String name = dbHelper.getProperty(KEY_NAME, null);
        String type = dbHelper.getProperty(KEY_TYPE, null);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return new DefaultAccountResult(1, null);
        }
        return new DefaultAccountResult(state, new Account(name, type));
    }
}
