package com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap;

import java.util.Map;

/**
 * Arabic letters on the 12-key keypad, keys 2 to 9, with the Persian letters (also used for "fa")
 * on the key of the letter they are drawn from.
 */
public class ArabicDialerKeypadNumber implements DialerKeypadNumberInterface {
    @Override
    public Map getKeypadMap() {
        return DialerKeypadNumberInterface.fromKeys(new String[] {
                "بتثةپ", "اأإآءؤئ", "سشصض", "دذرزژ", "جحخچ", "نهويىی", "فقكلمکگ", "طظعغ"});
    }
}
