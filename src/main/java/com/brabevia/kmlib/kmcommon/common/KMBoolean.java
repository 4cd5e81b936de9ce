package com.brabevia.kmlib.kmcommon.common;

public abstract class KMBoolean {
    /**
     * "true", "yes", "on" and "1" (any case, trimmed) are true; anything else, null too, is false.
     */
    public static boolean valueOf(String text) {
        if (text == null) return false;
        String t = text.trim().toLowerCase();
        return t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1");
    }
}
