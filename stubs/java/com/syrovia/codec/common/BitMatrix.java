// Stand-in for the printer maker's copy of a barcode library (com.syrovia.codec): a matrix of
// modules, held in ZXing core's BitMatrix.
package com.syrovia.codec.common;

public final class BitMatrix {

    private final com.google.zxing.common.BitMatrix bits;

    public BitMatrix(int width, int height) {
        bits = new com.google.zxing.common.BitMatrix(width, height);
    }

    public int getWidth() {
        return bits.getWidth();
    }

    public int getHeight() {
        return bits.getHeight();
    }

    public boolean get(int x, int y) {
        return bits.get(x, y);
    }

    public void setRegion(int left, int top, int width, int height) {
        bits.setRegion(left, top, width, height);
    }
}
