/*
 * Reads application values through the PackageManager: a manifest meta-data entry as a string, and
 * the package name.
 */
package com.zenritor.network.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtil {

    /**
     * The application's meta-data value for key, or null when absent.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // String.valueOf turns non-string meta-data into text, so an integer 5 gives "5". A
            // missing bundle or key gives null.
            return metaData == null || metaData.get(key) == null ? null : String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; a failure is logged and treated as absent.
            LogUtil.e(e.toString());
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
