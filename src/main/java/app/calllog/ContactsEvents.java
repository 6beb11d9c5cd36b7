package app.calllog;

/**
 * The provider's events holder (ContactsProvider.contactsEvents), built in setUpProvider with the
 * provider it belongs to. Nothing reads it yet, so it only keeps that provider.
 */
public final class ContactsEvents {
    public final ContactsProvider provider;

    public ContactsEvents(ContactsProvider provider) {
        this.provider = provider;
    }
}
