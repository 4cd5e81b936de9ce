// Stand-in for the printer maker's copy of a barcode library: Code 128, by ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;

public class Code128Writer extends OneDimensionalCodeWriter.ZXingWriter {
    public Code128Writer() {
        super(BarcodeFormat.CODE_128, new com.google.zxing.oned.Code128Writer());
    }
}
