package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.provider.ContactsContract;

import com.android.providers.contacts.util.sec.SecAccountPolicy;
import com.samsung.android.providers.contacts.SamsungContactsProvider2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The analytics parts that run on the contacts provider, through the provider as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAnalyticsTest {
    @Test
    public void storedPolicyAccountsReplaceTheDefaultsAtStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("DBG before: created=" + (SamsungContactsProvider2.createdIn == app) + " policy=" + SecAccountPolicy.policyAccounts);
        // Written before the first resolver access, which is when the host creates the provider.
        app.getSharedPreferences("ScpmPolicyAccountList", 0).edit().putString("list", "com.whatsapp").commit();
        Set<String> stored = new HashSet<>(Arrays.asList("com.example.chat", "com.example.talk"));
        app.getSharedPreferences("ScpmPolicyAccountList_v2", 0).edit().putStringSet("ScpmPolicyAccountList_v2", stored).commit();
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ContactsContract.AUTHORITY)) {
            // The start-up task 10013 runs it again on the provider's worker: let it finish.
            shadowOf(((SamsungContactsProvider2) client.getLocalContentProvider()).backgroundTask.thread.getLooper()).idle();
        }
        System.out.println("DBG after: created=" + (SamsungContactsProvider2.createdIn == app) + " policy=" + SecAccountPolicy.policyAccounts + " v2=" + app.getSharedPreferences("ScpmPolicyAccountList_v2", 0).getAll() + " ctx=" + (com.android.providers.contacts.util.sec.SecCallLogUtils.getContext() == app));
        // The stored list replaces the built-in one (com.whatsapp among it), which is not used.
        assertEquals(stored, new HashSet<>(SecAccountPolicy.policyAccounts));
        assertTrue("the old list is dropped", app.getSharedPreferences("ScpmPolicyAccountList", 0).getAll().isEmpty());
    }
}
