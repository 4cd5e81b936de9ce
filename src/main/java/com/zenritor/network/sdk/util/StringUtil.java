package com.zenritor.network.sdk.util;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
    /** Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static String join(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
