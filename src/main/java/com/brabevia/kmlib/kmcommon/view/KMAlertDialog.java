/*
 * Builds platform AlertDialogs with a title and a message, shows them at once and returns them so
 * the caller can rename a button or dismiss the dialog. Every public variant builds through the
 * private builder helper and shows through the private show helper. The timed variant also posts a
 * dismissal on the shared main-thread Handler, so it must be called where that later dismissal can
 * reach the dialog.
 */
package com.brabevia.kmlib.kmcommon.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Shown message dialogs with one button (show), Yes/No or OK/Cancel. Each returns the dialog
 * already showing.
 */
public abstract class KMAlertDialog {

    private static AlertDialog.Builder builder(Context context, CharSequence title, CharSequence message) {
        // The dialog is cancelable, so Back closes it without running any button listener.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true);
    }

    private static AlertDialog show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        // The dialog is shown before it is returned, so setButtonContent can find its buttons on
        // the returned dialog.
        dialog.show();
        return dialog;
    }

    /**
     * One button, the negative one (Cancel until setButtonContent names it).
     */
    public static AlertDialog show(Context context, CharSequence title, CharSequence message,
                                   DialogInterface.OnClickListener listener) {
        return show(builder(context, title, message).setNegativeButton(android.R.string.cancel, listener));
    }

    /**
     * Like show, and the dialog closes by itself after seconds.
     */
    public static AlertDialog show(Context context, CharSequence title, CharSequence message, int seconds,
                                   DialogInterface.OnClickListener listener) {
        // The single button here is labelled OK, while the other one-button show labels it Cancel.
        final AlertDialog dialog = show(builder(context, title, message).setNegativeButton(android.R.string.ok, listener));
        KMHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the dismissal when the dialog is already closed. The delay is
                // seconds times 1000 ms, so 3 gives 3000 ms and 0 closes it on the next main-loop
                // turn.
                if (dialog.isShowing()) dialog.dismiss();
            }
        }, seconds * 1000L);
        return dialog;
    }

    public static AlertDialog showYesNo(Context context, CharSequence title, CharSequence message,
                                        DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        return show(builder(context, title, message)
                .setPositiveButton(android.R.string.yes, yes).setNegativeButton(android.R.string.no, no));
    }

    public static AlertDialog showOKCancel(Context context, CharSequence title, CharSequence message,
                                           DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return show(builder(context, title, message)
                .setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel));
    }

    /**
     * Renames one of a shown dialog's buttons (AlertDialog.BUTTON_POSITIVE etc.).
     */
    public static void setButtonContent(AlertDialog dialog, int whichButton, CharSequence text) {
        if (dialog == null) return;
        // A button the dialog does not have, such as BUTTON_POSITIVE on the one-button dialogs,
        // gives null and is skipped.
        Button button = dialog.getButton(whichButton);
        if (button != null) button.setText(text);
    }
}
