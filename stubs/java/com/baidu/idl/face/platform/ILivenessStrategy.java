/*
 * Stand-in for the face SDK's liveness module (com.baidu.idl.face.platform, a device SDK that can't
 * be had here). The SDK reads camera frames; this one takes each frame as a bitmap from its host.
 */
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;

public interface ILivenessStrategy {

    void livenessStrategy(Bitmap frame);
}
