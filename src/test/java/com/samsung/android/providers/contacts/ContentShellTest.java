package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start installs the app as a system app, as the device has it preinstalled. */
@RunWith(RobolectricTestRunner.class)
public class ContentShellTest {
    @Test
    public void theShellsCallsComeFromASystemApp() {
        ContentShell.boot();
        Application app = RuntimeEnvironment.getApplication();
        // As SoftphoneHandler.isCallingPackageTrusted: the caller's process name, matched among the installed apps.
        String caller = app.getSystemService(ActivityManager.class).getRunningAppProcesses().get(0).processName;
        ApplicationInfo info = app.getPackageManager().getInstalledApplications(128).stream()
                .filter(a -> caller.equals(a.processName)).findFirst().orElseThrow();
        assertEquals(ApplicationInfo.FLAG_SYSTEM, info.flags & ApplicationInfo.FLAG_SYSTEM);
    }
}
