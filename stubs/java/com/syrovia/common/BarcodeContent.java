// Stand-in for the printer maker's helpers (com.syrovia.common): a barcode's format and the text
// it encodes.
package com.syrovia.common;

import com.syrovia.codec.BarcodeFormat;

public final class BarcodeContent {

    public final BarcodeFormat format;
    public final String text;

    public BarcodeContent(BarcodeFormat format, String text) {
        this.format = format;
        this.text = text;
    }
}
