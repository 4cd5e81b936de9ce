package com.brabevia.kmlib.kmcommon.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The application's assets: listing the top folder and copying a file out to the files folder.
 */
public abstract class KMAssets {
    public static final KMLog Log = KMLog.getLog("KMCommon");

    /**
     * Names in the assets' top folder that match pattern, where '*' stands for any run of
     * characters and '?' for one ("*.dex"). Null when the assets can't be read.
     */
    public static ArrayList<String> getFiles(String pattern) {
        Context context = KMApplication.getContext();
        if (context == null) return null;
        try {
            String regex = "\\Q" + pattern.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
            ArrayList<String> files = new ArrayList<String>();
            String[] names = context.getAssets().list("");
            if (names != null) {
                for (String name : names) {
                    if (name.matches(regex)) files.add(name);
                }
            }
            return files;
        } catch (Throwable e) {
            Log.e("KMAssets.getFiles(%s) failed for %s", pattern, e.toString());
            return null;
        }
    }

    /**
     * Copies the asset to files/assets/&lt;name&gt; and gives its path, or "" on failure.
     */
    public static String getClonedFile(String assetName) {
        Context context = KMApplication.getContext();
        if (context == null) return "";
        File target = new File(new File(context.getFilesDir(), "assets"), assetName);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            return target.getAbsolutePath();
        } catch (Throwable e) {
            Log.e("KMAssets.getClonedFile(%s) failed for %s", assetName, e.toString());
            return "";
        }
    }
}
