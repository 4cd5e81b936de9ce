package com.brabevia.kmlib.kmprintsdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads text files from the app's assets.
 */
public class AssetsReader {
    /**
     * The whole asset as text in the given encoding, or def when it is missing or unreadable.
     */
    public static String getTextFromFile(Context c, String fileName, String encoding, String def) {
        try (InputStream in = c.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return out.toString(encoding);
        } catch (Exception e) {
            return def;
        }
    }
}
