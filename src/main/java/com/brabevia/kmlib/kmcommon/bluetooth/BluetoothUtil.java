package com.brabevia.kmlib.kmcommon.bluetooth;

/**
 * Byte-array helpers for the printer packages.
 */
public class BluetoothUtil {

    /** Sets every byte to 0 and returns the same array. */
    public static byte[] clear(byte[] data) {
        if (data != null)
            java.util.Arrays.fill(data, (byte) 0);
        return data;
    }

    /** Copies count bytes from src[srcPos] to dst[dstPos] and returns dst. */
    public static byte[] copy(byte[] src, int srcPos, byte[] dst, int dstPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
        return dst;
    }

    /** Copies count bytes from src[srcPos] to the start of dst and returns dst. */
    public static byte[] copy(byte[] src, int srcPos, byte[] dst, int count) {
        return copy(src, srcPos, dst, 0, count);
    }

    /**
     * A length or value as two bytes, low byte first (the order the print header uses): 300 gives
     * {0x2C, 0x01}. Values outside 0..0xFFFF have no two-byte form and give null.
     */
    public static byte[] len2B(int value) {
        if (value < 0 || value > 0xFFFF)
            return null;
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }
}
