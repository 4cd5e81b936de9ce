/*
 * Splits an incoming byte stream into messages. Each byte is appended to a 512-byte buffer and
 * parsed as a T20 package, a device package, or a text command ended by NUL, CR or LF; results go
 * to onReadPackage or onReadCommand. mReadUptimeMillis holds the timing state: 0 when idle, a
 * positive deadline while a message is partly received, or the negated end of an ignore window
 * after an error or timeout. Bytes that arrive inside that window are dropped and extend it.
 */
package com.brabevia.kmlib.kmcommon.bluetooth;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMArrays;
import com.brabevia.kmlib.kmcommon.common.KMInteger;
import com.brabevia.kmlib.kmcommon.common.KMString;
import com.brabevia.kmlib.kmprintAsync.DataPackage;

import java.io.InputStream;
import java.io.InvalidObjectException;

public abstract class ReadPackageAsync extends SocketReader {

    /**
     * Holds the message in progress; mPackageBufLen counts its bytes and drops to 0 after each
     * delivery or rejection.
     */
    protected final byte[] mPackageBuffer = new byte[512]; // max 512 bytes
    protected int mPackageBufLen = 0;
    protected long mReadUptimeMillis = 0;

    protected static final long mReadTimeoutMillis = 10 * 1000L;
    protected static final long mReadIgnoreMillis = 1 * 1000L;

    public ReadPackageAsync(InputStream inStream) {
        super(inStream);
    }

    public ReadPackageAsync(InputStream inStream, int singleBufferSize) {
        super(inStream, singleBufferSize);
    }

    @Override
    protected void onReadData(byte data) {
        long uptimeMillis = SystemClock.uptimeMillis();
        if (mReadUptimeMillis != 0) {
            if (mReadUptimeMillis > 0) {
                // Once the deadline passes, the partial message is discarded. A byte within one
                // second after the deadline is dropped and opens an ignore window. Example: with
                // deadline 11000, a byte at 11500 is dropped and the state becomes -12500. A byte
                // at 12200 is dropped again and moves it to -13200. A byte at 13300 is accepted.
                if (uptimeMillis >= mReadUptimeMillis) {
                    if (mPackageBufLen != 0) {
                        Log.e("忽略: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                        mPackageBufLen = 0;
                    }
                    if (uptimeMillis < mReadUptimeMillis + mReadIgnoreMillis) {
                        Log.e("忽略: 0x" + KMInteger.toHexString(data));
                        mReadUptimeMillis = -(uptimeMillis + mReadIgnoreMillis);
                        return;
                    }
                }
            } else {
                // The negated value marks the end of the window; each dropped byte pushes that end
                // to one second after itself.
                if (uptimeMillis < -mReadUptimeMillis) {
                    Log.e("忽略: 0x" + KMInteger.toHexString(data));
                    mReadUptimeMillis = -(uptimeMillis + mReadIgnoreMillis);
                    return;
                }
            }
        }

        if (!appendAndProcessData(data)) {
            // A rejected byte opens an ignore window, so the rest of a broken message is skipped
            // instead of being parsed as new input.
            mReadUptimeMillis = -(uptimeMillis + mReadIgnoreMillis);
            mPackageBufLen = 0;
            return;
        }

        // Because this runs after each accepted byte, the deadline falls ten seconds after the
        // latest byte, not the first.
        if (mPackageBufLen > 0) {
            // max timeout for receiving a complete package
            mReadUptimeMillis = uptimeMillis + mReadTimeoutMillis;
        } else {
            mReadUptimeMillis = 0;
        }
    }

    /**
     * @param data
     * @return Returns true to continue handling, otherwise to notify host an exception has occurred.
     */
    protected boolean appendAndProcessData(byte data) {
        // Checked before appending, so a message that fills all 512 bytes without completing is
        // rejected on the 513th byte.
        if (mPackageBufLen >= mPackageBuffer.length) {
            Log.e("输入包长度溢出!");
            return false;
        }

        mPackageBuffer[mPackageBufLen++] = data;

        // The whole buffer is parsed again after every byte. A null result means the package is
        // not complete yet. A non-null one is delivered and the buffer cleared, and
        // InvalidObjectException rejects the buffer.
        if (mPackageBuffer[0] == DataPackage.T20_LEAD) {
            try {
                DataPackage dataPackage = DataPackage.valueOfT20(mPackageBuffer, 0, mPackageBufLen);
                if (dataPackage != null) {
                    if (Log.vEnabled()) {
                        Log.v("onReadPackage: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                    }
                    onReadPackage(dataPackage);
                    mPackageBufLen = 0;
                }
            } catch (InvalidObjectException e) {
                Log.e("Invalid package: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                return false;
            }

            return true;
        }

        if (mPackageBuffer[0] == DataPackage.DEVICE_LEAD) {
            try {
                DataPackage dataPackage = DataPackage.valueOf(mPackageBuffer, 0, mPackageBufLen);
                if (dataPackage != null) {
                    if (Log.vEnabled()) {
                        Log.v("onReadPackage: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                    }
                    onReadPackage(dataPackage);
                    mPackageBufLen = 0;
                }
            } catch (InvalidObjectException e) {
                Log.e("Invalid package: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                return false;
            }

            return true;
        }

        // Text commands must start with a byte from 0 to 0x7E; bytes are signed, so 0x80 to 0xFF
        // show up here as negative values.
        if (mPackageBuffer[0] < 0 || mPackageBuffer[0] >= 0x7F) {
            Log.e("Invalid leading byte: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
            return false;
        }

        // For "OK\r\n", the CR ends a three-byte buffer that becomes a command. The LF then
        // arrives alone, where the length check skips it and only the buffer is cleared.
        if (data == 0 || data == '\r' || data == '\n') { // maybe c-style string
            if (mPackageBufLen > 1) {
                String read = KMString.createStringWithTailZero(mPackageBuffer, 0, mPackageBufLen);
                if (read == null) {
                    Log.e("Invalid command: " + KMArrays.toString(mPackageBuffer, 0, mPackageBufLen));
                    return false;
                }
                read = read.trim();
                // If trimming leaves nothing, no command is reported.
                if (!TextUtils.isEmpty(read)) {
                    if (Log.vEnabled()) {
                        Log.v("onReadCommand: " + read);
                    }
                    onReadCommand(read);
                }
            }
            mPackageBufLen = 0;
        }

        return true;
    }

    protected abstract void onReadCommand(String cmd);
    protected abstract void onReadPackage(DataPackage pack);
}
