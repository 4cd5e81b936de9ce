package com.brabevia.kmlib.kmcommon.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brabevia.kmlib.kmcommon.common.KMApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the library's screens: reports itself to KMApplication, shows its title and icon in the
 * action bar, and hands a result to the listener it was started with (show).
 */
public class KMActivity extends Activity {
    /**
     * What a screen started by show reports back.
     */
    public interface OnProgressListener {
        void onOk(int result);
    }

    /** listeners waiting for the next screen of each class */
    private static final Map<Class<?>, OnProgressListener> sPending = new HashMap<Class<?>, OnProgressListener>();
    private OnProgressListener mListener;

    /**
     * Starts the activity class; listener gets that screen's result.
     */
    public static void show(Class<? extends KMActivity> cls, Context context, OnProgressListener listener) {
        synchronized (sPending) {
            sPending.put(cls, listener);
        }
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (sPending) {
            mListener = sPending.remove(getClass());
        }
        KMApplication.appAddActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        kmPostCreate(savedInstanceState);
    }

    /**
     * Runs once the content is set up (after onCreate).
     */
    protected void kmPostCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        KMApplication.SetcurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        KMApplication.appDestroyActivity(this);
        super.onDestroy();
    }

    /**
     * Hands result to the listener this screen was started with, once.
     */
    protected void onOk(int result) {
        OnProgressListener listener = mListener;
        mListener = null;
        if (listener != null) listener.onOk(result);
    }

    /**
     * A string resource id or any text (KMView.setViewContent's rules).
     */
    public void setTitleText(Object title) {
        if (title instanceof Integer) {
            int resId = (Integer) title;
            setTitle(resId == 0 ? "" : getString(resId));
        } else {
            setTitle(title == null ? "" : title.toString());
        }
    }

    public void setTitleIcon(int resId) {
        ActionBar bar = getActionBar();
        if (bar != null) bar.setIcon(resId);
    }
}
