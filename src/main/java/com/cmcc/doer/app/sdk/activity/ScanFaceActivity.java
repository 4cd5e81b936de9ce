/*
 * Runs a face-liveness capture screen that a caller starts for a result, and turns its outcome
 * into a result Intent carrying a "code" extra, a saved image path or an error text, and a
 * liveness count. onCreate configures the face SDK before the base onCreate runs, then reads
 * scanType and requestCode from saved state or the launching intent. Outcomes reach onResulter,
 * are posted as Messages to mHandler, and each handler branch sets the result and finishes. A
 * timeout flag set in onLivenessCompletion makes finish() first queue a failure message instead of
 * closing at once. Each result set here uses RESULT_OK, so callers tell outcomes apart by "code".
 */
package com.cmcc.doer.app.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.cmcc.doer.app.sdk.BaseFaceActivity;
import com.cmcc.doer.app.sdk.Config;
import com.cmcc.doer.app.sdk.util.BitmapSaver;
import com.cmcc.doer.app.sdk.util.ScreenBrightness;

import java.util.HashMap;

public class ScanFaceActivity extends BaseFaceActivity {

    /**
     * 刷脸成功
     */
    public static final int SUCCESS_FACECHECK = 1;
    /**
     * 用户未给权限
     */
    public static final int ERROR_PERMISSION_DECLINE = -1;
    /**
     * 活体检测超时
     */
    public static final int ERROR_LIVENESS_TIMEOUT = -2;
    /**
     * 未知失败
     */
    public static final int ERROR_UNKONW_FAILED = -99;

    private String scanType;
    /**
     * -10 is the fallback both when the launching intent lacks the extra and when restoring from
     * saved state.
     */
    private int requestCode = -10;

    /**
     * Internal Message.what values, separate from the public result codes that the handler maps
     * them to.
     */
    private static final int HANDLE_FACECHECK_SUCCESS = 6;
    private static final int HANDLE_FACECHECK_FAILURE = 7;
    private static final int HANDLE_FACECHECK_PERMISSIONDECLINE = 9;
    private static final int HANDLE_FACECHECK_UNKONW = 16;

    /**
     * A no-argument Handler binds to the creating thread's Looper, so results are set and finish()
     * runs on the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v("TempTest", String.valueOf(msg.what));
            // Any what value other than the three named cases falls to default and is reported as
            // ERROR_UNKONW_FAILED.
            switch (msg.what) {
                case HANDLE_FACECHECK_SUCCESS:
                    Intent intent = new Intent();
                    intent.putExtra("code", SUCCESS_FACECHECK);
                    intent.putExtra("data_bitmap_path", (String) msg.obj);
                    // The count comes from the Bundle built in sendHandler; on the timeout path it
                    // is an empty string.
                    intent.putExtra("data_liveness_count", msg.getData().getString("LivenessCount"));
                    Log.d("TempTest", "ScanFaceActivity ------------------ mHandler:HANDLE_FACECHECK_SUCCESS, data_liveness_count=" + msg.getData().getString("LivenessCount"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case HANDLE_FACECHECK_FAILURE:
                    // sent from finish(), which finishes here once this result is set
                    intent = new Intent();
                    intent.putExtra("code", ERROR_LIVENESS_TIMEOUT);
                    intent.putExtra("data_exception", (String) msg.obj);
                    intent.putExtra("data_liveness_count", msg.getData().getString("LivenessCount"));
                    Log.d("TempTest", "ScanFaceActivity ------------------ mHandler:HANDLE_FACECHECK_FAILURE, data_liveness_count=" + msg.getData().getString("LivenessCount"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case HANDLE_FACECHECK_PERMISSIONDECLINE:
                    toast("缺少必要权限，功能不能正常使用");
                    intent = new Intent();
                    intent.putExtra("code", ERROR_PERMISSION_DECLINE);
                    intent.putExtra("data_exception", (String) msg.obj);
                    intent.putExtra("data_liveness_count", msg.getData().getString("LivenessCount"));
                    Log.d("TempTest", "ScanFaceActivity ------------------ mHandler:HANDLE_FACECHECK_PERMISSIONDECLINE, data_liveness_count=" + msg.getData().getString("LivenessCount"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                default:    // HANDLE_FACECHECK_UNKONW
                    intent = new Intent();
                    intent.putExtra("code", ERROR_UNKONW_FAILED);
                    intent.putExtra("data_exception", (String) msg.obj);
                    intent.putExtra("data_liveness_count", msg.getData().getString("LivenessCount"));
                    Log.d("TempTest", "ScanFaceActivity ------------------ mHandler:default, data_liveness_count=" + msg.getData().getString("LivenessCount"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };


    /**
     * requestCode goes both into the extras and to startActivityForResult, so the caller's
     * onActivityResult sees the same value, e.g. 100.
     */
    public static void startScanFaceActivity(Activity activity, String scanType, int requestCode) {
        Intent intent = new Intent(activity, ScanFaceActivity.class);
        intent.putExtra("scanType", scanType);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * bitmap 指定区域截取
     *
     * @param source Bitmap
     */
    private Bitmap cropBitmap(Bitmap source) {
        // Trims an eighth of the width from each side and one pixel from top and bottom: an
        // 800x600 source gives x=100, width=600, y=1, height=598.
        int x = source.getWidth() / 8;
        int width = source.getWidth() - x * 2;
        if (width < 0) {
            width = source.getWidth();
        }
        int y = 1;
        int height = source.getHeight() - y * 2;
        if (height < 0) {
            height = source.getHeight();
        }
        return Bitmap.createBitmap(source, x, y, width, height);
    }

    private void initLib() {
        // Initialization runs before setLivenessType and setFaceConfig, which then adjust the
        // SDK's config.
        FaceSDKManager.getInstance().initialize(this, "your-face-license-id", "idl-license.face-android");

        // setFaceConfig reads the liveness list and random flag back from Config, so
        // setLivenessType must run first.
        setLivenessType();
        setFaceConfig();
    }

    /**
     * Posting rather than calling directly means the result is set after the current callback
     * returns, not inside it.
     */
    private void sendHandler(int what, String msgObj, String livenessCount) {
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("LivenessCount", livenessCount);
        msg.setData(bundle);
        msg.obj = msgObj;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onResulter(int code, Bitmap bitmap, String livenessCount) {
        Log.d("TempTest", "ScanFaceActivity ------------------ onResult: livenessCountMsg=" + livenessCount);
        // A null bitmap means no face was captured; the code only decides whether that is reported
        // as a permission problem or as an unknown failure.
        if (bitmap == null) {
            // -11: 权限未开启
            if (code == CODE_PERMISSION_DECLINE) {
                sendHandler(HANDLE_FACECHECK_PERMISSIONDECLINE, "摄像头或存储卡权限未开启", livenessCount);
            } else {
                sendHandler(HANDLE_FACECHECK_UNKONW, "未成功采集人脸", livenessCount);
            }
        } else {
            // The bitmap is saved on the calling thread before posting, and the handler gets only
            // the returned path.
            sendHandler(HANDLE_FACECHECK_SUCCESS, BitmapSaver.saveBitmap(this, bitmap), livenessCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLib runs before super.onCreate so the SDK configuration is in place when the base
        // activity is created.
        initLib();
        super.onCreate(savedInstanceState);

        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Restored state falls back to an empty scanType, while getStringExtra yields null when
        // the extra is missing.
        if (savedInstanceState != null) {
            scanType = savedInstanceState.getString("scanType", "");
            requestCode = savedInstanceState.getInt("requestCode", -10);
        } else {
            scanType = getIntent().getStringExtra("scanType");
            requestCode = getIntent().getIntExtra("requestCode", -10);
        }
    }

    /**
     *
     * @param status 结果状态
     */
    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String livenessCount, HashMap<String, String> data) {
        super.onLivenessCompletion(status, livenessCount, data);

        // Only the three timeout statuses set timeOut; every other status leaves it as it was for
        // finish() to read.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 正常完成，无需处理
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            timeOut = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the window attribute raises brightness for this window only, and it is reapplied
        // on every resume.
        ScreenBrightness.setFullBrightness(this);
    }

    @Override
    public void finish() {
        // On a timeout the failure result is queued and its branch finishes once it is set:
        // super.finish() hands the caller the result set so far.
        if (timeOut) {
            // Clearing the flag first lets the failure branch's own finish() call fall through to
            // super.finish() instead of queueing another failure.
            timeOut = false;
            sendHandler(HANDLE_FACECHECK_FAILURE, "人脸图像采集超时", "");
            return;
        }
        super.finish();
    }

    /**
     * 设置活体动作
     */
    private void setLivenessType() {
        Config.getInstance().setLivenessRandom(true, 2);
    }

    /**
     * 设置算法配置参数
     */
    private void setFaceConfig() {
        // The config is fetched, edited in place, and handed back through setFaceConfig at the
        // end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // SDK活体动作
        config.setLivenessTypeList(Config.getInstance().getLivenessList());
        // SDK活体动作是否随机
        config.setLivenessRandom(Config.getInstance().isLivenessRandom());
        // 设置模糊度阈值
        config.setBlurnessValue(0.5f);
        // 设置最小光照阈值（暗）
        config.setBrightnessValue(40f);
        // 裁剪人脸大小
        config.setCropFaceValue(540);
        // 人脸yaw,pitch,roll角度
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 最小检测人脸
        config.setMinFaceSize(200);
        // 人脸置信度
        config.setNotFaceValue(0.6f);
        // 人脸遮挡范围
        config.setOcclusionValue(0.5f);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 解码线程数
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
