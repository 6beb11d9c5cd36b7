package com.samsung.android.providers.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SemSystemProperties;

import com.sec.vsim.attsoftphone.SoftphoneSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 9: on an ATT tablet the call log shows the rows of the softphone's active account only, and
 * the account is read again on the softphone's broadcast. The feature flag is read once per class
 * loader, so this class runs in a sandbox of its own (its own instrumentation set).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.calllog.memo")
public class SoftphoneCallLogTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void softphoneTablet() {
        SemSystemProperties.set("ro.build.characteristics", "tablet");
        SemSystemProperties.set("ro.csc.sales_code", "ATT");
        SoftphoneSettingsProvider.setActiveAccount("first@softphone");
        Robolectric.setupContentProvider(SoftphoneSettingsProvider.class, "com.sec.vsim.attsoftphone.settings");
        // The caller (this app) must be a system app, else its inserts are refused and it sees no rows.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    private void insertCall(String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", 2);
        values.put("duration", 10);
        assertNotNull(resolver.insert(Uri.parse("content://logs/call"), values));
    }

    private int count() {
        try (Cursor cursor = resolver.query(Uri.parse("content://logs/call"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private void switchAccount(String account) {
        SoftphoneSettingsProvider.setActiveAccount(account);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.softphone.action.ACCOUNT_LOGIN_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsFollowTheActiveAccount() {
        insertCall("5550100");
        insertCall("5550101");
        assertEquals(2, count());
        switchAccount("second@softphone");
        assertEquals(0, count());
        insertCall("5550102");
        assertEquals(1, count());
        switchAccount(null);
        assertEquals("no active account: the phone's own rows, none here", 0, count());
    }
}
