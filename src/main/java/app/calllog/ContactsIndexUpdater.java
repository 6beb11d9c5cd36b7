package app.calllog;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.NameLookupBuilder;

/**
 * Each index update is sent to the contacts database helper, which is fetched again from the
 * provider on every call.
 */
public final class ContactsIndexUpdater extends NameLookupBuilder
{
	public final ContactsProvider provider;
	
	public ContactsIndexUpdater(ContactsProvider provider, SecNameSplitter nameSplitter)
	{
		super(nameSplitter);
		this.provider = provider;
	}
	
	@Override
	public final void insertLookupRow(long rawContactId, long dataId, int lookupType, String name)
	{
		ContactsDatabaseHelper dbHelper = (ContactsDatabaseHelper) provider.contactsDatabaseHelper.get();
		dbHelper.insertNameLookup(rawContactId, dataId, lookupType, name);
	}

	/**
	 * This program keeps no table of name variants (nicknames), so a part has no alternatives.
	 */
	@Override
	public final String[] expandAlternatives(String namePart)
	{
		return null;
	}
}
