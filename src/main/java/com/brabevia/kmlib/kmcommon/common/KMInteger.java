package com.brabevia.kmlib.kmcommon.common;

public abstract class KMInteger {
    /**
     * Two upper-case hex digits for a byte-sized value, more for larger ones: 10 gives "0A".
     */
    public static String toHexString(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }
}
