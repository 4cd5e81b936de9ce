// Stand-in for the printer maker's helpers (com.syrovia.common): a boolean read from a setting.
package com.syrovia.common;

public final class BoolValue {

    public final boolean value;

    private BoolValue(boolean value) {
        this.value = value;
    }

    /** A Boolean, a number (non-zero is true) or the text true/false/yes/no/1/0; else null. */
    public static BoolValue valueOf(Object o) {
        if (o instanceof Boolean) return new BoolValue((Boolean) o);
        if (o instanceof Number) return new BoolValue(((Number) o).intValue() != 0);
        if (o == null) return null;
        String s = o.toString().trim().toLowerCase();
        if (s.equals("true") || s.equals("yes") || s.equals("1")) return new BoolValue(true);
        if (s.equals("false") || s.equals("no") || s.equals("0")) return new BoolValue(false);
        return null;
    }

    public static boolean parse(String s, boolean defaultValue) {
        BoolValue v = valueOf(s);
        return v != null ? v.value : defaultValue;
    }
}
