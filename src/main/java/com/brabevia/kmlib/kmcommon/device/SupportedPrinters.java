package com.brabevia.kmlib.kmcommon.device;

import android.content.Context;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMini;

/**
 * The printer models this library drives and whether the preview offers manual text editing.
 * Both are settings (KMini keys "SupportedPrinters", a comma list, and "ChkManual").
 */
public class SupportedPrinters {
    public static final String DEFAULT_MODELS = "T10,T20";
    private final String[] models;
    private final boolean chkManual;

    public SupportedPrinters(Context ctx) {
        KMini ini = KMini.getInstance();
        String list = ini.getString("SupportedPrinters", DEFAULT_MODELS);
        models = (TextUtils.isEmpty(list) ? DEFAULT_MODELS : list).toUpperCase().split(",");
        chkManual = ini.getBool("ChkManual", true);
    }

    /**
     * True when the device name (case aside) holds one of the models.
     */
    public boolean isSupported(String deviceName) {
        if (deviceName == null) return false;
        String upper = deviceName.toUpperCase();
        for (String model : models) {
            if (model.trim().length() > 0 && upper.contains(model.trim())) return true;
        }
        return false;
    }

    public boolean isChkManual() {
        return chkManual;
    }
}
