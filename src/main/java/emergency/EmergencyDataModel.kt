/*
 * Copies emergency contact and profile data from a contacts SQLite database into a
 * SharedPreferences file as JSON strings, and reads those strings back as EmergencyData objects.
 * The companion's syncContacts runs raw SQL and writes each result through the shared
 * preferencesEditor, which must be set before it is called. Depending on its flag, it refreshes
 * either the profile, medical info and profile thumbnail, or the ICE list, the emergency contact
 * list and the contact thumbnails. An instance built from a Context opens the
 * "emergency_preferences" file in device protected storage and keeps it in delegate. The getters
 * cast delegate to SharedPreferences, so they only work on instances whose delegate holds one.
 */
package emergency

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.UserManager
import android.text.TextUtils
import android.util.Base64
import app.calllog.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Optional
import java.util.stream.Collectors

/**
 * Emergency data: type 0 holds the store's update worker in [delegate] (see EmergencyDataStore),
 * type 11 reads the stored emergency preferences; the companion writes them.
 */
class EmergencyDataModel {
    /**
     * Fixed at construction: the Context constructor sets 11, and the other constructors take it
     * from the caller.
     */
    @JvmField
    val type: Int
    /**
     * Holds whatever the first constructor receives; every getter below casts it to
     * SharedPreferences, so a null or differently typed delegate makes those calls throw.
     */
    @JvmField
    var delegate: Any? = null


    /**
     * These fields are process-wide and shared by every instance.
     */
    companion object {
        @JvmField
        var preferences: SharedPreferences? = null
        /**
         * Every write in syncContacts goes through this editor, so it must be assigned before
         * syncContacts runs, or the first put throws.
         */
        @JvmField
        var preferencesEditor: SharedPreferences.Editor? = null
        @JvmField
        var context: Context? = null
        @JvmField
        var lastUpdateTime: Long = 0
        @JvmField
        var updateCount: Int = 0
        @JvmField
        var groupMembershipMimetypeId: Int = -1

        /**
         * Each JSON result is put and then committed on its own, so if a later step throws, keys
         * committed earlier stay written. Only JSONException is caught, once per query block, and
         * it is printed, so one failing block does not stop the next; SQLite errors and
         * missing-column errors propagate to the caller.
         */
        @JvmStatic
        fun syncContacts(sqLiteDatabase: SQLiteDatabase, updateProfileOnly: Boolean) {
            // The profile branch writes "profile", "medical_info" and "profile_thumbnail"; the
            // other branch writes "ice_contacts", "emergency_contacts" and "contact_thumbnail", so
            // neither call touches the other's keys.
            if (updateProfileOnly) {
                // Joins raw contacts to their aggregate contact and account, keeping non-deleted
                // raw contacts of one account type.
                val queryString =
                    "SELECT raw_contacts._id as raw_contacts_id, raw_contacts.display_name as raw_contacts_display_name, raw_contacts.display_name_alt as raw_contacts_display_name_alt, photo_id FROM raw_contacts JOIN view_contacts ON (contact_id = view_contacts._id) JOIN accounts ON (raw_contacts.account_id = accounts._id) WHERE account_type = 'vnd.sec.contact.phone' AND deleted IS 0"
                // Stays 0 when the query returns no row, and the second query below then filters
                // on raw_contact_id = 0.
                var rawContactId = 0L
                try {
                    val cursor = sqLiteDatabase.rawQuery(queryString, null as Array<String?>?)
                    // use closes the cursor even when a JSONException leaves the block early.
                    cursor.use { cursor ->
                        if (cursor != null) {
                            // Only the first row is read; with no ORDER BY, which raw contact
                            // comes first when several match is left to SQLite.
                            if (cursor!!.moveToFirst()) {
                                val jSONObject = JSONObject()
                                // getColumnIndexOrThrow throws IllegalArgumentException for a
                                // missing alias, and that exception is not caught here.
                                rawContactId = cursor!!.getLong(
                                    cursor!!.getColumnIndexOrThrow(
                                        "raw_contacts_id"
                                    )
                                )
                                // The id is stored as text, so raw contact 42 becomes "42".
                                jSONObject.put("_id", rawContactId.toString())
                                jSONObject.put(
                                    "display_name",
                                    cursor!!.getString(
                                        cursor!!.getColumnIndexOrThrow("raw_contacts_display_name")
                                    )
                                )
                                jSONObject.put(
                                    "display_name_alt",
                                    cursor!!.getString(
                                        cursor!!.getColumnIndexOrThrow(
                                            "raw_contacts_display_name_alt"
                                        )
                                    )
                                )
                                // A NULL column gives a null string, and JSONObject.put with a
                                // null value leaves the key out of the object.
                                jSONObject.put(
                                    "photo_id",
                                    cursor!!.getString(cursor!!.getColumnIndexOrThrow("photo_id"))
                                )
                                // commit writes synchronously and returns whether the write
                                // succeeded; the result is only logged, never acted on.
                                preferencesEditor!!.putString("profile", jSONObject.toString())
                                AppLog.info(
                                    "EmergencyDataUpdater",
                                    "(profile) commits preference result: " + preferencesEditor!!.commit()
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Fetches emergency-info rows and photo rows of the profile raw contact found
                // above; the long id is concatenated into the SQL text.
                val queryString2 =
                    "SELECT DISTINCT _id, mimetype, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data15 FROM view_data WHERE (mimetype = 'vnd.sec.cursor.item/emergency_info' OR mimetype = 'vnd.android.cursor.item/photo') AND raw_contact_id = " + rawContactId
                try {
                    val cursor2 = sqLiteDatabase.rawQuery(queryString2, null as Array<String?>?)
                    cursor2.use { cursor2 ->
                        if (cursor2 != null) {
                            // getColumnIndex returns -1 for a missing column, unlike the OrThrow
                            // variant used above.
                            val columnIndex = cursor2!!.getColumnIndex("_id")
                            val columnIndex2 = cursor2!!.getColumnIndex("mimetype")
                            var columnIndex3 = cursor2!!.getColumnIndex("data1")
                            var columnIndex4 = cursor2!!.getColumnIndex("data2")
                            var columnIndex5 = cursor2!!.getColumnIndex("data3")
                            var columnIndex6 = cursor2!!.getColumnIndex("data4")
                            var columnIndex7 = cursor2!!.getColumnIndex("data5")
                            var columnIndex8 = cursor2!!.getColumnIndex("data6")
                            var columnIndex9 = cursor2!!.getColumnIndex("data7")
                            var columnIndex10 = cursor2!!.getColumnIndex("data8")
                            var columnIndex11 = cursor2!!.getColumnIndex("data9")
                            var columnIndex12 = cursor2!!.getColumnIndex("data10")
                            var columnIndex13 = cursor2!!.getColumnIndex("data11")
                            var columnIndex14 = cursor2!!.getColumnIndex("data15")
                            // Placing the cursor before the first row lets the while loop visit
                            // every row from the start.
                            cursor2!!.moveToPosition(-1)
                            while (cursor2!!.moveToNext()) {
                                val string = cursor2!!.getString(columnIndex2)
                                // Each matching row overwrites the same key and commits, so when
                                // several emergency-info rows exist, the last one read ends up in
                                // "medical_info". Photo rows and "profile_thumbnail" behave the
                                // same way.
                                if ("vnd.sec.cursor.item/emergency_info" == string) {
                                    val jSONObject2 = JSONObject()
                                    jSONObject2.put("data1", cursor2!!.getString(columnIndex3))
                                    jSONObject2.put("data2", cursor2!!.getString(columnIndex4))
                                    jSONObject2.put("data3", cursor2!!.getString(columnIndex5))
                                    jSONObject2.put("data4", cursor2!!.getString(columnIndex6))
                                    jSONObject2.put("data5", cursor2!!.getString(columnIndex7))
                                    jSONObject2.put("data6", cursor2!!.getString(columnIndex8))
                                    jSONObject2.put("data7", cursor2!!.getString(columnIndex9))
                                    jSONObject2.put("data8", cursor2!!.getString(columnIndex10))
                                    jSONObject2.put("data9", cursor2!!.getString(columnIndex11))
                                    jSONObject2.put("data10", cursor2!!.getString(columnIndex12))
                                    jSONObject2.put("data11", cursor2!!.getString(columnIndex13))
                                    preferencesEditor!!.putString("medical_info", jSONObject2.toString())
                                    AppLog.info(
                                        "EmergencyDataUpdater",
                                        "(medical_info) commits preference result: " + preferencesEditor!!.commit()
                                    )
                                } else if ("vnd.android.cursor.item/photo" == string) {
                                    val jSONObject3 = JSONObject()
                                    jSONObject3.put("_id", cursor2!!.getString(columnIndex))
                                    // A null blob leaves "data15" out, so readers see only "_id".
                                    // Flag 0 is Base64.DEFAULT, which wraps the encoded text with
                                    // line breaks.
                                    if (cursor2!!.getBlob(columnIndex14) != null) {
                                        jSONObject3.put(
                                            "data15", Base64.encodeToString(
                                                cursor2!!.getBlob(columnIndex14),
                                                0
                                            )
                                        )
                                    }
                                    preferencesEditor!!.putString("profile_thumbnail", jSONObject3.toString())
                                    AppLog.info(
                                        "EmergencyDataUpdater",
                                        "(profile_thumbnail) commits preference result: " + preferencesEditor!!.commit()
                                    )
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // emergencyDatas gathers photo ids from both the ICE list and the emergency list
                // for one thumbnail query. emergencyDatas2 gathers ICE row ids for the
                // phone-number query. iceKeys holds a source-prefixed key per ICE row in the same
                // order as the JSON array, so index i in iceKeys matches element i.
                val emergencyDatas: MutableList<Long> = ArrayList()
                val emergencyDatas2: MutableList<Long> = ArrayList()
                val iceKeys: MutableList<String> = ArrayList()
                // Unions two sources. Rows tagged 'e' come from the emergency table where
                // default_emergency is 2; their names come from the linked view_data row when
                // phone_data_id is nonzero, and from the stored name otherwise, with no photo.
                // Rows tagged 'c' are contacts in a group titled 'ICE'.
                val queryString3 =
                    "SELECT _id, display_name, display_name_alt, photo_id, 'e' AS src FROM  (SELECT emergency._id AS _id, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name_alt FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name_alt, NULL AS photo_id FROM emergency WHERE default_emergency =2) UNION ALL  SELECT _id, display_name, display_name_alt, photo_id, 'c' AS src FROM view_contacts WHERE (_id IN  ( SELECT contact_id FROM raw_contacts JOIN data ON (raw_contact_id = raw_contacts._id AND mimetype_id = 11 AND contact_id IS NOT NULL ) JOIN view_groups ON ( data1 = view_groups._id) WHERE title ='ICE' AND view_groups.data_set IS NULL ))"
                try {
                    val cursor3 = sqLiteDatabase.rawQuery(queryString3, null as Array<String?>?)
                    cursor3.use { cursor3 ->
                        if (cursor3 != null) {
                            val columnIndex15 = cursor3!!.getColumnIndex("_id")
                            val columnIndex16 = cursor3!!.getColumnIndex("display_name")
                            val columnIndex17 = cursor3!!.getColumnIndex("display_name_alt")
                            val columnIndex18 = cursor3!!.getColumnIndex("photo_id")
                            val columnIndexSrc = cursor3!!.getColumnIndex("src")
                            cursor3!!.moveToPosition(-1)
                            val jSONArray = JSONArray()
                            while (cursor3!!.moveToNext()) {
                                val jSONObject4 = JSONObject()
                                // For example, emergency row 5 gives the key "e:5" and contact 5
                                // gives "c:5", while 5 goes into emergencyDatas2 for both.
                                val j2 = cursor3!!.getLong(columnIndex15)
                                emergencyDatas2.add(j2)
                                iceKeys.add(cursor3!!.getString(columnIndexSrc) + ":" + j2)
                                jSONObject4.put("_id", j2.toString())
                                jSONObject4.put("display_name", cursor3!!.getString(columnIndex16))
                                jSONObject4.put("display_name_alt", cursor3!!.getString(columnIndex17))
                                // The object is added before photo_id is set; the array keeps the
                                // same reference, so the later put still appears in the stored
                                // JSON.
                                jSONArray.put(jSONObject4)
                                // Any value not above 0 is stored as "0" and not collected for the
                                // thumbnail query.
                                val j3 = cursor3!!.getLong(columnIndex18)
                                if (j3 > 0) {
                                    emergencyDatas.add(j3)
                                    jSONObject4.put("photo_id", j3.toString())
                                } else {
                                    jSONObject4.put("photo_id", "0")
                                }
                            }
                            val hashMap = HashMap<String, String>()
                            // both "?" placeholders are replaced by the collected contact ids
                            val queryString4 =
                                "SELECT 'e:' || _id AS _id, number FROM emergency WHERE _id IN (?) UNION ALL SELECT 'c:' || contact_id, number FROM (SELECT contact_id, data1 as number FROM view_data WHERE mimetype = 'vnd.android.cursor.item/phone_v2' AND contact_id IN (?) ORDER BY is_super_primary DESC, is_primary DESC, _id DESC) GROUP BY contact_id"
                                    .replace("?", TextUtils.join(",", emergencyDatas2))
                            val cursor4 = sqLiteDatabase.rawQuery(queryString4, null as Array<String?>?)
                            cursor4.use { cursor4 ->
                                if (cursor4 != null) {
                                    val columnIndex19 = cursor4!!.getColumnIndex("_id")
                                    val columnIndex20 = cursor4!!.getColumnIndex("number")
                                    cursor4!!.moveToPosition(-1)
                                    while (cursor4!!.moveToNext()) {
                                        // The ids from the emergency table and the contact ids
                                        // are prefixed with their source, so equal ids from the
                                        // two tables use separate keys.
                                        hashMap[cursor4!!.getString(columnIndex19)] =
                                            cursor4!!.getString(columnIndex20)
                                    }
                                }
                            }
                            // Numbers are matched back by source key. An ICE row with no number
                            // gets null, which leaves "data1" out of that object.
                            for (i in 0 until jSONArray.length()) {
                                val jSONObject5 = jSONArray.getJSONObject(i)
                                jSONObject5.put("data1", hashMap[iceKeys[i]])
                            }
                            // An empty list stores null, which SharedPreferences treats as
                            // removing the key, so readers then get an empty list.
                            preferencesEditor!!.putString(
                                "ice_contacts",
                                if (jSONArray.length() > 0) jSONArray.toString() else null
                            )
                            AppLog.info(
                                "EmergencyDataUpdater",
                                "(ice_contacts) commits preference result: " + preferencesEditor!!.commit()
                            )
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Reads emergency-table rows with default_emergency 1 or 3 whose "exist" is not
                // NULL. For those values, exist is the linked view_data id, so rows whose
                // phone_data_id no longer matches a data row are dropped. Results are sorted by
                // emergency_order, then display_name.
                val queryString5: String =
                    "SELECT _id, display_name, display_name_alt, data1, photo_id, default_emergency, emergency_order FROM  (SELECT emergency._id AS _id, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name, ( CASE WHEN emergency.phone_data_id THEN ( SELECT display_name_alt FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS display_name_alt, number AS data1, default_emergency, emergency_order, (CASE WHEN phone_data_id THEN (SELECT photo_id FROM view_data WHERE _id = phone_data_id)  ELSE NULL END) AS photo_id, ( CASE WHEN default_emergency != 2 THEN ( SELECT _id FROM view_data WHERE _id = emergency.phone_data_id) ELSE 1 END ) AS exist, ( CASE WHEN emergency.phone_data_id THEN ( SELECT contact_id FROM view_data WHERE _id = emergency.phone_data_id) ELSE name END ) AS contact_id  FROM emergency WHERE (default_emergency = 1 OR default_emergency = 3) AND exist IS NOT NULL ) ORDER BY emergency_order, display_name"
                try {
                    val cursor5 = sqLiteDatabase.rawQuery(queryString5, null as Array<String?>?)
                    cursor5.use { cursor5 ->
                        if (cursor5 != null) {
                            val columnIndex21 = cursor5!!.getColumnIndex("_id")
                            val columnIndex22 = cursor5!!.getColumnIndex("display_name")
                            val columnIndex23 = cursor5!!.getColumnIndex("display_name_alt")
                            val columnIndex24 = cursor5!!.getColumnIndex("data1")
                            val columnIndex25 = cursor5!!.getColumnIndex("photo_id")
                            val columnIndex26 = cursor5!!.getColumnIndex("default_emergency")
                            val columnIndex27 = cursor5!!.getColumnIndex("emergency_order")
                            cursor5!!.moveToPosition(-1)
                            val jSONArray2 = JSONArray()
                            while (cursor5!!.moveToNext()) {
                                val jSONObject6 = JSONObject()
                                jSONObject6.put("_id", cursor5!!.getString(columnIndex21))
                                jSONObject6.put("display_name", cursor5!!.getString(columnIndex22))
                                jSONObject6.put("display_name_alt", cursor5!!.getString(columnIndex23))
                                jSONObject6.put("data1", cursor5!!.getString(columnIndex24))
                                // Photo ids found here join the ICE photo ids in emergencyDatas,
                                // so a single query below fetches every contact thumbnail.
                                val j4 = cursor5!!.getLong(columnIndex25)
                                if (j4 > 0) {
                                    emergencyDatas.add(j4)
                                    jSONObject6.put("photo_id", j4.toString())
                                } else {
                                    jSONObject6.put("photo_id", "0")
                                }
                                // default_emergency and emergency_order are stored as text, copied
                                // from the row as read.
                                jSONObject6.put("default_emergency", cursor5!!.getString(columnIndex26))
                                jSONObject6.put("emergency_order", cursor5!!.getString(columnIndex27))
                                jSONArray2.put(jSONObject6)
                            }
                            preferencesEditor!!.putString(
                                "emergency_contacts",
                                if (jSONArray2.length() > 0) jSONArray2.toString() else null
                            )
                            AppLog.info(
                                "EmergencyDataUpdater",
                                "(emergency_contacts) commits preference result: " + preferencesEditor!!.commit()
                            )
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // With no photo id collected, "contact_thumbnail" is removed rather than queried.
                if (emergencyDatas.size > 0) {
                    // The ids are longs joined by commas, so [7, 12] gives "_id IN (7,12)". An id
                    // collected twice still matches its photo row once.
                    val queryString6 =
                        "SELECT _id, data15 FROM view_data WHERE mimetype = 'vnd.android.cursor.item/photo' AND _id IN (" + TextUtils.join(",", emergencyDatas) + ")"
                    try {
                        val cursor6 = sqLiteDatabase.rawQuery(queryString6, null as Array<String?>?)
                        cursor6.use { cursor6 ->
                            if (cursor6 != null) {
                                val columnIndex28 = cursor6!!.getColumnIndex("_id")
                                val columnIndex29 = cursor6!!.getColumnIndex("data15")
                                cursor6!!.moveToPosition(-1)
                                val jSONArray3 = JSONArray()
                                while (cursor6!!.moveToNext()) {
                                    val jSONObject7 = JSONObject()
                                    jSONObject7.put("_id", cursor6!!.getString(columnIndex28))
                                    if (cursor6!!.getBlob(columnIndex29) != null) {
                                        jSONObject7.put("data15", Base64.encodeToString(cursor6!!.getBlob(columnIndex29), 0))
                                    }
                                    jSONArray3.put(jSONObject7)
                                }
                                // When none of the ids match a photo row, the earlier
                                // "contact_thumbnail" value is left in place, unlike the empty-id
                                // case above, which clears it.
                                if (jSONArray3.length() > 0) {
                                    preferencesEditor!!.putString("contact_thumbnail", jSONArray3.toString())
                                    AppLog.info(
                                        "EmergencyDataUpdater",
                                        "(contact_thumbnail) commits preference result: " + preferencesEditor!!.commit()
                                    )
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    preferencesEditor!!.putString("contact_thumbnail", null)
                    AppLog.info(
                        "EmergencyDataUpdater",
                        "(contact_thumbnail null) commits preference result: " + preferencesEditor!!.commit()
                    )
                }
            }
        }

    }

    /**
     * Stores value in delegate unchanged, whatever its type.
     */
    constructor(type: Int, value: Any?) {
        this.type = type
        this.delegate = value
    }

    // the flag only selects this overload; the delegate stays unset
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }


    /**
     * Starts with type 11 and a null delegate, then replaces delegate with the preferences file
     * opened through a device protected storage context, which the platform makes readable before
     * the user unlocks. The two system services are fetched by name and used only for the log
     * line; a missing service makes the !! throw.
     */
    constructor(context: Context) : this(11, null) {
        AppLog.info("EmergencyDataModel", "context isDeviceProtectedStorage : " + context.isDeviceProtectedStorage)
        val devicePolicyManager = context.getSystemService("device_policy") as DevicePolicyManager?
        val userManager = context.getSystemService("user") as UserManager?
        val createDeviceProtectedStorageContext = context.createDeviceProtectedStorageContext()
        AppLog.info(
            "EmergencyDataModel",
            "storageContext isDeviceProtectedStorage : " + createDeviceProtectedStorageContext.isDeviceProtectedStorage + ", isUserUnlocked : " + userManager!!.isUserUnlocked + ", getStorageEncryptionStatus : " + devicePolicyManager!!.getStorageEncryptionStatus()
        )
        // MODE_PRIVATE restricts the file to the calling app.
        this.delegate = createDeviceProtectedStorageContext.getSharedPreferences("emergency_preferences", Context.MODE_PRIVATE)
    }


    /**
     * Parses the whole "emergency_contacts" array, then keeps the entries accepted by
     * EmergencyTypePredicate(type). An absent key gives an empty list.
     */
    fun getContactsByType(type: Int): List<EmergencyData?> {
        return getContactList("emergency_contacts").stream().filter(EmergencyTypePredicate(type))
            .collect(Collectors.toList())
    }
    /**
     * Reads one JSON object string under the given key, such as "profile" or "medical_info".
     * TextUtils.isEmpty is true for both null and "", so a missing, empty or unparsable value
     * gives an empty Optional.
     */
    fun getOptionalProfile(type: String?): Optional<EmergencyData> {
        val value = (this.delegate as SharedPreferences).getString(type, null)
        AppLog.secureDebug("EmergencyDataModel", "json string: $value")
        if (TextUtils.isEmpty(value)) {
            return Optional.empty<EmergencyData>()
        }
        return try {
            Optional.of<EmergencyData>(EmergencyData(JSONObject(value)))
        } catch (e: JSONException) {
            e.printStackTrace()
            Optional.empty<EmergencyData>()
        }
    }
    /**
     * A missing or empty value returns the empty list. A JSONException partway through the array
     * keeps the elements parsed before it.
     */
    fun getContactList(type: String?): ArrayList<EmergencyData?> {
        val arrayList = ArrayList<EmergencyData?>()
        val value = (this.delegate as SharedPreferences).getString(type, null)
        AppLog.secureDebug("EmergencyDataModel", "json string: $value")
        if (TextUtils.isEmpty(value)) {
            return arrayList
        }
        try {
            val jSONArray = JSONArray(value)
            for (i in 0 until jSONArray.length()) {
                arrayList.add(EmergencyData(jSONArray.getJSONObject(i)))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return arrayList
    }

    /**
     * The profile key holds a single object, while the contact key holds an array, so the two
     * cases are parsed differently. Missing data, no id match or a JSON error all give an empty
     * Optional.
     */
    fun getThumbnail(id: Long, isProfile: Boolean): Optional<EmergencyData> {
        val string = (this.delegate as SharedPreferences).getString(if (isProfile) "profile_thumbnail" else "contact_thumbnail", null)
        AppLog.secureDebug("EmergencyDataModel", "json string: $string")
        if (TextUtils.isEmpty(string)) {
            return Optional.empty<EmergencyData>()
        }
        var of = Optional.empty<EmergencyData>()
        try {
            if (isProfile) {
                val jSONObject2 = JSONObject(string)
                // The profile thumbnail's "_id" was written as text, so it is read as a string and
                // converted to a long before comparing.
                if (id == jSONObject2.getString("_id").toLong()) {
                    of = Optional.of<EmergencyData>(EmergencyData(jSONObject2))
                }

            } else {
                val jSONArray = JSONArray(string)
                for (i in 0 until jSONArray.length()) {
                    val jSONObject = jSONArray.getJSONObject(i)
                    // getLong also accepts the numeric strings written by syncContacts. There is
                    // no break, so if two entries share the id, the later one is returned: for
                    // [{"_id":"7"},{"_id":"9"},{"_id":"9"}] and id 9, the third entry wins.
                    if (id == jSONObject.getLong("_id")) {
                        of = Optional.of<EmergencyData>(EmergencyData(jSONObject))
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return of
    }
}
