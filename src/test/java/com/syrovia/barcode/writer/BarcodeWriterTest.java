/*
 * Checks the writers' module output. Code128 text gives a single row whose bitmap pixels mirror
 * the modules. EAN-13 completes a missing check digit and falls back to Code128 for input it
 * cannot encode. QR tests cover its default size and the MARGIN, QRCODE_VERSION and
 * ERROR_CORRECTION hints. A text too long for a forced version must yield no matrix.
 */
package com.syrovia.barcode.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrovia.codec.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BarcodeWriterTest {

    @Test
    public void code128TextBecomesOneRowOfModulesAndABitmap() {
        // The 300 by 80 requested here does not set the matrix width: the symbols alone fix it at
        // 68.
        EncodeResult r = new MultiFormatWriter2().encode("ABC", 300, 80);
        // start + 3 symbols + check (11 modules each) + stop (13)
        assertEquals(68, r.matrix.getWidth());
        assertEquals(1, r.matrix.getHeight());
        Bitmap bm = BaseWriter.toBitmap(r.matrix);
        assertEquals(68, bm.getWidth());
        // Every pixel of the bitmap row must be black exactly where the module is set, so toBitmap
        // maps one module to one pixel across.
        for (int x = 0; x < 68; x++) {
            assertEquals(r.matrix.get(x, 0) ? Color.BLACK : Color.WHITE, bm.getPixel(x, 0));
        }
        assertEquals(Color.BLACK, bm.getPixel(0, 0));
    }

    @Test
    public void ean13GetsItsCheckDigitAnd95Modules() {
        MultiFormatWriter2 w = new MultiFormatWriter2(BarcodeFormat.EAN_13, null);
        // Twelve digits get a check digit appended. All 95 modules match the thirteen-digit form
        // ending in 9, so the computed digit is 9.
        EncodeResult r = w.encode("692012345678", 0, 0);
        assertEquals(95, r.matrix.getWidth());
        EncodeResult full = w.encode("6920123456789", 0, 0);
        for (int x = 0; x < 95; x++) {
            assertEquals(full.matrix.get(x, 0), r.matrix.get(x, 0));
        }
    }

    @Test
    public void badEan13FallsBackToCode128() {
        Map<String, Object> hints = new HashMap<>();
        hints.put("FORMAT", BarcodeFormat.EAN_13);
        // The format can come from the FORMAT hint instead of the constructor. Letters and a dash
        // are no EAN-13 input, so the width must equal a plain Code128 encoding of the same text.
        EncodeResult r = new MultiFormatWriter2(null, hints).encode("AB-12", 0, 0);
        assertEquals(new MultiFormatWriter2().encode("AB-12", 0, 0).matrix.getWidth(), r.matrix.getWidth());
        // a wrong check digit is no EAN-13 either
        r = new MultiFormatWriter2(BarcodeFormat.EAN_13, null).encode("6920123456784", 0, 0);
        assertEquals(new MultiFormatWriter2().encode("6920123456784", 0, 0).matrix.getWidth(), r.matrix.getWidth());
    }

    @Test
    public void qrTextBecomesASquareOfModulesWithMargin() {
        EncodeResult r = new QRCodeWriter2().encode("HELLO", 0, 0);
        // HELLO with no hints gives 21 by 21 modules, the version 1 size, so there is no margin by
        // default.
        assertEquals(21, r.matrix.getWidth());
        assertEquals(21, r.matrix.getHeight());
        // finder pattern corner is dark
        assertEquals(Color.BLACK, BaseWriter.toBitmap(r.matrix).getPixel(0, 0));

        Map<String, Object> hints = new HashMap<>();
        hints.put("MARGIN", 2);
        // Version 5 is 4 × 5 + 17 = 37 modules a side, and a margin of 2 adds two on each side,
        // giving 41. Even the empty text is drawn at the forced version.
        hints.put("QRCODE_VERSION", 5);
        hints.put("ERROR_CORRECTION", 3);
        r = new QRCodeWriter2(hints).encode("", 0, 0);
        assertEquals(37 + 4, r.matrix.getWidth());
        // (1,1) lies in the margin and stays light, while (2,2) is the top-left corner of the
        // finder pattern and is dark.
        assertEquals(false, r.matrix.get(1, 1));
        assertEquals(true, r.matrix.get(2, 2));
    }

    @Test
    public void textTooLongForTheVersionGivesNoMatrix() {
        Map<String, Object> hints = new HashMap<>();
        hints.put("QRCODE_VERSION", 1);
        // A text that does not fit the forced version gives a result whose matrix is null, not an
        // exception.
        assertNull(new QRCodeWriter2(hints).encode("this text does not fit in a version 1 code", 0, 0).matrix);
    }
}
