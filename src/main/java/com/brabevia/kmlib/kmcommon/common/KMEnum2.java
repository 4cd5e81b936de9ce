package com.brabevia.kmlib.kmcommon.common;

public abstract class KMEnum2 {
    /**
     * The constant of enums whose toString() equals name, else def.
     */
    public static <T extends Enum<T>> T valueOf(T[] enums, String name, T def) {
        if (enums != null && name != null) {
            for (T e : enums) {
                if (e != null && name.equals(e.toString())) return e;
            }
        }
        return def;
    }
}
