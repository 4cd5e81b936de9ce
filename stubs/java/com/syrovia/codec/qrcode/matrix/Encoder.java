// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): QR encoding,
// handed on to ZXing core's QR encoder.
package com.syrovia.codec.qrcode.matrix;

import com.google.zxing.WriterException;
import com.syrovia.codec.EncodeHintType;
import com.syrovia.codec.qrcode.decoder.ErrorCorrectionLevel;
import com.syrovia.qrcode.matrix.ByteMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class Encoder {

    private Encoder() {
    }

    public static QRCode encode(String contents, ErrorCorrectionLevel level, Map<EncodeHintType, Object> hints)
            throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zh = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        // MARGIN and ERROR_CORRECTION hints are dropped here: only the level argument sets error
        // correction, and ZXing's encoder adds no quiet zone.
        if (hints != null) {
            Object v = hints.get(EncodeHintType.CHARACTER_SET);
            if (v != null) zh.put(com.google.zxing.EncodeHintType.CHARACTER_SET, v.toString());
            v = hints.get(EncodeHintType.QRCODE_VERSION);
            if (v != null) zh.put(com.google.zxing.EncodeHintType.QR_VERSION, v.toString());
            if (Boolean.TRUE.equals(hints.get(EncodeHintType.ENCODING_SEGMENT))) {
                zh.put(com.google.zxing.EncodeHintType.QR_COMPACT, "true");
            }
        }
        com.google.zxing.qrcode.encoder.ByteMatrix zm = com.google.zxing.qrcode.encoder.Encoder
                .encode(contents, level.toZXing(), zh).getMatrix();
        ByteMatrix m = new ByteMatrix(zm.getWidth(), zm.getHeight());
        for (int y = 0; y < zm.getHeight(); y++) {
            for (int x = 0; x < zm.getWidth(); x++) {
                m.set(x, y, zm.get(x, y));
            }
        }
        return new QRCode(m);
    }
}
