package com.android.providers.contacts.util.sec.DialerKeypadNumberUtilsMap;

import java.util.HashMap;
import java.util.Map;

/** A language's letters on the 12-key phone keypad: Character to the digit String "2".."9". */
public interface DialerKeypadNumberInterface {
    Map getKeypadMap();

    /** keys[i] holds the letters of key i + 2; each letter is entered in both cases. */
    static Map fromKeys(String[] keys) {
        Map map = new HashMap();
        for (int i = 0; i < keys.length; i++) {
            for (char c : keys[i].toCharArray()) {
                map.put(Character.toLowerCase(c), String.valueOf(i + 2));
                map.put(Character.toUpperCase(c), String.valueOf(i + 2));
            }
        }
        return map;
    }
}
