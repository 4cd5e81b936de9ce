package com.brabevia.kmlib.kmcommon.common;

import java.lang.reflect.Array;

/**
 * Array helpers: printable forms of arrays (hex for bytes) and joining two arrays of one type.
 */
public abstract class KMArrays {
    /**
     * What goes between two hex bytes: "0A 1B", "0A,1B", "0A:1B" or "0A1B".
     */
    public enum HexSeperator {
        Space(" "), Comma(","), Colon(":"), None("");
        public final String seperator;
        HexSeperator(String seperator) { this.seperator = seperator; }
    }

    public static String toString(Object[] array) {
        if (array == null) return "null";
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(array[i]);
        }
        return sb.append(']').toString();
    }

    public static String toString(byte[] data) {
        return data == null ? "null" : toString(data, 0, data.length, HexSeperator.Space);
    }

    public static String toString(byte[] data, HexSeperator seperator) {
        return data == null ? "null" : toString(data, 0, data.length, seperator);
    }

    public static String toString(byte[] data, int offset, int length) {
        return toString(data, offset, length, HexSeperator.Space);
    }

    /**
     * Two upper-case hex digits per byte, for bytes offset .. offset+length-1 (clipped to the array).
     */
    public static String toString(byte[] data, int offset, int length, HexSeperator seperator) {
        if (data == null) return "null";
        int end = Math.min(data.length, offset + length);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, offset); i < end; i++) {
            if (sb.length() > 0) sb.append(seperator.seperator);
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * A new array of first's component type holding first's elements, then second's. Both must be
     * arrays; a null one gives the other, and two arrays of different types give null.
     */
    public static Object combine(Object first, Object second) {
        if (first == null) return second;
        if (second == null) return first;
        Class<?> type = first.getClass().getComponentType();
        if (type == null || !type.equals(second.getClass().getComponentType())) return null;
        int len1 = Array.getLength(first);
        int len2 = Array.getLength(second);
        Object result = Array.newInstance(type, len1 + len2);
        System.arraycopy(first, 0, result, 0, len1);
        System.arraycopy(second, 0, result, len1, len2);
        return result;
    }
}
