/*
 * Adds classes from extra dex files to the app's own class loader at run time. It builds a
 * DexClassLoader for the file and appends that loader's dexElements array to the one held in the
 * app PathClassLoader's pathList, reading and writing both through reflection. inject records each
 * path's outcome in mInjectFiles, so a success is not repeated and a failure is retried only when
 * forced. The asset methods first copy dex files out of the assets through KMAssets, and
 * injectOffice loads a fixed set of asset dex files chosen by bit flags.
 */
package com.brabevia.kmlib.kmcommon.common;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class KMDex {
    public static final KMLog Log = KMLog.getLog("KMCommon");
    /**
     * Maps each dex path to its last injection result; it is read and written only under the KMDex
     * class lock.
     */
    protected static final HashMap<String, Boolean> mInjectFiles = new HashMap<>();

    public static boolean inject(String dexFilePath) {
        return inject(dexFilePath, false);
    }

    public static boolean inject(String dexFilePath, boolean forceToInject) {
        // A path already injected returns true, and a failed path returns false unless
        // forceToInject, which retries it. The lock is released before the work, so two threads
        // may both pass this check for the same new path.
        synchronized (KMDex.class) {
            if (TextUtils.isEmpty(dexFilePath)) {
                return false;
            } else if (mInjectFiles.containsKey(dexFilePath)) {
                if (mInjectFiles.get(dexFilePath)) {
                    return true;
                } else if (!forceToInject) {
                    return false;
                }
            }
        }
        Context context = KMApplication.getContext();
        if (context == null) {
            return false;
        }
        Class<?> classBaseDexClassLoader;
        try {
            classBaseDexClassLoader = Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException e) {
            return false;
        }
        boolean result = false;
        try {
            synchronized (KMDex.class) {
                // Construct a DexClassLoader and use the question dex file to initialize.
                PathClassLoader pathLoader = (PathClassLoader)context.getClassLoader();
                File odexDir = context.getDir("dex", Context.MODE_PRIVATE);
                DexClassLoader dexLoader = new DexClassLoader(dexFilePath,
                        odexDir.getAbsolutePath(), null, pathLoader);
                // Get dexElements from pathList in pathLoader and dexLoader.
                Field pathListField = KMClass.getField(classBaseDexClassLoader, "pathList");
                Object pathList = pathListField.get(pathLoader);
                Object dexList = pathListField.get(dexLoader);
                Field elementsField = KMClass.getField(pathList.getClass(), "dexElements");
                Object pathElements = elementsField.get(pathList);
                Object dexElements = elementsField.get(dexList);
                // Combine dexElements and update to dexElemens in pathList for pathLoader.
                Object elementsObject = KMArrays.combine(pathElements, dexElements);
                if (elementsObject != null) {
                    elementsField.set(pathList, elementsObject);
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Throwable t) {
            // Any loading or reflection failure, such as a missing field, is logged and then
            // recorded as false for this path.
            Log.e("KMDex.inject(%s) failed for %s", dexFilePath, t.toString());
            result = false;
        }
        synchronized (KMDex.class) {
            mInjectFiles.put(dexFilePath, result);
        }
        return result;
    }

    public static int injectAssets() {
        // Returns the number injected; with 3 asset dex files and one failing, the result is 2.
        ArrayList<String> dexFiles = KMAssets.getFiles("*.dex");
        if (dexFiles == null || dexFiles.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (String dex : dexFiles) {
            if (injectAsset(dex)) {
                count++;
            }
        }
        Log.i("KMDex.injectAssets() for %d assets dex file(s)", count);
        return count;
    }

    public static boolean injectAsset(String assetDexFile) {
        if (TextUtils.isEmpty(assetDexFile)) {
            return false;
        }
        String dexFilePath = KMAssets.getClonedFile(assetDexFile);
        return TextUtils.isEmpty(dexFilePath) ? false : inject(dexFilePath);
    }

    public static boolean injectExcel() {
        return injectOffice(Office_Excel);
    }

    public static boolean injectWord() {
        return injectOffice(Office_Word);
    }

    public static boolean injectPPT() {
        return injectOffice(Office_PPT);
    }

    public static boolean injectOfficeAll() {
        return injectOffice(Office_All);
    }

    public static boolean injectOffice(int office) {
        // The two shared dex files are injected on every call and their results are ignored; only
        // the selected per-format files, tried in Excel, Word, PPT order, decide the result, and
        // the first failure ends the call.
        injectAsset("poi.common.dex");
        injectAsset("poi.mscommon.dex");

        if ((office & Office_Excel) != 0 && !injectAsset("poi.msexcel.dex")) {
            return false;
        }
        if ((office & Office_Word) != 0 && !injectAsset("poi.msword.dex")) {
            return false;
        }
        if ((office & Office_PPT) != 0 && !injectAsset("poi.msppt.dex")) {
            return false;
        }
        return true;
    }

    public static final int Office_Excel = 0x01;
    public static final int Office_Word = 0x02;
    public static final int Office_PPT = 0x04;
    /**
     * Office_All is the union of the three bits, 0x01 | 0x02 | 0x04.
     */
    public static final int Office_All = 0x07;
}
