package com.brabevia.kmlib.kmcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Images stored in label templates: a PNG in Base64 (no line breaks).
 */
public class Base64Utils {
    /**
     * Null when the text is not Base64 of an image.
     */
    public static Bitmap stringToBitmap(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PNG bytes in Base64; with recycle the bitmap is recycled afterwards.
     */
    public static String bitmapToBase64(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
