// Stand-in for the printer maker's copy of a barcode library: Code 39, extended Code 39 and
// Code 93, by ZXing core (its writers switch to full-ASCII mode for characters outside the base set).
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;

public class Code39Writer extends OneDimensionalCodeWriter.ZXingWriter {
    public Code39Writer() {
        this(BarcodeFormat.CODE_39);
    }

    Code39Writer(BarcodeFormat format) {
        super(format, new com.google.zxing.oned.Code39Writer());
    }

    public static class ExtendedCode39Writer extends Code39Writer {
        public ExtendedCode39Writer() {
            super(BarcodeFormat.ECODE_39);
        }
    }

    public static class Code93Writer extends OneDimensionalCodeWriter.ZXingWriter {
        public Code93Writer() {
            super(BarcodeFormat.CODE_93, new com.google.zxing.oned.Code93Writer());
        }
    }
}
