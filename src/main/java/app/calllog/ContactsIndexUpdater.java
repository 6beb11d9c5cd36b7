package app.calllog;

import com.android.providers.contacts.ContactsDatabaseHelper;

/**
 * Each index update is sent to the contacts database helper, which is fetched again from the
 * projection on every call.
 */
public final class ContactsIndexUpdater extends ContactIndexCallback
{
	public final ContactsProjection contactsHolder;
	
	public ContactsIndexUpdater(ContactsProjection projection, PinyinHelper pinyinHelper)
	{
		super(pinyinHelper);
		this.contactsHolder = projection;
	}
	
	@Override
	public final void updateContactIndex(long contactId, long rawContactId, int sortGroup, String indexText)
	{
		ContactsDatabaseHelper dbHelper = (ContactsDatabaseHelper) contactsHolder.contactsDatabaseHelper.get();
		dbHelper.updateContactIndex(contactId, rawContactId, sortGroup, indexText);
	}
}
