// Stand-in for the printer maker's copy of a barcode library: UPC-A, by ZXing core (as EAN-13
// with a leading 0, as ZXing's own UPC-A writer does).
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

public class UPCAWriter extends OneDimensionalCodeWriter.ZXingWriter {
    public UPCAWriter() {
        super(BarcodeFormat.UPC_A, new com.google.zxing.oned.EAN13Writer());
    }

    @Override
    public BarcodeContent toContent(String contents) {
        return super.toContent(withCheckDigit(contents, 11));
    }

    @Override
    public boolean[] encode(String contents) {
        return super.encode("0" + contents);
    }
}
