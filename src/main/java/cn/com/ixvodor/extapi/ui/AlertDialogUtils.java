/*
 * Builds and shows a two-button alert on the given context and returns the dialog already on
 * screen, so the caller can dismiss it itself.
 */
package cn.com.ixvodor.extapi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtils {

    /**
     * Shows a dialog that only its two buttons close.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message,
                                              String positiveText, DialogInterface.OnClickListener positiveListener,
                                              String negativeText, DialogInterface.OnClickListener negativeListener) {
        // show() creates and displays in one step, so the context needs a live window at this
        // point; UIUtils.isContextExisted checks that.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
