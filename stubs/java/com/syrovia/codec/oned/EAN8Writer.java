// Stand-in for the printer maker's copy of a barcode library: EAN-8, by ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

public class EAN8Writer extends OneDimensionalCodeWriter.ZXingWriter {
    public EAN8Writer() {
        super(BarcodeFormat.EAN_8, new com.google.zxing.oned.EAN8Writer());
    }

    @Override
    public BarcodeContent toContent(String contents) {
        return super.toContent(withCheckDigit(contents, 7));
    }
}
