// Stand-in for the printer maker's copy of a barcode library: UPC-E (7 or 8 digits, number
// system 0 or 1), by ZXing core.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;

public abstract class UPCEWriter extends OneDimensionalCodeWriter.ZXingWriter {
    UPCEWriter() {
        super(BarcodeFormat.UPC_E, new com.google.zxing.oned.UPCEWriter());
    }

    public static class Standard extends UPCEWriter {
    }
}
