package com.telrito.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.telrito.scanmantest.R;

/**
 * Message dialogs with one OK button: createDialog for results, createtishDialog for a prompt
 * with a title, createtishDialog2 for a warning.
 */
public class CreateDialogUtil {

    public static AlertDialog createDialog(Context context, String msg) {
        return new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    public static AlertDialog createtishDialog(Context context, String msg) {
        return new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    public static AlertDialog createtishDialog2(Context context, String msg) {
        return new AlertDialog.Builder(context).setIcon(R.mipmap.warring).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).show();
    }
}
