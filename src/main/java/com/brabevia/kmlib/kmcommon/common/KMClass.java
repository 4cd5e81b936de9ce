package com.brabevia.kmlib.kmcommon.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that search the class and its superclasses, make the member accessible and
 * give null instead of throwing.
 */
public abstract class KMClass {
    public static final KMLog Log = KMLog.getLog("KMCommon");

    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                // try the superclass
            }
        }
        Log.e("KMClass.getField(%s, %s) found none", cls, name);
        return null;
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                // try the superclass
            }
        }
        Log.e("KMClass.getMethod(%s, %s) found none", cls, name);
        return null;
    }

    /**
     * The last part of a dotted name: "com.example.Foo" gives "Foo".
     */
    public static String getSimpleName(String className) {
        if (className == null) return null;
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
