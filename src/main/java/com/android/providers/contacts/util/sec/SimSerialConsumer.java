/*
 * Processes one map entry of raw contact id to stored SIM serial. It looks for a SIM slot, 0 then
 * 1 and skipping eSIM slots, whose current serial equals the stored one; on a match it copies the
 * contact's name, phone numbers and email into an ADN record, inserts it on that SIM and
 * increments the shared counter. With no matching slot, or when the insert returns less than 1,
 * the raw contact is moved to accountId and its key is dropped from the shared rawContactIds map.
 */
package com.android.providers.contacts.util.sec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.calllog.memo.ProviderHelper;
import app.calllog.ContactsProvider;
import app.calllog.ProviderHolder;
import app.calllog.SimContactsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class SimSerialConsumer implements Consumer {
    public final Long accountId;
    public final SQLiteDatabase database;
    public final ProviderHelper helper;
    public final ProviderHolder providerHolder;
    /**
     * Owned by the caller; this consumer removes the keys of contacts it could not write to a SIM.
     */
    public final HashMap rawContactIds;
    /**
     * Shared count of successful SIM inserts, raised at most once per accepted entry.
     */
    public final AtomicInteger updateCount;

    public SimSerialConsumer(ProviderHolder providerHolder, Long accountId, HashMap rawContactIds, SQLiteDatabase database, ProviderHelper helper, Uri uri, AtomicInteger updateCount) {
        this.providerHolder = providerHolder;
        this.accountId = accountId;
        this.rawContactIds = rawContactIds;
        this.database = database;
        this.helper = helper;
        this.updateCount = updateCount;
    }

    @Override
    public final void accept(Object obj) {
        int slot;
        ProviderHolder providerHolder = this.providerHolder;
        HashMap rawContactIds = this.rawContactIds;
        Long accountId = this.accountId;
        Map.Entry entry = (Map.Entry) obj;
        Context context = ((ContactsProvider) ((SimContactsHelper) providerHolder.helper).mProvider).getContext();
        String simSerial = (String) entry.getValue();
        // Find the non-eSIM slot whose SIM serial matches the stored one; -1 if none.
        if (TextUtils.isEmpty(simSerial)) {
            slot = -1;
        } else {
            slot = -1;
            // Slot 0 is checked first, so if both slots held the same serial, slot 0 would be
            // chosen.
            if (!TrashUtils.isEsimSlot(0)) {
                TelephonyManager managerForSlot0 = TrashUtils.getTelephonyManagerForSlot(context, 0);
                // Stays empty when there is no manager or reading the serial throws; since
                // simSerial is non-empty here, that slot then cannot match.
                String serialInSlot0 = "";
                if (managerForSlot0 != null) {
                    try {
                        serialInSlot0 = managerForSlot0.getSimSerialNumber();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
                if (simSerial.equals(serialInSlot0)) {
                    slot = 0;
                }
            }
            if (slot == -1 && !TrashUtils.isEsimSlot(1)) {
                TelephonyManager managerForSlot1 = TrashUtils.getTelephonyManagerForSlot(context, 1);
                String serialInSlot1 = "";
                if (managerForSlot1 != null) {
                    try {
                        serialInSlot1 = managerForSlot1.getSimSerialNumber();
                    } catch (SecurityException e2) {
                        e2.printStackTrace();
                    }
                }
                if (simSerial.equals(serialInSlot1)) {
                    slot = 1;
                }
            }
        }
        if (slot == -1) {
            TrashUtils.reassignAccount(providerHolder, entry, accountId.longValue());
            rawContactIds.remove(entry.getKey());
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("aggregation_mode", 2);
        // The entry key, a raw contact id in string form, is the bind argument; the join yields
        // each data row together with its mimetype string.
        try (Cursor cursor = this.database.rawQuery("SELECT data.data1,data.is_primary,mimetypes.mimetype FROM data JOIN mimetypes ON data.mimetype_id = mimetypes._id WHERE data.raw_contact_id = ?", new String[]{(String) entry.getKey()})) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
                int isPrimary = cursor.getInt(cursor.getColumnIndexOrThrow("is_primary"));
                // Later rows of the same kind overwrite earlier ones: with two non-primary phones
                // only the second ends up in AnrNumber; rows of other mimetypes are ignored.
                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                    contentValues.put("tag", data);
                } else {
                    if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                        if (isPrimary == 1) {
                            contentValues.put("number", data);
                        } else {
                            contentValues.put("AnrNumber", data);
                        }
                    }
                    if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                        contentValues.put("emails", data);
                    }
                }
            }
        }
        // The key is parsed as the long raw contact id, so a non-numeric key throws
        // NumberFormatException; a result below 1 is handled like the no-slot case above.
        if (((SimContactsHelper) this.helper.owner).insertAdn(contentValues, false, Long.parseLong((String) entry.getKey()), slot, true) < 1) {
            TrashUtils.reassignAccount(providerHolder, entry, accountId.longValue());
            rawContactIds.remove(entry.getKey());
        } else {
            this.updateCount.addAndGet(1);
        }
    }
}
