// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): an encoded QR
// code, its modules as the maker's ByteMatrix (1 dark, 0 light).
package com.syrovia.codec.qrcode.matrix;

import com.syrovia.qrcode.matrix.ByteMatrix;

public final class QRCode {

    private final ByteMatrix matrix;

    QRCode(ByteMatrix matrix) {
        this.matrix = matrix;
    }

    public ByteMatrix getMatrix() {
        return matrix;
    }
}
