// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): a 1D writer.
// toContent normalises the text (adds a check digit where the format has one); encode gives one
// boolean per module, without quiet zones, and throws IllegalArgumentException on text the
// format cannot hold. The ZXing-backed writers hand the encoding on to ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

public abstract class OneDimensionalCodeWriter {

    private final BarcodeFormat format;

    protected OneDimensionalCodeWriter(BarcodeFormat format) {
        this.format = format;
    }

    public abstract boolean[] encode(String contents);

    public BarcodeContent toContent(String contents) {
        return new BarcodeContent(format, contents);
    }

    /** A writer whose encoding ZXing core does. */
    static class ZXingWriter extends OneDimensionalCodeWriter {
        private final com.google.zxing.oned.OneDimensionalCodeWriter writer;

        ZXingWriter(BarcodeFormat format, com.google.zxing.oned.OneDimensionalCodeWriter writer) {
            super(format);
            this.writer = writer;
        }

        @Override
        public boolean[] encode(String contents) {
            return writer.encode(contents);
        }
    }

    /** Appends the mod-10 (3,1 weighted from the right) check digit to an all-digit text of dataLength. */
    static String withCheckDigit(String contents, int dataLength) {
        if (contents.length() != dataLength || !contents.matches("[0-9]+")) {
            return contents;
        }
        int sum = 0;
        for (int i = contents.length() - 1, w = 3; i >= 0; i--, w = 4 - w) {
            sum += (contents.charAt(i) - '0') * w;
        }
        return contents + (10 - sum % 10) % 10;
    }
}
