// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): encoding hints.
package com.syrovia.codec;

public enum EncodeHintType {
    /** Quiet zone, in modules. */
    MARGIN,
    /** Character set name of the text. */
    CHARACTER_SET,
    /** QR code version 1..40 (Integer). */
    QRCODE_VERSION,
    /** QR error correction level. */
    ERROR_CORRECTION,
    /** Boolean: split the text into segments of the best mode (numeric, alphanumeric, byte). */
    ENCODING_SEGMENT
}
