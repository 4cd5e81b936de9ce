// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): QR error
// correction levels, in ZXing core's order.
package com.syrovia.codec.qrcode.decoder;

public enum ErrorCorrectionLevel {
    L, M, Q, H;

    public com.google.zxing.qrcode.decoder.ErrorCorrectionLevel toZXing() {
        return com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(name());
    }
}
