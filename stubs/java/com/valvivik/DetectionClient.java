// Stand-in for the security SDK's environment-detection client (the SDK's Java side around the
// native library msec; its detection server can't be had here): keeps the user, the session and
// the reported addresses, and logs what it would send.
package com.valvivik;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public final class DetectionClient {
    private static String user;
    private static String server;
    private static boolean pending;
    /** True once detection runs (after initDetection and startDetection). */
    public static boolean running;

    static void setUser(String id) {
        user = id;
    }

    /** reached false: the detection server's address; true: an address the app reached. */
    static void report(String url, boolean reached) {
        if (!reached) {
            server = url;
        } else if (running) {
            Log.i("MSec", "detection: reached " + url + " (user " + user + ") -> " + server);
        }
    }

    static String encodeToken(String sessionId) {
        return Base64.encodeToString(sessionId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static void initDetection(Context context, String sessionId, boolean dataCollectionPending) {
        pending = dataCollectionPending;
        running = !pending;
    }

    static void startDetection() {
        pending = false;
        running = true;
        Log.i("MSec", "detection started");
    }
}
