// Stand-in for the printer maker's copy of a barcode library: the 2 of 5 family. Interleaved 2 of 5
// and ITF-14 by ZXing core; Matrix 2 of 5 (also used for the China Post code) and Industrial 2 of 5
// written here, narrow 1 module, wide 3.
package com.syrovia.codec.oned;

import com.syrovia.codec.BarcodeFormat;
import com.syrovia.common.BarcodeContent;

import java.util.ArrayList;
import java.util.List;

public class ITFWriter extends OneDimensionalCodeWriter.ZXingWriter {
    public ITFWriter() {
        this(BarcodeFormat.ITF);
    }

    ITFWriter(BarcodeFormat format) {
        super(format, new com.google.zxing.oned.ITFWriter());
    }

    /** ITF-14: 13 digits get their check digit. */
    public static class ITF14Writer extends ITFWriter {
        public ITF14Writer() {
            super(BarcodeFormat.ITF_14);
        }

        @Override
        public BarcodeContent toContent(String contents) {
            return super.toContent(withCheckDigit(contents, 13));
        }
    }

    // wide (1) or narrow (0) elements of each digit
    static final String[] PATTERNS = {"00110", "10001", "01001", "11000", "00101",
            "10100", "01100", "00011", "10010", "01010"};

    /** Writes elements alternating bar and space, starting with a bar; '1' is wide. */
    static void append(List<Boolean> out, String elements, boolean bar) {
        for (char c : elements.toCharArray()) {
            for (int i = c == '1' ? 3 : 1; i > 0; i--) out.add(bar);
            bar = !bar;
        }
    }

    static boolean[] toArray(List<Boolean> list) {
        boolean[] r = new boolean[list.size()];
        for (int i = 0; i < r.length; i++) r[i] = list.get(i);
        return r;
    }

    static void checkDigits(String contents) {
        if (contents == null || !contents.matches("[0-9]+")) {
            throw new IllegalArgumentException("Input should only contain digits 0-9");
        }
    }

    /** Matrix 2 of 5: each digit is 3 bars and 2 spaces, then a narrow space. */
    public static class Matrix25Writer extends OneDimensionalCodeWriter {
        public Matrix25Writer() {
            this(BarcodeFormat.MATRIX_25);
        }

        Matrix25Writer(BarcodeFormat format) {
            super(format);
        }

        @Override
        public boolean[] encode(String contents) {
            checkDigits(contents);
            List<Boolean> out = new ArrayList<>();
            append(out, "100000", true);
            for (char c : contents.toCharArray()) append(out, PATTERNS[c - '0'] + "0", true);
            append(out, "10000", true);
            return toArray(out);
        }
    }

    public static class ChinaPostWriter extends Matrix25Writer {
        public ChinaPostWriter() {
            super(BarcodeFormat.CHINA_POST);
        }
    }

    /** Industrial 2 of 5: the digit is in the 5 bars only, each followed by a narrow space. */
    public static class Industrial25Writer extends OneDimensionalCodeWriter {
        public Industrial25Writer() {
            super(BarcodeFormat.INDUSTRIAL_25);
        }

        @Override
        public boolean[] encode(String contents) {
            checkDigits(contents);
            List<Boolean> out = new ArrayList<>();
            append(out, "101000", true);
            for (char c : contents.toCharArray()) {
                for (char e : PATTERNS[c - '0'].toCharArray()) append(out, e + "0", true);
            }
            append(out, "10001", true);
            return toArray(out);
        }
    }
}
