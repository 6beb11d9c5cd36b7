package com.android.providers.contacts.sec;

public class DocomoUtils {
    public static final String[] suffixCodes = {"1311", "1312", "1313", "1314", "1315", "1316", "1317", "1318", "1319"};

    public static final String[] hideNumberCodes = {"*31#186", "#31#186",
        "*31#" + suffixCodes[0], "*31#" + suffixCodes[1], "*31#" + suffixCodes[2],
        "*31#" + suffixCodes[3], "*31#" + suffixCodes[4], "*31#" + suffixCodes[5],
        "*31#" + suffixCodes[6], "*31#" + suffixCodes[7], "*31#" + suffixCodes[8]
    };

    public static final String[] showNumberCodes = {"*31#184", "#31#184",
        "#31#" + suffixCodes[0], "#31#" + suffixCodes[1], "#31#" + suffixCodes[2],
        "#31#" + suffixCodes[3], "#31#" + suffixCodes[4], "#31#" + suffixCodes[5],
        "#31#" + suffixCodes[6], "#31#" + suffixCodes[7], "#31#" + suffixCodes[8]
    };

    /**
     * To get codes
     * @return 1 for hiding numbers, 2 for showing numbers, 3 for no code
     */
    public static final int getCodeType(String number) {
        String number1 = number.replaceAll("-", "");
        if (number.startsWith("*2020")) {
            number1 = number1.substring(5);
        }

        // Hide number
        if (isHideCode(number1)) {
            return 1;
        }
        // Show number
        else if (isShowCode(number1)) {
            return 2;
        }
        // Hide number
        else if (number1.startsWith("*31#") ||
                number1.startsWith("186")) {
            return 1;
        }
        // Show number
        else if (number1.startsWith("#31#") ||
                number1.startsWith("184")) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Check whether number is showing code or not
     *
     * @return true if number is showing code
     */
    public static boolean isShowCode(String number) {
        for (String code : showNumberCodes) {
            if (number.startsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether number is hiding code or not
     *
     * @return true if number is hiding code
     */
    public static boolean isHideCode(String number) {
        for (String code : hideNumberCodes) {
            if (number.startsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * To remove code from phone number
     *
     */
    public static final String stripCodePrefix(String number) {

        String number1 = number;
        // Hide number
        if (getCodeType(number1) == 1) {
            if (number1.startsWith("*31#") || number1.startsWith("#31#")) {
                number1 = number1.substring(4);
            } else if (number1.startsWith("186")) {
                number1 = number1.substring(3);
            }
        } // Show number
        else if (getCodeType(number1) == 2) {
            if (number1.startsWith("#31#") || number1.startsWith("*31#")) {
                number1 = number1.substring(4);
            } else if (number1.startsWith("184")) {
                number1 = number1.substring(3);
            }
        }

        for (String suffix : suffixCodes) {
            if (number1.startsWith(suffix)) {
                number1 = number1.substring(suffix.length());
                break;
            }
        }

        return number1;
    }

    /**
     * Removes a leading "*2020" from the number
     */
    public static final String stripAreaPrefix(String number) {
        String number1 = number;
        if (number1.startsWith("*2020")) {
            number1 = number1.substring(5);
        }
        return number1;
    }
}
