package com.cmcc.doer.app.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.idl.face.platform.FaceCamera;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;

import java.util.HashMap;

/**
 * Camera preview and the face SDK's liveness run. The outcome goes to {@link #onResulter}: the best
 * face image when the run completes, or a null bitmap with a code saying why not.
 */
public abstract class BaseFaceActivity extends Activity
        implements ILivenessStrategyCallback, FaceCamera.FrameListener {

    /** onResulter code: liveness completed */
    protected static final int CODE_COMPLETION = 0;
    /** onResulter code: the liveness run failed or timed out */
    protected static final int CODE_LIVENESS_FAILED = -1;
    /** onResulter code: the camera permission was refused */
    protected static final int CODE_PERMISSION_DECLINE = -11;

    private static final int REQUEST_CODE_CAMERA = 100;
    private static final String BEST_IMAGE = "bestImage0";

    /** true once the liveness run has completed */
    protected boolean mIsCompletion = false;
    /** set by subclasses when the run ended on a timeout */
    protected boolean timeOut = false;

    private ImageView mPreview;
    private ILivenessStrategy mILivenessStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new ImageView(this);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(mPreview);
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission() && !mIsCompletion) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        FaceCamera.close(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else {
            onResulter(CODE_PERMISSION_DECLINE, null, "0");
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void startPreview() {
        if (mILivenessStrategy == null) {
            mILivenessStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule(this);
        }
        FaceCamera.open(this);
    }

    @Override
    public void onPreviewFrame(Bitmap frame) {
        mPreview.setImageBitmap(frame);
        if (mILivenessStrategy != null && !mIsCompletion) {
            mILivenessStrategy.livenessStrategy(frame);
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String livenessCount, HashMap<String, String> data) {
        FaceCamera.close(this);
        mIsCompletion = status == FaceStatusEnum.OK;
        if (mIsCompletion) {
            onResulter(CODE_COMPLETION, bestImage(data), livenessCount);
        } else {
            onResulter(CODE_LIVENESS_FAILED, null, livenessCount);
        }
    }

    /** The best face image of the run, decoded; null when there is none. */
    private static Bitmap bestImage(HashMap<String, String> data) {
        String base64 = data == null ? null : data.get(BEST_IMAGE);
        if (base64 == null) {
            return null;
        }
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    protected void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param code          CODE_COMPLETION, CODE_LIVENESS_FAILED or CODE_PERMISSION_DECLINE
     * @param bitmap        the best face image, or null when none was captured
     * @param livenessCount how many liveness actions were made
     */
    protected abstract void onResulter(int code, Bitmap bitmap, String livenessCount);
}
