/*
 * Wraps a string in a SpannableString whose single ForegroundColorSpan colors the whole text with
 * the given color int.
 */
package com.zenritor.network.sdk.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class SpannableUtil {

    public static SpannableString getForeColorSpan(String str, int color) {
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text later inserted at either end uncolored.
        ss.setSpan(colorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
