/*
 * Static pass-throughs that read and set the minimum number of digits used when matching phone
 * numbers in tests.
 */
package com.samsung.contactsprovider.wrapper;

import android.telephony.PhoneNumberUtils;

public class PhoneNumberUtilsWrapper {
    public static int getMinMatchForTest() {
        return PhoneNumberUtils.getMinMatchForTest();
    }

    public static void setMinMatchForTest(int minMatch) {
        PhoneNumberUtils.setMinMatchForTest(minMatch);
    }
}
