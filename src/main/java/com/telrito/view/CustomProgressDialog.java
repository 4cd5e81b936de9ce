/*
 * A non-cancelable dialog built in code: a horizontal row with a progress spinner and a text
 * label. createDialog builds it, and setMessage sets the label and returns the dialog, so calls
 * can chain before show.
 */
package com.telrito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "working" dialog: a spinner and a message, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

    private TextView message;

    private CustomProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setPadding(30, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
        // The back key and outside taps do not dismiss it, so the caller must dismiss it.
        setCancelable(false);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public CustomProgressDialog setMessage(String text) {
        message.setText(text);
        return this;
    }
}
