/*
 * Stand-in for the phone's front camera (a device, not a class of the face SDK). There is no
 * camera here: the host (an example, a test or a run) hands each frame in as a bitmap with feed(),
 * and the screen that opened the camera gets it as a preview frame.
 */
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;

public final class FaceCamera {

    public interface FrameListener {
        void onPreviewFrame(Bitmap frame);
    }

    private static FrameListener listener;

    private FaceCamera() {
    }

    public static void open(FrameListener frameListener) {
        listener = frameListener;
    }

    public static void close(FrameListener frameListener) {
        if (listener == frameListener) {
            listener = null;
        }
    }

    /** @return false while no screen has the camera open */
    public static boolean feed(Bitmap frame) {
        FrameListener current = listener;
        if (current == null) {
            return false;
        }
        current.onPreviewFrame(frame);
        return true;
    }
}
