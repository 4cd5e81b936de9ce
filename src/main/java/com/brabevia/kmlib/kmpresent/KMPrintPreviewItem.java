package com.brabevia.kmlib.kmpresent;

import android.graphics.Bitmap;

/**
 * One row of the print preview: a label's bitmap, the model and label it came from, and a line of
 * text about the selected text element.
 */
public class KMPrintPreviewItem {
    public Bitmap bmp;
    public int modelid;
    public int labelid;
    public String misc = "";

    public KMPrintPreviewItem(Bitmap bmp, int modelid, int labelid) {
        this.bmp = bmp;
        this.modelid = modelid;
        this.labelid = labelid;
    }
}
