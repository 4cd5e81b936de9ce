package com.brabevia.kmlib.kmcommon.common;

import android.content.Context;
import android.content.Intent;

/**
 * A broadcast inside this application: each send is an Intent with ACTION and the extras what,
 * arg1 and arg2, limited to this package.
 */
public class ProcessIntent {
    public static final String ACTION = "com.brabevia.kmlib.PROCESS_INTENT";
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_ARG1 = "arg1";
    public static final String EXTRA_ARG2 = "arg2";

    /**
     * Returns false when no application context is there yet.
     */
    public boolean sendBroadcast(int what, int arg1, int arg2) {
        Context context = KMApplication.getContext();
        if (context == null) return false;
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra(EXTRA_WHAT, what).putExtra(EXTRA_ARG1, arg1).putExtra(EXTRA_ARG2, arg2);
        context.sendBroadcast(intent);
        return true;
    }
}
