/*
 * Shared base for barcode writers: subclasses turn text into an EncodeResult and supply
 * normalizeContents, while buildHints maps the caller's string-keyed hints to encoder hints. The
 * rest are static helpers: bitmap work (matrix to black-and-white image, format change, rotation,
 * grayscale), settings read from ResourceStrings with defaults, and receiver registration by
 * reflection.
 */
package com.syrovia.barcode.writer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.syrovia.codec.EncodeHintType;
import com.syrovia.codec.common.BitMatrix;
import com.syrovia.common.BoolValue;
import com.syrovia.common.IntValue;
import com.syrovia.common.ReflectUtils;
import com.syrovia.common.Rotation;
import com.syrovia.view.ResourceStrings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class BaseWriter {

    public abstract EncodeResult encode(String contents, int width, int height);

    protected abstract String normalizeContents(String contents);

    /**
     * A null map becomes an empty one, so hints.get never needs a null check.
     */
    protected BaseWriter(Map<String, Object> hints) {
        this.hints = hints == null ? new HashMap<String, Object>() : hints;
    }

    protected Map<EncodeHintType, Object> buildHints(String contents) {
        Map<EncodeHintType, Object> ret = new HashMap<EncodeHintType, Object>();

        Object margin = hints.get("MARGIN");
        if (margin != null) {
            ret.put(EncodeHintType.MARGIN, margin);
        } else {
            ret.put(EncodeHintType.MARGIN, 0);
        }

        Object charSet = hints.get("CHARACTER_SET");
        if (charSet != null) {
            ret.put(EncodeHintType.CHARACTER_SET, charSet);
        } else {
            // Without a CHARACTER_SET hint, the charset follows the normalized text: ISO-8859-1
            // when the text is empty or every char is below U+0100 ("café" qualifies), and UTF-8
            // otherwise, e.g. for any CJK char.
            contents = normalizeContents(contents);

            boolean bISO8859 = TextUtils.isEmpty(contents) || !Pattern.compile("[\u0100-\uffff]").matcher(contents).find();
            if (bISO8859) {
                ret.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            } else {
                ret.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            }
        }

        return ret;
    }

    /**
     * Caller's hints, keyed by plain strings such as MARGIN or CHARACTER_SET; never null after
     * construction.
     */
    protected final Map<String, Object> hints;

    /**
     * 将 BitMatrix 矩阵转换为 Bitmap。
     */

    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Pixels are stored row-major, so row y starts at offset y * width; set modules become
        // black and all others white.
        int[] pixels = new int[width * height];
        for (int y = 0, offset = 0; y < height; ++y, offset += width) {
            for (int x = 0; x < width; ++x) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 将 Bitmap 转换成指定格式的 Bitmap，例如单通道 ALPHA 格式。
     */
    public static Bitmap convertConfig(Bitmap bitmap, Bitmap.Config config) {
        if (bitmap == null) {
            return null;
        }

        // Returns the same instance when no conversion is needed, and a new bitmap otherwise.
        if (bitmap.getConfig() == config) {
            return bitmap;
        }

        try {
            Bitmap converted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);

            Paint alphaPaint = new Paint();
            alphaPaint.setColor(Color.WHITE);
            alphaPaint.setAntiAlias(true);
            alphaPaint.setFilterBitmap(false);
            alphaPaint.setSubpixelText(true);
            alphaPaint.setDither(true);

            // Painting onto white first makes transparent source pixels come out white.
            Canvas canvas = new Canvas(converted);
            canvas.drawColor(Color.WHITE);     // 设置背景为白色。
            canvas.drawBitmap(bitmap, 0, 0, alphaPaint);

            return converted;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static int grayscale(int rgb) {
        // Fully transparent pixels count as white.
        if (Color.alpha(rgb) == 0)
            return 255;

        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);

        // Addition binds tighter than >>, so the weighted sum is shifted; the weights add to
        // 65536, giving about 0.30 R + 0.59 G + 0.11 B. Pure red: 255 * 19661 >> 16 = 76.
        return (r * 19661 + g * 38666 + b * 7209 >> 16) & 0xff;
    }

    public static boolean getBooleanSetting(int id, boolean defaultValue) {
        return BoolValue.parse(ResourceStrings.get(id), defaultValue);
    }

    public static int getIntSetting(int id, int defaultValue) {
        String v = ResourceStrings.get(id);
        // An empty or unparsable value falls back to defaultValue, whereas getStringSetting
        // returns an empty string as it is.
        if (TextUtils.isEmpty(v))
            return defaultValue;

        IntValue parsed = IntValue.valueOf(v);
        if (parsed == null)
            return defaultValue;

        return parsed.value;
    }

    public static String getStringSetting(int id, String defaultValue) {
        String v = ResourceStrings.get(id);
        return v != null ? v : defaultValue;
    }

    /**
     * 通过反射调用 context 的 registerReceiver 方法。
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Returns null when either argument is null, when the method is not found, or when the
        // call does not yield an Intent.
        if (context == null || receiver == null) {
            return null;
        }

        Method registerMethod = ReflectUtils.getMethod(context.getClass(), "registerReceiver", BroadcastReceiver.class, IntentFilter.class);
        if (registerMethod == null) {
            return null;
        }

        Object result = ReflectUtils.invoke(registerMethod, context, receiver, filter);
        if (result instanceof Intent) {
            return (Intent) result;
        }

        return null;
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }

        Method unregisterMethod = ReflectUtils.getMethod(context.getClass(), "unregisterReceiver", BroadcastReceiver.class);
        if (unregisterMethod == null) {
            return;
        }

        ReflectUtils.invoke(unregisterMethod, context, receiver);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, Rotation rotate) {

        if (bitmap == null)
            return null;

        Matrix m = new Matrix();
        // Rotates about the bitmap centre; createBitmap sizes the result to the rotated bounds, so
        // a 90-degree turn swaps width and height. Returns null on failure.
        m.setRotate(rotate.value(), (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
