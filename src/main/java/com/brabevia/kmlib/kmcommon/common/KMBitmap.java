package com.brabevia.kmlib.kmcommon.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap helpers for printing: quarter-turn rotation, scaling and grey levels.
 */
public class KMBitmap {

    /**
     * Rotates clockwise by rotation degrees. The direction codes 1, 2 and 3 that labels store
     * stand for 90, 180 and 270. 0 (or a full turn) gives the same bitmap; null gives null.
     */
    public static Bitmap bmpRotate(Bitmap bmp, int rotation) {
        if (bmp == null) return null;
        int degrees = (rotation >= 1 && rotation <= 3) ? rotation * 90 : rotation;
        degrees = ((degrees % 360) + 360) % 360;
        if (degrees == 0) return bmp;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * The whole bitmap drawn into a new width x height bitmap of the given config, on white.
     */
    public static Bitmap toScale(Bitmap bmp, int width, int height, Bitmap.Config config) {
        if (bmp == null || width <= 0 || height <= 0) return null;
        Bitmap result = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, width, height), paint);
        return result;
    }

    /**
     * Luma 0 (black) .. 255 (white): (299 R + 587 G + 114 B) / 1000.
     */
    public static int toGray(int red, int green, int blue) {
        return (red * 299 + green * 587 + blue * 114) / 1000;
    }

    /**
     * The grey of an ARGB pixel; a transparent pixel counts as white paper.
     */
    public static int toGray(int pixel) {
        if (Color.alpha(pixel) == 0) return 255;
        return toGray(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
    }
}
