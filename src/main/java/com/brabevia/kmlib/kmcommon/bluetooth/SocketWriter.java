package com.brabevia.kmlib.kmcommon.bluetooth;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a connected socket's output stream. Every call reports failure as false instead of
 * throwing, so callers can treat a broken link like any other refused write.
 */
public class SocketWriter {
    protected final OutputStream mOutStream;

    public SocketWriter(OutputStream out) {
        mOutStream = out;
    }

    public boolean write(byte[] bytes) {
        return bytes != null && write(bytes, 0, bytes.length);
    }

    public synchronized boolean write(byte[] bytes, int offset, int count) {
        if (mOutStream == null || bytes == null)
            return false;
        try {
            mOutStream.write(bytes, offset, count);
            return true;
        } catch (IOException e) {
            SocketReader.Log.e("write: " + e.getMessage());
            return false;
        }
    }

    public synchronized void flush() {
        try {
            if (mOutStream != null)
                mOutStream.flush();
        } catch (IOException e) {
            SocketReader.Log.e("flush: " + e.getMessage());
        }
    }

    public void close() {
        try {
            if (mOutStream != null)
                mOutStream.close();
        } catch (IOException ignored) {
        }
    }
}
