package com.caldanor.mobilefspjiake.util;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtil {

    /**
     * Sets the named field of obj, declared in its class or any superclass, whatever its access.
     * A field that no class declares, or a value of the wrong type, is logged and left as it was.
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                Log.w("ReflectUtil", "cannot set " + fieldName, e);
                return;
            }
        }
        Log.w("ReflectUtil", "no field " + fieldName + " in " + obj.getClass().getName());
    }
}
