package com.brabevia.kmlib.kmcommon.bluetooth;

import com.brabevia.kmlib.kmcommon.common.KMLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a connected socket's input stream on its own thread and hands every byte, in order, to
 * onReadData. The thread ends when the stream ends or stop() is called; onReadStopped then runs.
 */
public abstract class SocketReader {
    protected static final KMLog Log = KMLog.getLog("KMBluetooth");

    protected final InputStream mInStream;
    private final byte[] mBuffer;
    private volatile Thread mThread = null;

    public SocketReader(InputStream inStream) {
        this(inStream, 256);
    }

    public SocketReader(InputStream inStream, int singleBufferSize) {
        mInStream = inStream;
        mBuffer = new byte[singleBufferSize > 0 ? singleBufferSize : 256];
    }

    public synchronized void start() {
        if (mThread != null || mInStream == null)
            return;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "SocketReader");
        mThread.setDaemon(true);
        mThread.start();
    }

    public void stop() {
        Thread thread = mThread;
        mThread = null;
        if (thread != null && thread != Thread.currentThread())
            thread.interrupt();
    }

    public boolean isRunning() {
        return mThread != null;
    }

    private void readLoop() {
        try {
            while (mThread == Thread.currentThread()) {
                int count = mInStream.read(mBuffer);
                if (count < 0)
                    break;
                for (int i = 0; i < count && mThread == Thread.currentThread(); i++)
                    onReadData(mBuffer[i]);
            }
        } catch (IOException e) {
            if (mThread == Thread.currentThread())
                Log.e("read: " + e.getMessage());
        }
        boolean stoppedByHost = mThread != Thread.currentThread();
        mThread = null;
        onReadStopped(stoppedByHost);
    }

    protected abstract void onReadData(byte data);

    /**
     * @param stoppedByHost true when stop() ended the reading, false when the stream ended or failed
     */
    protected void onReadStopped(boolean stoppedByHost) {
    }
}
