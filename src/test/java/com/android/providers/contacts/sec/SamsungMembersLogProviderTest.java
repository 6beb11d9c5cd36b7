/*
 * Checks that the logfile authority serves its zipped logs only to a trusted caller on the logfile
 * path. The test sets the running processes so the caller's pid lists chosen packages, and makes
 * this app signed. A caller is trusted once one of its packages is signed like this app. Otherwise
 * openFileDescriptor gives null, and it also gives null on any other path.
 */
package com.android.providers.contacts.sec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import com.android.providers.contacts.util.sec.ApplicationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.zip.ZipInputStream;

/** The members app reads the zipped logs through openFile on the logfile authority. */
@RunWith(RobolectricTestRunner.class)
public class SamsungMembersLogProviderTest {
    private static final Uri LOGFILE = Uri.parse("content://com.samsung.android.providers.contacts.logfile/logfile");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        ApplicationUtil.setContext(app);
        // This app is signed, so a package in the calling process signed alike is trusted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
    }

    private void callerProcess(String... packages) {
        // The process runs at the test's own pid, so the provider reads these packages as the
        // caller's.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo("caller", Process.myPid(), packages);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void refusedForUntrustedCallerOrUnknownUri() throws Exception {
        // com.samsung.android.voc alone is not signed like this app, so even the logfile URI is
        // refused.
        callerProcess("com.samsung.android.voc");
        assertNull(resolver.openFileDescriptor(LOGFILE, "r"));
        // Now the caller is trusted, so the null can only come from the unknown path "other".
        callerProcess("com.samsung.android.voc", app.getPackageName());
        assertNull(resolver.openFileDescriptor(Uri.parse("content://com.samsung.android.providers.contacts.logfile/other"), "r"));
    }

    @Test
    public void servesTheZipToTheMembersApp() throws Exception {
        callerProcess("com.samsung.android.voc", app.getPackageName());
        // A trusted caller on the logfile path gets a descriptor, and its contents must open as a
        // zip with at least one entry.
        ParcelFileDescriptor fd = resolver.openFileDescriptor(LOGFILE, "r");
        assertNotNull(fd);
        // Read through the descriptor only: closing a ParcelFileDescriptor under Robolectric needs java.io opened.
        assertNotNull(new ZipInputStream(new FileInputStream(fd.getFileDescriptor())).getNextEntry());
    }
}
