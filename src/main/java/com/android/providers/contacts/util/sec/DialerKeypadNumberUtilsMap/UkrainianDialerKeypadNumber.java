package com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap;

import java.util.Map;

/** Ukrainian letters on the 12-key keypad (ETSI ES 202 130), keys 2 to 9. */
public class UkrainianDialerKeypadNumber implements DialerKeypadNumberInterface {
    @Override
    public Map getKeypadMap() {
        return DialerKeypadNumberInterface.fromKeys(new String[] {
                "АБВГҐ", "ДЕЄЖЗ", "ИІЇЙКЛ", "МНОП", "РСТУ", "ФХЦЧ", "ШЩ", "ЬЮЯ"});
    }
}
