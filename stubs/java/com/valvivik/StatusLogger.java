// Stand-in for the security SDK's status logger (the SDK's Java side around the native library
// msec, which can't be had here): writes status codes to the log.
package com.valvivik;

import android.util.Log;

final class StatusLogger {
    static boolean detailEnabled;

    /** A status the SDK always reports. */
    static void log(int code) {
        Log.i("MSec", "status " + code);
    }

    /** A detail code, reported only while detail logging is on. */
    static void logCode(int code) {
        if (detailEnabled) {
            Log.d("MSec", "detail " + code);
        }
    }
}
