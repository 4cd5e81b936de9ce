/*
 * Stand-in for the face SDK's liveness callback (com.baidu.idl.face.platform, a device SDK that can't
 * be had here).
 */
package com.baidu.idl.face.platform;

import java.util.HashMap;

public interface ILivenessStrategyCallback {

    /**
     * @param status        how the liveness run ended
     * @param livenessCount how many liveness actions were made
     * @param imageMap      face images as Base64 JPEG, best first under "bestImage0"; empty on failure
     */
    void onLivenessCompletion(FaceStatusEnum status, String livenessCount, HashMap<String, String> imageMap);
}
