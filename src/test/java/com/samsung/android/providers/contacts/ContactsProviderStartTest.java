package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contacts provider on com.android.contacts, started by the host from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ContactsProviderStartTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void startsAndAnswersAnEmptyContactsList() {
        try (Cursor cursor = resolver.query(Uri.parse("content://com.android.contacts/contacts"), null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(0, cursor.getCount());
        }
    }
}
