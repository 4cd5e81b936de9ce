package com.brabevia.kmlib.kmprintsdk.utils;

import com.brabevia.kmlib.kmcommon.draws.DrawsFont;

/**
 * The Chinese font size table (points, largest first) used to step a text's size in the preview.
 */
public class Fonts {
    public static float[] fontSizePaund = DrawsFont.fontSizept;

    /** index of the first size not larger than sizept */
    public static int getFontPoundIdx(float sizept) {
        return DrawsFont.findIndexBySize(sizept);
    }

    /** the size's name, e.g. 12pt gives 小四号 */
    public static String getFontSizeNameByPaund(float sizept) {
        return DrawsFont.fontTip[getFontPoundIdx(sizept)];
    }
}
