// Stand-in for the printer maker's copy of a barcode library: Codabar, by ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;

public class CodaBarWriter extends OneDimensionalCodeWriter.ZXingWriter {
    public CodaBarWriter() {
        super(BarcodeFormat.CODABAR, new com.google.zxing.oned.CodaBarWriter());
    }
}
