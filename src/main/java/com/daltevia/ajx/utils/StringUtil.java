package com.daltevia.ajx.utils;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Mainland mobile numbers: 11 digits, a leading 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isMobilePhone(String str) {
        return str != null && MOBILE_PHONE.matcher(str).matches();
    }
}
