package app.lanvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SemSystemProperties;

import app.cachedir.CacheDirs;
import app.process.LogSettings;
import app.process.SecLogLevelProperty;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The event-log jobs that run on the contacts provider, through the provider as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsEventLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void typeOnKeypad(int callingUid, String code) {
        ShadowBinder.setCallingUid(callingUid);
        Uri uri = Uri.parse("content://com.android.contacts/contacts/dialer_keypad/filter/" + Uri.encode(code));
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.getCount();
        }
    }

    /** The settings are stored in the background, as the program does. */
    private static void awaitProperty(String key, String value) throws InterruptedException {
        for (int i = 0; i < 100 && !value.equals(SemSystemProperties.get(key)); i++) {
            Thread.sleep(50);
        }
        assertEquals(key, value, SemSystemProperties.get(key));
    }

    @Test
    public void secretCodesChangeTheLogSettingsForTheDialerOnly() throws Exception {
        // A device with the sec log level on. The level is read once per process, and the host runs
        // every test in one process, so its read is started afresh.
        SemSystemProperties.set("persist.log.seclevel", "1");
        Field level = LogSettings.class.getField("secLogLevel");
        level.setAccessible(true);
        level.set(Injected.availabilityLazy.getValue(), LazyKt.lazy(SecLogLevelProperty.SEC_LOG_LEVEL));
        shadowOf(app.getPackageManager()).setPackagesForUid(10101, "com.samsung.android.dialer");
        shadowOf(app.getPackageManager()).setPackagesForUid(10102, "com.example.notes");
        typeOnKeypad(10102, "***55#");
        typeOnKeypad(10101, "***33#");
        awaitProperty("db.log.slow_query_threshold", "0");
        assertNotEquals("another caller changes nothing", "VERBOSE", SemSystemProperties.get("log.tag.ContactsProvider"));
        typeOnKeypad(10101, "***55#");
        awaitProperty("log.tag.ContactsProvider", "VERBOSE");
        typeOnKeypad(10101, "***44#");
        awaitProperty("db.log.slow_query_threshold", "-1");
    }

    private String dump(String name) throws Exception {
        File file = new File(CacheDirs.getDumpDir(), "0_" + name + ".txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /** Runs 64 s: the starvation check runs every 45 s, the state log on the minutely contacts count. */
    @Test
    public void stateLogCountsAndRequestsAndStarvationCheckFindsHeldSection() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        for (Long duration : new Long[]{30L, 45L, null}) {
            ContentValues call = new ContentValues();
            call.put("number", "0105550100");
            call.put("type", 2);
            if (duration != null) {
                call.put("duration", duration);
            }
            resolver.insert(Uri.parse("content://logs/call"), call);
        }
        // A caller thread of its own, like a binder thread: traced calls on two providers (one refused), then one section held open.
        CountDownLatch done = new CountDownLatch(1);
        Thread caller = new Thread(() -> {
            ContentValues phone = new ContentValues();
            phone.put("data1", "010-1234-5678");
            resolver.insert(Uri.parse("content://com.samsung.contacts.profilecache/data/phones"), phone);
            resolver.query(Uri.parse("content://com.samsung.contacts.profilecache/data/phones"), null, null, null, null).close();
            try {
                resolver.update(Uri.parse("content://com.android.contacts/no_such_table"), new ContentValues(), null, null);
            } catch (UnsupportedOperationException refused) {
                // its section is closed all the same: the held one below is the one reported
            }
            EventLog.query(Uri.parse("content://com.android.contacts/groups"), null, null, null, null);
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            EventLog.endSection(null, null);
        });
        caller.start();
        try {
            Thread.sleep(64000);
        } finally {
            done.countDown();
            caller.join();
        }
        String state = dump("dump_acore");
        assertTrue(state, state.contains("calls                     = {types={[100]=2}"));
        assertTrue(state, state.contains("contacts                  = {contacts=0, raw_contacts=0"));
        assertTrue(state, state.contains("trash=0"));
        assertTrue(state, state.matches("(?s).*request *= \\{ALL\\(0\\)=\\{avg=\\d+, cnt=\\d+, dur=\\d+, ops=\\{(?=[^}]*insert=1)(?=[^}]*update=1).*"));
        String log = dump("dump_log");
        assertTrue(log, log.matches("(?s).*cp_starv : \\[ cp_query : \\[ uri = content://com\\.android\\.contacts/+groups.*"));
        assertFalse(log, log.matches("(?s).*cp_starv : \\[ cp_query : \\[ uri = content://com\\.samsung\\.contacts\\.profilecache/data/phones[^\\]]*prj = null.*"));
    }
}
