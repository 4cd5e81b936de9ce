/*
 * Connects a TCP socket to the given host and port and exchanges raw bytes over it. open() closes
 * any earlier socket unless the state is still the initial 103. It then connects with a 3000 ms
 * limit and keeps the socket's two streams, which write() and read() use. close() clears all three
 * fields. Each outcome goes through setState(), which posts a new state code to the Handler.
 */
package com.brabevia.kmlib.kmcommon.device;

import android.os.Handler;
import android.util.Log;

import com.brabevia.kmlib.kmcommon.common.Clog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Objects;

public class WiFiPort implements BasePrinterPort {
    private static String TAG = "WifiPrinter";
    private Socket mSocket;
    private String address;
    private int port;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Last code passed to setState(); it starts at 103 and is set to 101, 102 or 103 by open() and
     * close().
     */
    private int mState;

    private Handler mHandler;

    public WiFiPort(String address, int port, Handler handle) {
        this.address = address;
        this.port = port;
        mHandler = handle;
        mState = 103;

    }

    @Override
    public boolean open() {
        Clog.i(TAG, "open do_connect to: " + this.address);
        // A state other than 103 means an earlier open() ran, so its socket and streams are closed
        // first.
        if (this.mState != 103) {
            close();
        }
        boolean success = false;
        // The constructor tries to resolve the host name on the calling thread. An unresolved host
        // makes connect() throw an IOException, which is caught below.
        InetSocketAddress remoteAddr = new InetSocketAddress(this.address, this.port);
        try {
            mSocket = new Socket();
            // setSoTimeout makes a blocking read fail after 3000 ms, while the 3000 passed to
            // connect() limits only the connection attempt.
            mSocket.setSoTimeout(3000);
            mSocket.connect(remoteAddr, 3000);
            // 得到Socket的输出流
            outputStream = mSocket.getOutputStream();
            inputStream = mSocket.getInputStream();
            //连接成功
            success = true;

        } catch (SocketException e) {
            Log.i(TAG, "SocketException");
            //连接失败
            e.printStackTrace();

        } catch (IOException e) {
            Log.i(TAG, "IOException");
            e.printStackTrace();

        } catch (Exception e) {
            Log.i(TAG, "Exception");
            e.printStackTrace();
        }
        // The state is set to 102 before close(), so close() leaves it at 102 instead of 103.
        if (!success) {
            setState(102);
            close();
        } else {
            setState(101);
        }
        return success;
    }

    @Override
    public void close() {
        // The streams close before the socket. If one throws, the remaining closes are skipped,
        // but the fields are still set to null below.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        outputStream = null;
        inputStream = null;
        mSocket = null;

        // A 102 state is kept, so a failed open stays reported after its cleanup.
        if (mState != 102) {
            setState(103);
        }
    }

    @Override
    public int write(byte[] buffer) {
        // Returns buffer.length on success, -3 when not open, -1 on an IOException and -2 on any
        // other exception, such as a null buffer.
        int ret = -3;
        try {
            if (outputStream != null) {
                outputStream.write(buffer);
                // flush() pushes the bytes out before the length is reported as sent.
                outputStream.flush();
            } else {
                return -3;
            }
            ret = buffer.length;

        } catch (IOException e) {
            e.printStackTrace();
            ret = -1;
        } catch (Exception e) {
            e.printStackTrace();
            ret = -2;
        }
        return ret;
    }

    @Override
    public boolean connected() {
        return false;
    }

    @Override
    public int read(byte[] buffer) {
        // A null buffer throws here, outside the try, so the caller gets the exception instead of
        // -1.
        Objects.requireNonNull(buffer, "buffer is null!");

        int length = -1;
        try {
            if (inputStream != null) {
                // Reads only what is already buffered and never waits. Returns the bytes read, 0
                // when nothing is pending and -1 when not open or on error.
                length = inputStream.available();
                // At most buffer.length bytes are taken. Any remaining bytes stay queued for the
                // next call.
                if (length > 0) {
                    length = inputStream.read(buffer);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            length = -1;
        } catch (Exception e) {
            e.printStackTrace();
            length = -1;
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int timeout) {
        return 0;
    }

    private synchronized void setState(int state) {
        Clog.i(TAG, "setState() " + mState + " -> " + state);
        if (mState != state) {
            this.mState = state;
            // Give the new state to the Handler so the UI Activity can update
            if (null != mHandler) {
                mHandler.obtainMessage(state).sendToTarget();
            }
        }

    }

    /**
     * Sends one urgent byte and treats any exception as a closed peer. A null mSocket also throws
     * here, so the result is true before open() succeeds.
     */
    public Boolean isServerClose() {
        try {
            mSocket.sendUrgentData(0xFF);
            return false;
        } catch (Exception se) {
            return true;
        }
    }

    @Override
    public boolean open(String s, int i) {
        return false;
    }
}
