/*
 * Checks that a contacts query traced through EventLog, once its section is ended, is written in
 * formatted text to dump/0_dump_acore.txt under the application's data directory. The write
 * happens off the calling thread, so the test polls the file rather than reading it once.
 */
package app.lanvalin;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.android.providers.contacts.util.sec.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    /** A traced query is written, formatted, to the user's dump_acore file off the calling thread. */
    @Test
    public void tracedQueryReachesTheAcoreDump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the program this test's application as its context before the query is traced.
        ApplicationUtil.setContext(app);
        EventLog.query(Uri.parse("content://com.android.contacts/contacts"), null, null, null, null);
        EventLog.endSection(null, null);

        File dump = new File(app.getDataDir(), "dump/0_dump_acore.txt");
        String text = "";
        // Polls up to 100 times at 50 ms, about 5 s, and stops as soon as cp_query shows up in the
        // file.
        for (int i = 0; i < 100 && !text.contains("cp_query"); i++) {
            Thread.sleep(50);
            text = dump.isFile() ? new String(Files.readAllBytes(dump.toPath())) : "";
        }
        assertTrue(text, text.contains("cp_query") && text.contains("uri = content://com.android.contacts/"));
    }
}
