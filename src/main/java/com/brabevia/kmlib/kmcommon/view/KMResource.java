/*
 * Looks up strings in the application context's resources, returning null instead of throwing when
 * the lookup fails, such as for an unknown id or when no application context is available. The
 * second form formats the string with the given arguments.
 */
package com.brabevia.kmlib.kmcommon.view;

public abstract class KMResource {
    public static String getString(int res) {
        String value = null;
        try {
            value = KMContext.getApplicationContext().getResources().getString(res);
        } catch (Throwable e) {
            // ignore
        }
        return value;
    }

    public static String getString(int res, Object... formatArgs) {
        String value = null;
        try {
            value = KMContext.getApplicationContext().getResources().getString(res, formatArgs);
        } catch (Throwable e) {
            // ignore
        }
        return value;
    }
}
