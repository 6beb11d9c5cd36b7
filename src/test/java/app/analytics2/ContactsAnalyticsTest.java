package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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
        System.out.println("LAZY-CHECK created before first access: " + (SamsungContactsProvider2.createdIn == app));
        // Written before the first resolver access, which is when the host creates the provider.
        app.getSharedPreferences("ScpmPolicyAccountList", 0).edit().putString("list", "com.whatsapp").commit();
        Set<String> stored = new HashSet<>(Arrays.asList("com.example.chat", "com.example.talk"));
        app.getSharedPreferences("ScpmPolicyAccountList_v2", 0).edit().putStringSet("ScpmPolicyAccountList_v2", stored).commit();
        app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null).close();
        System.out.println("LAZY-CHECK created after first access: " + (SamsungContactsProvider2.createdIn == app));
        assertEquals(stored, new HashSet<>(SecAccountPolicy.policyAccounts));
        assertTrue("the old list is dropped", app.getSharedPreferences("ScpmPolicyAccountList", 0).getAll().isEmpty());
    }
}
