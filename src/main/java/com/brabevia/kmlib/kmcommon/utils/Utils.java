package com.brabevia.kmlib.kmcommon.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brabevia.kmlib.kmcommon.common.KMApplication;

/**
 * Printer-side units: 8 dots per mm (203 dpi, as Dimension.mm2px) and the grey level below which a
 * pixel prints black.
 */
public class Utils {
    public static final float DOTS_PER_MM = 8.0f;

    /**
     * Grey 0..255 (KMBitmap.toGray) at or below which a pixel is printed black.
     */
    public static int g_threshHold = 128;

    public static float MM2Px(float mm) {
        return mm * DOTS_PER_MM;
    }

    public static float Px2MM(float px) {
        return px / DOTS_PER_MM;
    }

    /**
     * The screen's metrics (the application's, else the system's).
     */
    public static DisplayMetrics getDisplaysMetrics() {
        Resources res = KMApplication.getContext() != null ? KMApplication.getContext().getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }
}
