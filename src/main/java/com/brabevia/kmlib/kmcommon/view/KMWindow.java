package com.brabevia.kmlib.kmcommon.view;

import android.app.Activity;

import com.brabevia.kmlib.kmcommon.common.KMApplication;

/**
 * The activities KMApplication tracks (KMActivity reports to it): the one in front and the main one.
 */
public abstract class KMWindow {
    public static Activity getActiveActivity() {
        return KMApplication.GetcurrentActivity();
    }

    public static Activity getMainActivity() {
        return KMApplication.getMain();
    }
}
