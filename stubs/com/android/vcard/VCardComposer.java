// Stand-in for the platform's vCard library (com.android.vcard, which no registry serves): the composer
// keeps what it is made with and builds a contact's vCard through the served ez-vcard library.
package com.android.vcard;

import android.content.ContentValues;
import android.content.Context;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.ImageType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.StructuredName;

import java.util.List;
import java.util.Map;

/**
 * The vCard composer AnalyticsUtils.createVCardComposer picks for the device: its context, the
 * vCard type flags and the charset (null for the default). The type's two low bits are its
 * version: VERSION_30 (the CMCC type) composes vCard 3.0, the others (the default, Docomo and
 * Korean types) vCard 2.1.
 */
public class VCardComposer {
    /** Read before composing, as the class's initialisation point. */
    public static final Object m = new Object();
    public static final int VERSION_MASK = 3;
    public static final int VERSION_30 = 1;

    /** Phone types by the phone row's data2 (home, mobile, work, work fax, home fax, pager). */
    private static final TelephoneType[][] PHONE_TYPES = {{}, {TelephoneType.HOME}, {TelephoneType.CELL}, {TelephoneType.WORK},
            {TelephoneType.WORK, TelephoneType.FAX}, {TelephoneType.HOME, TelephoneType.FAX}, {TelephoneType.PAGER}};

    public final Context context;
    public final int vcardType;
    public final String charset;

    public VCardComposer(Context context, int vcardType, String charset) {
        this.context = context;
        this.vcardType = vcardType;
        this.charset = charset;
    }

    /**
     * One vCard of a contact's data rows grouped by mimetype: the name, phones, e-mails,
     * organization, postal addresses, nicknames, notes, websites, birthday and photo.
     */
    public String buildVCard(Map<String, List<ContentValues>> rows) {
        VCard card = new VCard();
        for (ContentValues v : rows(rows, "name")) {
            StructuredName name = new StructuredName();
            name.setGiven(v.getAsString("data2"));
            name.setFamily(v.getAsString("data3"));
            add(name.getPrefixes(), v.getAsString("data4"));
            add(name.getAdditionalNames(), v.getAsString("data5"));
            add(name.getSuffixes(), v.getAsString("data6"));
            card.setStructuredName(name);
            card.setFormattedName(v.getAsString("data1"));
        }
        for (ContentValues v : rows(rows, "phone_v2")) {
            Integer type = v.getAsInteger("data2");
            card.addTelephoneNumber(v.getAsString("data1"), type != null && type < PHONE_TYPES.length ? PHONE_TYPES[type] : PHONE_TYPES[0]);
        }
        for (ContentValues v : rows(rows, "email_v2")) {
            Integer type = v.getAsInteger("data2");
            card.addEmail(v.getAsString("data1"), type == null || type > 2 ? new EmailType[0] : new EmailType[]{type == 1 ? EmailType.HOME : EmailType.WORK});
        }
        for (ContentValues v : rows(rows, "organization")) {
            Organization organization = new Organization();
            add(organization.getValues(), v.getAsString("data1"));
            add(organization.getValues(), v.getAsString("data5"));
            card.setOrganization(organization);
            if (v.getAsString("data4") != null) {
                card.addTitle(v.getAsString("data4"));
            }
        }
        for (ContentValues v : rows(rows, "postal-address_v2")) {
            Address address = new Address();
            address.setLabel(v.getAsString("data1"));
            address.setStreetAddress(v.getAsString("data4"));
            address.setPoBox(v.getAsString("data5"));
            address.setExtendedAddress(v.getAsString("data6"));
            address.setLocality(v.getAsString("data7"));
            address.setRegion(v.getAsString("data8"));
            address.setPostalCode(v.getAsString("data9"));
            address.setCountry(v.getAsString("data10"));
            Integer type = v.getAsInteger("data2");
            if (type != null && type <= 2) {
                address.getTypes().add(type == 1 ? AddressType.HOME : AddressType.WORK);
            }
            card.addAddress(address);
        }
        for (ContentValues v : rows(rows, "nickname")) {
            card.setNickname(v.getAsString("data1"));
        }
        for (ContentValues v : rows(rows, "note")) {
            card.addNote(v.getAsString("data1"));
        }
        for (ContentValues v : rows(rows, "website")) {
            card.addUrl(v.getAsString("data1"));
        }
        for (ContentValues v : rows(rows, "contact_event")) {
            if (Integer.valueOf(3).equals(v.getAsInteger("data2"))) { // the birthday, as stored (--MM-dd without a year)
                card.addExtendedProperty("BDAY", v.getAsString("data1"));
            }
        }
        for (ContentValues v : rows(rows, "photo")) {
            if (v.getAsByteArray("data15") != null) {
                card.addPhoto(new Photo(v.getAsByteArray("data15"), ImageType.JPEG));
            }
        }
        VCardVersion version = (this.vcardType & VERSION_MASK) == VERSION_30 ? VCardVersion.V3_0 : VCardVersion.V2_1;
        return Ezvcard.write(card).version(version).prodId(false).go();
    }

    private static List<ContentValues> rows(Map<String, List<ContentValues>> rows, String item) {
        return rows.getOrDefault("vnd.android.cursor.item/" + item, List.of());
    }

    private static void add(List<String> list, String value) {
        if (value != null) {
            list.add(value);
        }
    }
}
