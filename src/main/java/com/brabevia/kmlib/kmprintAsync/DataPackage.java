package com.brabevia.kmlib.kmprintAsync;

import com.brabevia.kmlib.kmcommon.bluetooth.T20Package;

import java.io.InvalidObjectException;
import java.util.Arrays;

/**
 * One reply read from a printer.
 * <p>
 * A T20 reply starts with 0x1E and is parsed by T20Package.T20DataPackage.unpack.
 * <p>
 * Every other reply (the T10 printer's) is framed as: 0xBB, command, data length (one byte), the
 * data, and a check byte that is the XOR of the command, the length and the data bytes. The host
 * sends the same frame with 0xAA first (see {@link #pack}).
 */
public class DataPackage {
    public static final byte HOST_LEAD = (byte) 0xAA;
    public static final byte DEVICE_LEAD = (byte) 0xBB;
    public static final byte T20_LEAD = 0x1E;
    /** lead, command, length and check byte */
    public static final int FRAME_OVERHEAD = 4;

    public final byte mLead;
    public final byte mCMD;
    public final byte[] mData;

    public DataPackage(byte lead, byte cmd, byte[] data) {
        mLead = lead;
        mCMD = cmd;
        mData = data == null ? new byte[0] : data;
    }

    public boolean isT20() {
        return mLead == T20_LEAD;
    }

    /** The first data byte (a status or progress code), or -1 when there is none. */
    public int firstByte() {
        return mData.length > 0 ? mData[0] & 0xFF : -1;
    }

    /**
     * @return the package, or null while the bytes are an incomplete reply
     * @throws InvalidObjectException when the bytes cannot start a T20 reply
     */
    public static DataPackage valueOfT20(byte[] buf, int offset, int length) throws InvalidObjectException {
        if (length < 1 || buf[offset] != T20_LEAD)
            throw new InvalidObjectException("not a T20 reply");
        if (length >= 2 && !isT20Respond(buf[offset + 1]))
            throw new InvalidObjectException("unknown T20 reply " + (buf[offset + 1] & 0xFF));
        T20Package.T20DataPackage pack = T20Package.getPackage(buf, offset, offset + length);
        if (pack == null)
            return null;
        byte[] data = pack.mData == null ? new byte[0] : Arrays.copyOf(pack.mData, pack.mLen);
        return new DataPackage(T20_LEAD, pack.mCMD, data);
    }

    private static boolean isT20Respond(byte rsp) {
        switch (rsp) {
            case (byte) 0xff:
            case T20Package.T20DataPackage.RESPOND_PROGRESS:
            case T20Package.T20DataPackage.RESPOND_STATUS:
            case T20Package.T20DataPackage.RESPOND_BUFFERSIZE:
            case T20Package.T20DataPackage.RESPOND_USBCTRL:
            case T20Package.T20DataPackage.RESPOND_CANCEL:
            case T20Package.T20DataPackage.RESPOND_PRINTERNAME:
            case T20Package.T20DataPackage.RESPOND_RANDOM:
            case T20Package.T20DataPackage.RESPOND_BATTERY:
            case T20Package.T20DataPackage.RESPOND_VERSION:
            case T20Package.T20DataPackage.RESPOND_SPEED:
            case T20Package.T20DataPackage.RESPOND_GAPTYPE:
            case T20Package.T20DataPackage.RESPOND_COMPOSITE:
            case T20Package.T20DataPackage.RESPOND_DENSITY:
            case T20Package.T20DataPackage.RESPOND_ACK:
                return true;
            default:
                return false;
        }
    }

    /**
     * Parses a 0xBB frame.
     *
     * @return the package, or null while the frame is incomplete
     * @throws InvalidObjectException on a wrong lead byte or a wrong check byte
     */
    public static DataPackage valueOf(byte[] buf, int offset, int length) throws InvalidObjectException {
        if (length < 1 || buf[offset] != DEVICE_LEAD)
            throw new InvalidObjectException("not a device frame");
        if (length < 3)
            return null;
        int dataLen = buf[offset + 2] & 0xFF;
        if (length < dataLen + FRAME_OVERHEAD)
            return null;
        if (length > dataLen + FRAME_OVERHEAD)
            throw new InvalidObjectException("frame longer than its length byte");
        if (check(buf, offset + 1, dataLen + 2) != buf[offset + 3 + dataLen])
            throw new InvalidObjectException("check byte mismatch");
        return new DataPackage(DEVICE_LEAD, buf[offset + 1], Arrays.copyOfRange(buf, offset + 3, offset + 3 + dataLen));
    }

    /** This package as a frame: lead, command, length, data, check byte. */
    public byte[] pack() {
        byte[] frame = new byte[mData.length + FRAME_OVERHEAD];
        frame[0] = mLead;
        frame[1] = mCMD;
        frame[2] = (byte) mData.length;
        System.arraycopy(mData, 0, frame, 3, mData.length);
        frame[frame.length - 1] = check(frame, 1, mData.length + 2);
        return frame;
    }

    static byte check(byte[] buf, int offset, int count) {
        byte x = 0;
        for (int i = 0; i < count; i++)
            x ^= buf[offset + i];
        return x;
    }

    @Override
    public String toString() {
        return "DataPackage [lead=" + (mLead & 0xFF) + ", cmd=" + (mCMD & 0xFF) + ", data=" + Arrays.toString(mData) + "]";
    }
}
