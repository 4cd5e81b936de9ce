/*
 * Static helpers that resolve Contexts: getActivity recovers an Activity from a given Context, and
 * the other methods return the active, main or application context kept by KMWindow and
 * KMApplication, with getMainOrAppContext falling back to the application context when no main one
 * is set.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.app.Activity;
import android.content.Context;

import com.brabevia.kmlib.kmcommon.common.KMApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class KMContext {
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // The framework's DecorContext holds its window in the private field mPhoneWindow; reading
        // it by reflection and calling the window's getContext gives the owning Activity. A
        // reflective failure, or a window context that is not an Activity, is printed and ends in
        // null.
        if (context.getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            try {
                Field mPhoneWindowField = context.getClass().getDeclaredField("mPhoneWindow");
                mPhoneWindowField.setAccessible(true);
                Object mPhoneWindow = mPhoneWindowField.get(context);
                Method mContextMethod = mPhoneWindow.getClass().getMethod("getContext");
                return (Activity) mContextMethod.invoke(mPhoneWindow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Other contexts, wrappers included, are not unwrapped and give null.
        return null;
    }

    public static Context getActiveContext() {
        return KMWindow.getActiveActivity();
    }

    public static Context getMainContext() {
        return KMWindow.getMainActivity();
    }

    public static Context getApplicationContext() {
        return KMApplication.getContext();
    }

    public static Context getMainOrAppContext() {
        Context context = getMainContext();
        return context == null ? getApplicationContext() : context;
    }
}
