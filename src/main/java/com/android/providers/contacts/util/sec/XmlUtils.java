/*
 * Parses an integer from text with an optional leading minus and a radix prefix: "0x", "0X" or "#"
 * select hex, a leading "0" selects octal, and anything else is decimal; null yields the default.
 */
package com.android.providers.contacts.util.sec;

public class XmlUtils {
    public static final int parseIntValue(CharSequence value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        
        String str = value.toString();
        int length = str.length();
        int offset = 0;
        int sign = 1;
        
        if ('-' == str.charAt(0)) {
            sign = -1;
            offset++;
        }
        
        char c = str.charAt(offset);
        int radix = 10;
        // Example: "-0x1F" sets sign -1, skips "0x" to offset 3, parses "1F" in base 16 as 31 and
        // returns -31; "017" parses "17" in base 8 as 15.
        if ('0' == c) {
            // A lone "0" or "-0" has no following character to inspect, so it returns 0 here.
            if (offset == length - 1) {
                return 0;
            }
            c = str.charAt(offset + 1);
            if ('x' == c || 'X' == c) {
                offset += 2;
                radix = 16;
            } else {
                offset++;
                radix = 8;
            }
        } else if ('#' == c) {
            offset++;
            radix = 16;
        }
        
        return sign * Integer.parseInt(str.substring(offset), radix);
    }
}
