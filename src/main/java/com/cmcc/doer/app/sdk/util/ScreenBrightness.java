/*
 * Static helpers that read the system-wide screen brightness and read or override the brightness
 * of a single activity window. The system setting is an integer, usually on a 0 to 255 scale,
 * while a window override is a float from 0 to 1; setWindowBrightness converts from the first
 * scale to the second.
 */
package com.cmcc.doer.app.sdk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightness {

    /**
     * 获得系统屏幕亮度值
     */
    public static int getSystemBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // If the setting cannot be found, the stack trace is printed and 0 is returned.
        int defaultVal = 0;
        try {
            defaultVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

    /**
     * 设置为最大
     */
    public static void setFullBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 1.0f is the top of the window override range; the system brightness setting is left
        // unchanged.
        lp.screenBrightness = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获得当前窗口亮度值
     */
    public static float getWindowBrightness(Activity activity) {
        // A negative value, such as the default of -1, means the window has no override and
        // follows the system setting.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * 设置窗口亮度
     * @param brightness = [0, 255]
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales 0 to 255 onto 0 to 1, so 128 becomes about 0.502; values outside that range are
        // not clamped.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

}
