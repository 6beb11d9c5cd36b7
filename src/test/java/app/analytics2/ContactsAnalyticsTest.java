package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.provider.ContactsContract;

import com.android.providers.contacts.util.sec.ApplicationUtil;
import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The analytics parts that run on the contacts provider, through the provider as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAnalyticsTest {
    @Test
    public void storedPolicyAccountsReplaceTheDefaultsAtStartUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The program keeps the first application it meets (one per process on a device); the host
        // runs every test in one process, so that is started afresh with this test's application.
        Field kept = ApplicationUtil.class.getDeclaredField("representativeContext");
        kept.setAccessible(true);
        kept.set(null, app);
        // Written before the first resolver access, which is when the host creates the provider.
        app.getSharedPreferences("ScpmPolicyAccountList", 0).edit().putString("list", "com.whatsapp").commit();
        Set<String> stored = new HashSet<>(Arrays.asList("com.example.chat", "com.example.talk"));
        app.getSharedPreferences("ScpmPolicyAccountList_v2", 0).edit().putStringSet("ScpmPolicyAccountList_v2", stored).commit();
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY)) {
            // The start-up task 10013 runs it again on the provider's worker: let it finish.
            shadowOf(((SamsungContactsProvider2) client.getLocalContentProvider()).backgroundTask.thread.getLooper()).idle();
        }
        // The stored list replaces the built-in one (com.whatsapp among it), which is not used.
        assertEquals(stored, new HashSet<>(SecAccountPolicy.policyAccounts));
        assertTrue("the old list is dropped", app.getSharedPreferences("ScpmPolicyAccountList", 0).getAll().isEmpty());
    }
}
