package com.android.providers.contacts;

import app.calllog.ContactsProvider;

/**
 * Holds what moving contacts between accounts works on: the provider, its contacts database helper
 * and the default-account manager. The provider keeps one (contactMover); no code moves contacts
 * through it yet, so it has no operations of its own.
 */
public final class ContactMover {
    public final ContactsProvider provider;
    public final ContactsDatabaseHelper dbHelper;
    public final DefaultAccountManager accountManager;

    public ContactMover(ContactsProvider provider, ContactsDatabaseHelper dbHelper, DefaultAccountManager accountManager) {
        this.provider = provider;
        this.dbHelper = dbHelper;
        this.accountManager = accountManager;
    }
}
