/*
 * Stand-in for the face SDK's entry point (com.baidu.idl.face.platform, a device SDK that can't be
 * had here). It keeps the FaceConfig the app sets and checks the licence on initialize. The check
 * needs the maker's key, which is not here, so every licence is refused, and a liveness run then
 * ends on the first frame with Error_LicenseRefused.
 */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class FaceSDKManager {

    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private FaceStatusEnum licenceStatus = FaceStatusEnum.Error_LicenseRefused;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        // No key to check the licence against: refused.
        licenceStatus = FaceStatusEnum.Error_LicenseRefused;
        Log.w(TAG, "licence " + licenseId + " (" + licenseFileName + ") refused for "
                + context.getPackageName());
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    /** A liveness run that reports to the callback once. */
    public ILivenessStrategy getLivenessStrategyModule(final ILivenessStrategyCallback callback) {
        return new ILivenessStrategy() {
            private boolean done;

            @Override
            public void livenessStrategy(Bitmap frame) {
                // Without a licence the run goes no further than the first frame.
                if (done) {
                    return;
                }
                done = true;
                callback.onLivenessCompletion(licenceStatus, "0", new HashMap<String, String>());
            }
        };
    }
}
