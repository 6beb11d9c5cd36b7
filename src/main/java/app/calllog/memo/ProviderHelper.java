/*
 * A multi-purpose helper whose behaviour and owner type are chosen by kind: it serves as a
 * settings observer, an ID mapper, a label updater and a value supplier. onChange reacts to the
 * keypad-type setting (kind 5) or to the trash-bin setting (any other kind), caching the new value
 * before acting on it. transform and updateDataLabel cast the owner to BatchNotifier and
 * ContactsProvider. get returns either an insert helper for logs_group (kind 0) or a filtered list
 * of sync-adapter services. Each method casts owner without a check, so a mismatched kind and
 * owner throws ClassCastException.
 */
package app.calllog.memo;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.android.providers.contacts.util.sec.DialerKeypadNumberUtils;
import com.android.providers.contacts.util.sec.SecFunction;
import com.android.providers.contacts.util.sec.SecPredicate;
import com.android.providers.contacts.util.sec.TrashUtils;

import app.calllog.log.AppLog;
import app.calllog.BatchNotifier;
import app.calllog.CallLogProvider;
import app.calllog.ContactsProvider;
import app.calllog.ContactsProviderHelper;
import app.contacts.maintenance.ContactsTaskManager;
import app.observer.ChangeListener;
import contacts.settings.AndroidSettingDataSource;
import contacts.settings.SettingSource;
import emergency.LongTransform;

import java.util.stream.Collectors;

public final class ProviderHelper implements ChangeListener, LongTransform, SettingSource {

    public final int kind;
    public final Object owner;

    public ProviderHelper(int kind, Object obj) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override
    public void onChange() {
        switch(this.kind) {
            case 5 -> {
                // Stores the keypad type in the shared static field, using 0 when the setting is
                // unset, then runs the owner callback so that it sees the new value.
                DialerKeypadNumberUtils._mode = Settings.Global.getInt(AndroidSettingDataSource.INSTANCE.getResolver(), "dialpad_setting_korea_keypad_type", 0);
                AppLog.logInfoRecorded("SecContactsProvider2", "mKoreaKeypadSettingObserver :: KoreaKeypadType = " +  DialerKeypadNumberUtils._mode);
                ((Runnable) owner).run();
            }
            default -> {
                ContactsProviderHelper helper = (ContactsProviderHelper) owner;
                // An unset setting counts as 1, so the trash bin is on by default.
                int setting = Settings.Global.getInt(AndroidSettingDataSource.INSTANCE.getResolver(), "contact_setting_trash_bin_on", 1);
                helper.mIsTrashBinOn = setting == 1;
                AppLog.logInfoRecorded("SecContactsProvider2", "mTrashSettingObserver :: mIsTrashBinOn = " +  helper.mIsTrashBinOn);

                // Turning the bin off clears the trash state and deletes trashed raw contacts from
                // the writable database, passing 0L as the second argument.
                if (!helper.mIsTrashBinOn) {
                    helper.mProvider.clearTrashState();
                    TrashUtils.deleteTrashedRawContacts(helper.getDatabaseHelper().getWritableDatabase(), 0L);
                }
            }
        }
    }

    @Override
    public long transform(long j) {
        return ((BatchNotifier) owner).getContactIdOf(j);
    }

    /**
     * Replaces the label of data row j with a combined label built from related phone types when i
     * is 1, 2 or 3. In that case str must be a decimal integer, or parseInt throws
     * NumberFormatException. Any other i, or a type with no combined label, leaves the row
     * unchanged.
     */
    public void updateDataLabel(SQLiteDatabase database, long j, String str, int i) {
        Context context = ((ContactsProvider) owner).getContext();
        String str2 = null;
        String str3 = "";

        if (i == 1 || i == 2) {
            switch(Integer.parseInt(str)) {
                case 101:
                case 102:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 101, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 102, null).toString();
                    break;
                }
                case 103:
                case 104:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 103, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 104, null).toString();
                    break;
                }
                case 105:
                case 107:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 105, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 107, null).toString();
                    break;
                }
                case 106:
                case 108:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 106, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 108, null).toString();
                    break;
                }
                case 113:
                case 114:
                case 118:
                {
                    // For i=1 all three labels are joined, so str="118" gives
                    // label113/label114/label118. For i=2 the middle label is dropped, giving
                    // label113/label118.
                    str2 = Phone.getTypeLabel(context.getResources(), 113, null).toString() + "/";
                    if (i == 1) {
                        str2 = str2 + Phone.getTypeLabel(context.getResources(), 114, null).toString() + "/";
                    }

                    str2 = str2 + Phone.getTypeLabel(context.getResources(), 118, null).toString();
                    break;
                }
                case 115:
                case 116:
                case 117:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 115, null).toString() + "/";
                    if (i == 1) {
                        str2 = str2 + Phone.getTypeLabel(context.getResources(), 116, null).toString() + "/";
                    }
                    str2 = str2 + Phone.getTypeLabel(context.getResources(), 117, null).toString();
                    break;
                }
            }
        } else if (i == 3) {
            // With i=3 only the two-member groups apply; 117, 118 and the 101 to 108 pairs produce
            // no label.
            switch(Integer.parseInt(str)) {
                case 113:
                case 114:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 113, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 114, null).toString();
                    break;
                }
                case 115:
                case 116:
                {
                    str2 = Phone.getTypeLabel(context.getResources(), 115, null).toString() + "/" + Phone.getTypeLabel(context.getResources(), 116, null).toString();
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        if (str2 != null) {
            str3 = str2;
        }

        // An empty str3 means no case matched, so no statement is compiled.
        if (!str3.isEmpty()) {
            SQLiteStatement sqlStatement = database.compileStatement("UPDATE data SET data2=?,data3=? WHERE _id=?");
            try {
                // In the Phone columns, data2 is the type and data3 the label. Type 0 is
                // TYPE_CUSTOM, so the combined text is shown as the row's label.
                sqlStatement.bindString(1, String.valueOf(0));
                sqlStatement.bindString(2, str3);
                sqlStatement.bindLong(3, j);
                sqlStatement.execute();
            } finally {
                // Closing in finally releases the statement even when execute throws.
                sqlStatement.close();
            }
        }
    }

    @Override
    public Object invoke() {
        return get();
    }

    @Override
    public Object get() {
        if (this.kind == 0) {
            // Opens a new InsertHelper on the writable call-log database on each call; kind 0
            // expects a ContactsTaskManager whose first element is a CallLogProvider.
            return new DatabaseUtils.InsertHelper(((CallLogProvider)((ContactsTaskManager) owner).first).dbHelper.openHelper.getWritableDatabase(), "logs_group");
        }

        Intent intent = new Intent("android.content.SyncAdapter");
        Context context = (Context) owner;
        // Flag 128 is PackageManager.GET_META_DATA, so the returned service entries carry their
        // meta-data into the mapping step.
        return context.getPackageManager()
                .queryIntentServices(intent, 128)
                .stream()
                .map(new SecFunction(2, context))
                .filter(new SecPredicate(0))
                .collect(Collectors.toList());
    }
}
