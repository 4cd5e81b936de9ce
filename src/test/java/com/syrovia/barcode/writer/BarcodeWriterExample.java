/*
 * Encodes four sample texts with the Code128, EAN-13 and QR writers and prints each result. For
 * each one it prints the size of the module grid and of the bitmap made from it, then draws the
 * grid as rows of '#' and spaces. run builds each writer and hands its EncodeResult to show, which
 * reads the matrix, converts it with BaseWriter.toBitmap and prints one text line per module row.
 */
package com.syrovia.barcode.writer;

import android.graphics.Bitmap;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.codec.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** What a host app does with the barcode writer: encode texts, print the modules and bitmap sizes. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeWriterExample {

    @Test
    public void run() {
        show("Code128 \"ABC-123\"", new MultiFormatWriter2().encode("ABC-123", 0, 0));
        show("EAN-13 \"692012345678\"", new MultiFormatWriter2(BarcodeFormat.EAN_13, null).encode("692012345678", 0, 0));
        // The text is not all digits, so this EAN-13 writer prints the Code128 encoding of it.
        show("EAN-13 \"not digits\" (falls back to Code128)",
                new MultiFormatWriter2(BarcodeFormat.EAN_13, null).encode("not digits", 0, 0));
        Map<String, Object> hints = new HashMap<>();
        // With MARGIN 1, the QR symbol gets a light border one module wide on each side.
        hints.put("MARGIN", 1);
        show("QR \"https://example.com/label/42\"", new QRCodeWriter2(hints).encode("https://example.com/label/42", 0, 0));
    }

    private static void show(String title, EncodeResult r) {
        BitMatrix m = r.matrix;
        Bitmap bm = BaseWriter.toBitmap(m);
        System.out.println(title + ": " + m.getWidth() + " x " + m.getHeight() + " modules, bitmap "
                + bm.getWidth() + " x " + bm.getHeight());
        // Each matrix row becomes one printed line. A Code128 result has height 1, so it prints as
        // a single line of bars.
        for (int y = 0; y < m.getHeight(); y++) {
            StringBuilder sb = new StringBuilder();
            for (int x = 0; x < m.getWidth(); x++) sb.append(m.get(x, y) ? '#' : ' ');
            System.out.println(sb);
        }
    }
}
