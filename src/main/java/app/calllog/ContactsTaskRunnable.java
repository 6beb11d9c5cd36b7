/*
 * Runs one of several deferred jobs, chosen by the type code given at construction, casting target
 * to the class that job expects. Codes 0 to 4 each map to a fixed job, and every other code falls
 * through to the call log sync. A target of the wrong class for its code fails with a
 * ClassCastException inside run.
 */
package app.calllog;

import com.android.providers.contacts.ContactsDatabaseHelper;
import com.android.providers.contacts.sec.ExportedLogDeleter;

import app.calllog.log.AppLog;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import emergency.CallLogSyncTask;
import emergency.SecCallLogInserter;

public final class ContactsTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public ContactsTaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ((ContactsDatabaseHelper) target).runScheduledTask();
                break;
            }

            case 1: {
                ContactsProvider provider = (ContactsProvider) target;
                AppLog.verbose("ContactsProvider", "Scheduled notifyChange started.");

                // The time is recorded before notifying, so it marks when this notification
                // started.
                provider.lastNotifyChangeTime = System.currentTimeMillis();
                provider.getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, ContentResolver.NOTIFY_NO_DELAY);
                break;
            }

            case 2: {
                ContactsSyncTask syncTask = (ContactsSyncTask) target;
                // Holding the task's own lock keeps this sync from overlapping other code that
                // synchronizes on it.
                synchronized (syncTask.lock) {
                    syncTask.runSync(false);
                }
                break;
            }

            case 3: {
                new ExportedLogDeleter(target).run();
                break;
            }

            case 4: {
                SecCallLogInserter provider = (SecCallLogInserter) target;
                try {
                    provider.callLogProvider.runPendingWork();
                } catch (Exception e) {
                    AppLog.secureError("SecCallLogProvider", e.getMessage());
                }
                break;
            }

            default: {
                CallLogSyncTask task = (CallLogSyncTask) target;
                synchronized (task.lock) {
                    task.runSync();
                }
                break;
            }
        }
    }
}
