package com.cmcc.doer.app.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.baidu.idl.face.platform.FaceCamera;
import com.cmcc.doer.app.sdk.activity.ScanFaceActivity;
import com.cmcc.doer.app.sdk.base.ScanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A host app starts the face capture screen for a result, the camera (stand-in) gives it one
 * frame, and the host prints what comes back. The face SDK stand-in refuses its licence, so the
 * result is the screen's licence-refused outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCaptureExample {

    /** The host app's screen: keeps the result it is handed. */
    public static class HostActivity extends Activity {
        public int requestCode;
        public int resultCode;
        public Intent data;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void captureFace() {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        ScanFaceActivity.startScanFaceActivity(host, ScanType.TYPE_FACE_CHECK, 1001);
        ScanFaceActivity screen = launch(host);

        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 170, 150));
        System.out.println("camera frame given: " + FaceCamera.feed(frame));
        finishAndDeliver(host, screen);

        System.out.println("host got requestCode=" + host.requestCode + " resultCode=" + host.resultCode
                + " code=" + host.data.getIntExtra("code", 0)
                + " data_bitmap_path=" + host.data.getStringExtra("data_bitmap_path")
                + " data_exception=" + host.data.getStringExtra("data_exception")
                + " data_liveness_count=" + host.data.getStringExtra("data_liveness_count"));
    }

    /** Creates and shows the screen that host started for a result. */
    public static ScanFaceActivity launch(Activity host) {
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ScanFaceActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper until the screen finishes, then hands the result it has at that moment
     * to the host, as Android does when an activity finishes.
     */
    public static void finishAndDeliver(Activity host, Activity screen) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!screen.isFinishing() && !looper.isIdle()) {
            looper.runOneTask();
        }
        if (screen.isFinishing()) {
            shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
        }
    }
}
