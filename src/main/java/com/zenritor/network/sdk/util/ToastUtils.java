/*
 * Shows centered short toasts through one shared Toast and writes tagged logcat lines. The first
 * showToast builds the Toast from WebViewActivity.getContext(); later calls reuse that object, set
 * the new text and show it again.
 */
package com.zenritor.network.sdk.util;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.zenritor.network.sdk.web.WebViewActivity;

public class ToastUtils {
    private static boolean isRelease;
    private static Toast toast;

    public static void showToast(Object msg) {
        if (toast == null) {
            // 上下文
            toast = Toast.makeText(WebViewActivity.getContext(), String.valueOf(msg), Toast.LENGTH_SHORT);
        } else {
            toast.setText(String.valueOf(msg)); // 设置内容
        }
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中
        toast.show();
    }

    public static void showLog(int type, String tag, String msg) {
        // Logs only when isRelease is true; type 0 writes info, 1 writes error, and any other type
        // writes nothing.
        if (!isRelease) return;
        if (type == 0) Log.i("》" + tag + "》》》", ">>>>>" + msg);
        if (type == 1) Log.e("》" + tag + "》》》", ">>>>>" + msg);
    }
}
