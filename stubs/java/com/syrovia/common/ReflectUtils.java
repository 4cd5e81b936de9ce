// Stand-in for the printer maker's helpers (com.syrovia.common): reflection that returns null
// instead of throwing.
package com.syrovia.common;

import java.lang.reflect.Method;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** The method of the class or its superclasses, or null. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
