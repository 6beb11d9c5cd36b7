package app.lanvalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SemSystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The event-log jobs that run on the contacts provider, through the provider as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsEventLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void typeOnKeypad(int callingPid, String code) {
        ShadowBinder.setCallingPid(callingPid);
        Uri uri = Uri.parse("content://com.android.contacts/contacts/dialer_keypad/filter/" + Uri.encode(code));
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.getCount();
        }
    }

    @Test
    public void secretCodesChangeTheLogSettingsForTheDialerOnly() {
        SemSystemProperties.set("persist.log.seclevel", "1");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo("com.samsung.android.dialer", 4101, null));
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.notes", 4102, null));
        shadowOf((ActivityManager) app.getSystemService("activity")).setProcesses(processes);

        typeOnKeypad(4102, "***33#");
        assertEquals("-1", SemSystemProperties.get("db.log.slow_query_threshold"));
        typeOnKeypad(4101, "***33#");
        assertEquals("0", SemSystemProperties.get("db.log.slow_query_threshold"));
        typeOnKeypad(4101, "***55#");
        assertEquals("VERBOSE", SemSystemProperties.get("log.tag.ContactsProvider"));
        typeOnKeypad(4101, "***44#");
        assertEquals("-1", SemSystemProperties.get("db.log.slow_query_threshold"));
    }

    private String dump(String name) throws Exception {
        File file = new File(app.getDataDir(), "dump/0_" + name + ".txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /** Runs 64 s: the starvation check runs every 45 s, the state log on the minutely contacts count. */
    @Test
    public void stateLogCountsAndRequestsAndStarvationCheckFindsHeldSection() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        for (String number : new String[]{"0105550100", "0105550101", null}) {
            ContentValues call = new ContentValues();
            call.put("number", number);
            call.put("type", 2);
            resolver.insert(Uri.parse("content://logs/call"), call);
        }
        ContentValues phone = new ContentValues();
        phone.put("data1", "010-1234-5678");
        resolver.insert(Uri.parse("content://com.samsung.contacts.profilecache/data/phones"), phone);
        resolver.query(Uri.parse("content://com.samsung.contacts.profilecache/data/phones"), null, null, null, null).close();
        EventLog.query(Uri.parse("content://com.android.contacts/groups"), null, null, null, null);
        try {
            Thread.sleep(64000);
        } finally {
            EventLog.endSection(null, null);
        }
        System.out.println("DBG " + java.util.Arrays.toString(new File(app.getDataDir(), "dump").list()) + "\n" + dump("dump_log"));
        String state = dump("dump_acore");
        assertTrue(state, state.contains("calls                     = {types={[100]=2}"));
        assertTrue(state, state.contains("contacts                  = {contacts=0, raw_contacts=0"));
        assertTrue(state, state.contains("trash=0"));
        assertTrue(state, state.matches("(?s).*request *= \\{ALL\\(0\\)=\\{avg=\\d+, cnt=2, dur=\\d+, ops=\\{(cp_insert=1, cp_query=1|cp_query=1, cp_insert=1)\\}.*"));
        String log = dump("dump_log");
        assertTrue(log, log.contains("cp_starv : [ cp_query : [ uri = content://com.android.contacts//groups"));
        assertFalse(log, log.contains("cp_starv : [ cp_query : [ uri = content://com.samsung.contacts.profilecache"));
    }
}
