/*
 * Loads emergency-related records stored as JSON text in a SharedPreferences file in
 * device-protected storage, which Android makes readable before the user unlocks the device. The
 * constructor logs the storage and lock state and opens "emergency_preferences". loadOptional
 * parses one stored object and loadList parses a stored array, each into EmergencyData. The public
 * getters pick the preference key, and getThumbnail also matches on _id. A missing or empty string
 * gives an empty result, and JSON errors are printed rather than thrown.
 */
package com.android.providers.contacts.sec;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.UserManager;
import android.text.TextUtils;

import com.android.providers.contacts.util.sec.log.CpLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyDataModel {
    public final SharedPreferences preferences;

    public EmergencyDataModel(Context context) {
        CpLog.e("EmergencyDataModel", "context isDeviceProtectedStorage : " + context.isDeviceProtectedStorage());
        // Both services are used only for the diagnostic log line below.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
        UserManager userManager = (UserManager) context.getSystemService("user");
        Context storageContext = context.createDeviceProtectedStorageContext();
        CpLog.e("EmergencyDataModel",
                "storageContext isDeviceProtectedStorage : " + storageContext.isDeviceProtectedStorage()
                + ", isUserUnlocked : " + userManager.isUserUnlocked() + ", getStorageEncryptionStatus : "
                + devicePolicyManager.getStorageEncryptionStatus());
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = storageContext.getSharedPreferences("emergency_preferences", 0);
    }

    public final Optional<EmergencyData> loadOptional(String key) {
        String[] json = new String[1];
        String string = this.preferences.getString(key, null);
        json[0] = string;
        CpLog.i("EmergencyDataModel", "json string empty: " + TextUtils.isEmpty(json[0]));
        if (TextUtils.isEmpty(json[0])) {
            return Optional.empty();
        }
        try {
            // A JSON parse failure yields an empty Optional, but exceptions thrown while filling
            // EmergencyData, such as NumberFormatException, are not caught.
            return Optional.of(new EmergencyData(new JSONObject(json[0])));
        } catch (JSONException e) {
            e.printStackTrace();
            return Optional.empty();
        }
    }

    public final List<EmergencyData> loadList(String key) {
        List<EmergencyData> arrayList = new ArrayList<>();
        String[] json = new String[1];
        String string = this.preferences.getString(key, null);
        json[0] = string;
        CpLog.i("EmergencyDataModel", "json string empty: " + TextUtils.isEmpty(json[0]));
        if (TextUtils.isEmpty(json[0])) {
            return arrayList;
        }
        try {
            // If element i is not an object, getJSONObject throws and the loop ends, so the list
            // keeps only earlier elements: an array of three whose second entry is a string
            // returns one record.
            JSONArray jsonArray = new JSONArray(json[0]);
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new EmergencyData(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static boolean matchesDefaultEmergency(int defaultEmergency, EmergencyData emergencyData) {
        return emergencyData.getDefaultEmergency() == defaultEmergency;
    }

    public List<EmergencyData> getEmergencyContactsByDefault(int defaultEmergency) {
        // Keeps only entries whose default_emergency equals the argument; an empty or unparsable
        // preference gives an empty list.
        return (List) loadList("emergency_contacts").stream().filter(data -> matchesDefaultEmergency(defaultEmergency, data)).collect(Collectors.toList());
    }

    public List<EmergencyData> getIceContacts() {
        return loadList("ice_contacts");
    }

    public Optional<EmergencyData> getMedicalInfo() {
        return loadOptional("medical_info");
    }

    public Optional<EmergencyData> getProfile() {
        return loadOptional("profile");
    }

    public Optional<EmergencyData> getThumbnail(long id, boolean isProfile) {
        // The profile thumbnail is stored as one JSON object, while contact thumbnails are stored
        // as an array of objects.
        String key = isProfile ? "profile_thumbnail" : "contact_thumbnail";
        String[] json = new String[1];
        String string = this.preferences.getString(key, null);
        json[0] = string;
        CpLog.i("EmergencyDataModel", "json string: " + json[0]);
        if (TextUtils.isEmpty(json[0])) {
            return Optional.empty();
        }
        Optional<EmergencyData> result = Optional.empty();
        int i = 0;
        try {
            if (isProfile) {
                JSONObject profileObject = new JSONObject(json[0]);
                // _id is read as text and parsed; a missing _id throws JSONException, which is
                // caught and leaves the result empty.
                if (id == Long.parseLong(profileObject.getString("_id"))) {
                    result = Optional.of(new EmergencyData(profileObject));
                }
            } else {
                JSONArray jsonArray = new JSONArray(json[0]);
                while (i < jsonArray.length()) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The loop does not stop on a match, so with duplicate ids the last one wins;
                    // an element without _id throws and ends the search, keeping any earlier
                    // match.
                    if (id == jsonObject.getLong("_id")) {
                        result = Optional.of(new EmergencyData(jsonObject));
                    }
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
