package com.brabevia.kmlib.kmcommon.utils;

import android.content.Context;

import com.brabevia.kmlib.kmprintsdk.utils.Dimension;

public class UnitConvert {
    /**
     * Density-independent pixels to screen pixels, rounded: 10 dp at density 2 gives 20.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Millimetres to printer dots (Dimension.mm2px).
     */
    public static int mm2px(float mm) {
        return Dimension.mm2px(mm);
    }
}
