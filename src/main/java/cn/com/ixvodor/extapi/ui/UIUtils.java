package cn.com.ixvodor.extapi.ui;

import android.app.Activity;
import android.content.Context;

public class UIUtils {

    /**
     * False for null and for an activity that is finishing or destroyed, so no dialog is shown on a
     * dead window.
     */
    public static boolean isContextExisted(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
