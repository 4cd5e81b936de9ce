/*
 * Drives ScanFaceActivity to each of its outcomes and checks the intent it hands back to the host.
 * start() launches the screen from HostActivity with request code 7, optionally with CAMERA
 * granted. Each test then triggers one outcome: a camera frame, a liveness completion with or
 * without an image, a timeout, or a denied permission. result() runs the main looper until the
 * screen finishes and delivers its result. Every outcome returns RESULT_OK, so outcomes differ
 * only in the "code" extra and the other extras.
 */
package com.cmcc.doer.app.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceCamera;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.cmcc.doer.app.sdk.Config;
import com.cmcc.doer.app.sdk.FaceCaptureExample;
import com.cmcc.doer.app.sdk.FaceCaptureExample.HostActivity;
import com.cmcc.doer.app.sdk.base.ScanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

/**
 * The face SDK stand-in refuses its licence; the outcomes behind it are driven through the
 * screen's own SDK callbacks, as the SDK would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFaceActivityTest {

    /**
     * Set by start() and read by result(); a test must call start() first.
     */
    private HostActivity host;
    private ScanFaceActivity screen;

    /**
     * Passing false leaves CAMERA ungranted, so the screen asks for it when launched.
     */
    private void start(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Request code 7 is what result() expects back on the host.
        ScanFaceActivity.startScanFaceActivity(host, ScanType.TYPE_FACE_CHECK, 7);
        screen = FaceCaptureExample.launch(host);
    }

    private Intent result() {
        FaceCaptureExample.finishAndDeliver(host, screen);
        assertEquals(7, host.requestCode);
        // Every outcome, failure or success, returns RESULT_OK, so callers must read the "code"
        // extra to tell them apart.
        assertEquals(ScanFaceActivity.RESULT_OK, host.resultCode);
        return host.data;
    }

    @Test
    public void licenceRefusedRunReturnsUnknownFailure() {
        start(true);
        // feed returning true shows the frame was accepted; the licence refusal still ends the run
        // as an unknown failure.
        assertTrue(FaceCamera.feed(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888)));

        Intent data = result();
        assertEquals(ScanFaceActivity.ERROR_UNKONW_FAILED, data.getIntExtra("code", 0));
        assertEquals("未成功采集人脸", data.getStringExtra("data_exception"));
        // No liveness action ran, so the count is "0".
        assertEquals("0", data.getStringExtra("data_liveness_count"));
    }

    @Test
    public void completedLivenessReturnsSavedImage() {
        start(true);
        // Two liveness actions are configured, matching the count "2" passed to the completion
        // callback below.
        assertEquals(2, Config.getInstance().getLivenessList().size());
        Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        HashMap<String, String> images = new HashMap<>();
        // The image goes in as Base64 JPEG under "bestImage0", the shape the completion callback
        // receives; the screen must decode it and save it to a file.
        images.put("bestImage0", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        screen.onLivenessCompletion(FaceStatusEnum.OK, "2", images);

        Intent data = result();
        assertEquals(ScanFaceActivity.SUCCESS_FACECHECK, data.getIntExtra("code", 0));
        String path = data.getStringExtra("data_bitmap_path");
        assertTrue(new File(path).isFile());
        // A width of 60 read back from the saved file shows the saved image is the one passed in.
        assertEquals(60, BitmapFactory.decodeFile(path).getWidth());
        assertEquals("2", data.getStringExtra("data_liveness_count"));
    }

    @Test
    public void livenessTimeoutReturnsTimeoutCode() {
        start(true);
        // The timeout arrives with an empty image map, so there is nothing to save.
        screen.onLivenessCompletion(FaceStatusEnum.Error_LivenessTimeout, "1", new HashMap<String, String>());

        Intent data = result();
        assertEquals(ScanFaceActivity.ERROR_LIVENESS_TIMEOUT, data.getIntExtra("code", 0));
        assertEquals("人脸图像采集超时", data.getStringExtra("data_exception"));
        // Only the presence of the count is checked here, not its value.
        assertTrue(data.hasExtra("data_liveness_count"));
    }

    @Test
    public void refusedCameraPermissionReturnsDecline() {
        start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // The denial is answered through the screen's own callback with the request code it used,
        // so the screen matches it to its request.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent data = result();
        assertEquals(ScanFaceActivity.ERROR_PERMISSION_DECLINE, data.getIntExtra("code", 0));
        assertEquals("0", data.getStringExtra("data_liveness_count"));
    }
}
