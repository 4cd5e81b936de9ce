/*
 * Converts millimetres to hundredths of a millimetre, rounded up, or to pixels, either at 8 per
 * millimetre or at a given dpi.
 */
package com.brabevia.kmlib.kmprintsdk.utils;

public class Dimension
{
    public static int onePercentmm(float mm){
        return Math.round((float)Math.ceil( mm * 100));
    }

    public static int mm2px(float mm){
        return (int)(mm*8.0f);
    }

    public static int mm2px(float mm,int dpi){
        // For 10 mm at 300 dpi: 10 / 25.4 * 300 = 118.1, which is truncated to 118.
        return (int)(mm/25.4f*dpi);
    }
}
