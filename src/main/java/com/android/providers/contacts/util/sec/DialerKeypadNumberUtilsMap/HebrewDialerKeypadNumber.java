package com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap;

import java.util.Map;

/** Hebrew letters on the Israeli 12-key keypad, keys 2 to 9; final forms share their letter's key. */
public class HebrewDialerKeypadNumber implements DialerKeypadNumberInterface {
    @Override
    public Map getKeypadMap() {
        return DialerKeypadNumberInterface.fromKeys(new String[] {
                "דהו", "אבג", "מםנן", "יכךל", "זחט", "רשת", "צץק", "סעפף"});
    }
}
