// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): the formats its
// writers name. The encoding is handed on to ZXing core.
package com.syrovia.codec;

public enum BarcodeFormat {
    CODE_128, CODE_39, ECODE_39, CODE_93, CODABAR, EAN_13, EAN_8, UPC_A, UPC_E, ISBN,
    ITF, ITF_14, CHINA_POST, MATRIX_25, INDUSTRIAL_25, QR_CODE
}
