/*
 * Tests how the receiver handles the maintenance-mode broadcasts. Two calls go into the call log
 * first. A preprocessing broadcast without the consent extra saves nothing, one with the extra
 * saves the call log and a contact count as JSON strings in device-protected shared preferences,
 * and a postprocessing broadcast empties those preferences. Each broadcast goes through
 * broadcastAndAwait, which counts the recorded answers and clears them before the next step.
 */
package com.samsung.android.providers.contacts.database.maintenancemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The maintenance-mode broadcasts, given by the host to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceModeReceiverTest {
    private static final String PRE = "com.samsung.android.intent.action.NOTIFY_PREPROCESSING_MAINTENANCE_MODE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The assertions read this device-protected preferences file, so the receiver's saved state
     * must be written there and not to credential storage.
     */
    private final SharedPreferences prefs = app.createDeviceProtectedStorageContext()
            .getSharedPreferences("contacts_maintenance_mode_preferences", 0);

    /** Sends the broadcast and waits for the receiver's answer with the given action. */
    private void broadcastAndAwait(Intent intent, String response) throws InterruptedException {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper alone is not assumed to be enough, so the answer is polled up to
        // 100 times at 50 ms, about five seconds in all.
        for (int i = 0; i < 100 && answers(response) == 0; i++) {
            Thread.sleep(50);
        }
        // Exactly one answer is required, so a duplicate response also fails; the action is the
        // failure message.
        assertEquals(response, 1, answers(response));
        // The next call waits for the same response action, so without this clear the old answer
        // would end its loop at once and the count would be 2.
        shadowOf(app).clearBroadcastIntents();
    }

    private int answers(String action) {
        int n = 0;
        // An answer counts only if its action matches and its package-name extra is the contacts
        // provider's package.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())
                    && "com.samsung.android.providers.contacts".equals(sent.getStringExtra("android.intent.extra.PACKAGE_NAME"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void preprocessingSavesWithConsentOnlyAndPostprocessingWipes() throws Exception {
        for (String number : new String[]{"0105550100", "0105550101"}) {
            ContentValues call = new ContentValues();
            call.put("number", number);
            call.put("type", 2);
            call.put("duration", 30);
            call.put("date", System.currentTimeMillis());
            app.getContentResolver().insert(Uri.parse("content://logs/call"), call);
        }
        broadcastAndAwait(new Intent(PRE), "com.samsung.android.intent.action.RESPONSE_PREPROCESSING_MAINTENANCE_MODE");
        assertFalse("no consent: nothing is saved", prefs.contains("call_log"));

        broadcastAndAwait(new Intent(PRE).putExtra("user_consent_about_creating_log", true),
                "com.samsung.android.intent.action.RESPONSE_PREPROCESSING_MAINTENANCE_MODE");
        assertEquals(2, new JSONArray(prefs.getString("call_log", "[]")).length());
        assertEquals("0", new JSONArray(prefs.getString("contacts_count", "[]")).getJSONObject(0).getString("contacts_count"));

        broadcastAndAwait(new Intent("com.samsung.android.intent.action.NOTIFY_POSTPROCESSING_MAINTENANCE_MODE"),
                "com.samsung.android.intent.action.RESPONSE_POSTPROCESSING_MAINTENANCE_MODE");
        // The response is not taken as proof that the wipe is done, so call_log is polled for up
        // to about five more seconds before every key must be gone; the message prints whatever
        // remains.
        for (int i = 0; i < 100 && prefs.contains("call_log"); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
    }
}
