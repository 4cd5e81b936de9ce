// Stand-in for the printer maker's copy of a barcode library: EAN-13 and ISBN, by ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

public class EAN13Writer extends OneDimensionalCodeWriter.ZXingWriter {
    public EAN13Writer() {
        this(BarcodeFormat.EAN_13);
    }

    EAN13Writer(BarcodeFormat format) {
        super(format, new com.google.zxing.oned.EAN13Writer());
    }

    /** 12 digits get their check digit. */
    @Override
    public BarcodeContent toContent(String contents) {
        return super.toContent(withCheckDigit(contents, 12));
    }

    /** ISBN as EAN-13: a 10-digit ISBN (or its 9 data digits) gets the 978 prefix. */
    public static class ISBNWriter extends EAN13Writer {
        public ISBNWriter() {
            super(BarcodeFormat.ISBN);
        }

        @Override
        public BarcodeContent toContent(String contents) {
            String s = contents.replace("-", "");
            if (s.matches("[0-9]{9}[0-9Xx]?")) {
                s = "978" + s.substring(0, 9);
            }
            return super.toContent(s);
        }
    }
}
