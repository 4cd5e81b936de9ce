package cn.com.ixvodor.extapi.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class AsyncProgressDialog {

    /**
     * An indeterminate progress dialog with the message, not shown yet.
     */
    public static ProgressDialog initProcessDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
