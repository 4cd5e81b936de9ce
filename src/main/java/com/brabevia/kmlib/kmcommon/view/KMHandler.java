package com.brabevia.kmlib.kmcommon.view;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main thread's message queue, made on first use.
 */
public abstract class KMHandler {
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
