// Stand-in for the security SDK's native-crash reporter (the SDK's Java side around the native
// library msec, which can't be had here): reports go to a file in the app's data directory.
package com.valvivik;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class CrashHandler2 {
    private static String pendingUrl = "";
    private final File reportFile;
    private boolean started;

    CrashHandler2(Context context, String dataDir) {
        reportFile = new File(dataDir, "msec_crash.log");
    }

    /** Starts taking reports (one process per data directory gets here). */
    void start() {
        started = true;
        StatusLogger.log(1201);
    }

    String getCallStack(String callStack) {
        return callStack == null ? "" : callStack.trim();
    }

    void report(String type, String message, String dumpFile) {
        if (!started) {
            return;
        }
        try (FileWriter out = new FileWriter(reportFile, true)) {
            out.write(type + "\n" + message + "\nurl=" + pendingUrl + "\n\n");
        } catch (IOException e) {
            Log.w("MSec", "crash report not written", e);
        }
    }

    static String getPendingUrl() {
        return pendingUrl;
    }

    static void setPendingUrl(String url) {
        pendingUrl = url;
    }
}
