// Stand-in for the printer maker's helpers (com.syrovia.common): an int read from a setting.
package com.syrovia.common;

public final class IntValue {

    public final int value;

    private IntValue(int value) {
        this.value = value;
    }

    /** Decimal, or hexadecimal after 0x; null when the text is no number. */
    public static IntValue valueOf(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            if (s.startsWith("0x") || s.startsWith("0X")) return new IntValue(Integer.parseInt(s.substring(2), 16));
            return new IntValue(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
