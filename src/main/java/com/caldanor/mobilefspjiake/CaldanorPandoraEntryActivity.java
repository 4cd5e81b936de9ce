/*
 * Extends the DCloud entry activity so that, on creation, its window is marked secure against
 * screenshots and screen recording, a crash handler and the MSecClient SDK are set up, and a SIM
 * data service is started. The window is kept in a static field so that startSecure and stopSecure
 * can toggle the same secure flag later.
 */
package com.caldanor.mobilefspjiake;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.caldanor.mobilefspjiake.util.CrashHandler;
import com.caldanor.mobilefspjiake.util.SIMDataService;
import com.valvivik.MSecClient;

import io.dcloud.PandoraEntryActivity;

public class CaldanorPandoraEntryActivity extends PandoraEntryActivity {

    /**
     * Assigned only in onCreate, so startSecure and stopSecure act on the window only after
     * onCreate has run.
     */
    private static Window window;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // android 截屏和录屏 统一做
        Log.i(TAG, "onCreate: 防止截屏和录屏----------------------------------------");
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            window = getWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashHandler.getInstance().init(getApplicationContext());
        MSecClient.initSDK(getApplicationContext(), MSecClient.MSEC_USE_NET_LIB_ALL);
        MSecClient.protectLocalHtml();
        MSecClient.startEnvDetection();
        // The permission is only checked here, never requested, so without an earlier grant no SIM
        // data service is started.
        boolean permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (permission) {
            startService(new Intent(this, SIMDataService.class));
        }
    }

    public void startSecure() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void stopSecure() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
