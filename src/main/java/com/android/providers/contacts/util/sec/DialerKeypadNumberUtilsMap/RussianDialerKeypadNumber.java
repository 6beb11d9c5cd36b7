package com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap;

import java.util.Map;

/** Russian letters on the 12-key keypad (ETSI ES 202 130), keys 2 to 9. */
public class RussianDialerKeypadNumber implements DialerKeypadNumberInterface {
    @Override
    public Map getKeypadMap() {
        return DialerKeypadNumberInterface.fromKeys(new String[] {
                "АБВГ", "ДЕЁЖЗ", "ИЙКЛ", "МНОП", "РСТУ", "ФХЦЧ", "ШЩЪЫ", "ЬЭЮЯ"});
    }
}
