/*
 * Splash screen: it asks for a dithered RGBA_8888 window, shows the start layout, and after 3000
 * ms opens LoginActivity and finishes itself.
 */
package com.telrito.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.telrito.scanmantest.R;
import com.telrito.webview_html_test.LoginActivity;

public class StartActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.start_activity);
        getPackageManager();
        // The Handler is created on the main thread, so the Runnable runs on the UI thread after
        // 3000 milliseconds.
        new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            Intent openLogin = new Intent(StartActivity.this, LoginActivity.class);
        startActivity(openLogin);
            // Finishing removes the splash screen, so pressing Back from the login screen does not
            // return to it.
            finish();
        }
    }, 3000);
    }
}
