package com.brabevia.kmlib.kmprintSync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brabevia.kmlib.kmcommon.bluetooth.ReadPackageAsync;
import com.brabevia.kmlib.kmcommon.bluetooth.SocketWriter;
import com.brabevia.kmlib.kmcommon.bluetooth.T20Package;
import com.brabevia.kmlib.kmcommon.common.KMTask;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmprintAsync.DataPackage;
import com.brabevia.kmlib.kmprinter.IKMPrinterCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One Bluetooth serial (SPP) connection to a printer, shared by the T20 link (PrinterInstance) and
 * the T10 link (KMPrintSync): the socket, a writer, and a reader that keeps the printer's replies
 * so a sender can wait for the one it expects.
 */
class BluetoothLink {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** How long a query or a page waits for the printer's reply. */
    static final long REPLY_TIMEOUT_MS = 3000;

    interface Listener {
        void onReply(DataPackage pack);

        /** The printer closed the link or it broke. */
        void onLost();
    }

    private final Listener mListener;
    private volatile BluetoothSocket mSocket;
    private volatile SocketWriter mWriter;
    private volatile ReadPackageAsync mReader;
    private final List<DataPackage> mReplies = new ArrayList<>();

    BluetoothLink(Listener listener) {
        mListener = listener;
    }

    /** Records a device's new connection state and tells the callback. */
    static void reportConnStatus(PrinterDevice device, IKMPrinterCallback callback, PrinterConnStatus status) {
        if (device != null)
            device.setConnStatus(status);
        if (callback != null)
            callback.onConnStateChange(device, status, "");
    }

    /** Connects to the device at that address; up to 3 attempts, 200 ms apart. */
    boolean open(String address, boolean t20) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null || !adapter.isEnabled())
            return false;
        close();
        for (int times = 0; times < 3; times++) {
            if (times > 0)
                KMTask.Sleep(200);
            BluetoothSocket socket = null;
            try {
                if (adapter.isDiscovering())
                    adapter.cancelDiscovery();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                attach(socket, t20);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
        return false;
    }

    private void attach(BluetoothSocket socket, boolean t20) throws IOException {
        synchronized (mReplies) {
            mReplies.clear();
        }
        mWriter = t20 ? new T20Package(socket.getOutputStream()) : new SocketWriter(socket.getOutputStream());
        mReader = new ReadPackageAsync(socket.getInputStream()) {
            @Override
            protected void onReadCommand(String cmd) {
                Log.w("text from printer: " + cmd);
            }

            @Override
            protected void onReadPackage(DataPackage pack) {
                // the listener sees a reply before a waiting sender wakes up
                mListener.onReply(pack);
                synchronized (mReplies) {
                    mReplies.add(pack);
                    mReplies.notifyAll();
                }
            }

            @Override
            protected void onReadStopped(boolean stoppedByHost) {
                if (!stoppedByHost && mSocket != null) {
                    close();
                    mListener.onLost();
                }
            }
        };
        mSocket = socket;
        mReader.start();
    }

    boolean isOpen() {
        return mSocket != null;
    }

    boolean write(byte[] data) {
        SocketWriter writer = mWriter;
        if (mSocket == null || writer == null || !writer.write(data))
            return false;
        writer.flush();
        return true;
    }

    /** Marks the replies received so far; await looks only at later ones. */
    int mark() {
        synchronized (mReplies) {
            return mReplies.size();
        }
    }

    /**
     * Waits for the first reply after the mark whose command is one of cmds.
     *
     * @return the reply, or null when none came within REPLY_TIMEOUT_MS or the link closed
     */
    DataPackage await(int mark, byte... cmds) {
        long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        synchronized (mReplies) {
            int next = mark;
            while (true) {
                for (; next < mReplies.size(); next++) {
                    DataPackage pack = mReplies.get(next);
                    for (byte cmd : cmds) {
                        if (pack.mCMD == cmd)
                            return pack;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0 || mSocket == null)
                    return null;
                try {
                    mReplies.wait(Math.min(left, 100));
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    void close() {
        ReadPackageAsync reader = mReader;
        SocketWriter writer = mWriter;
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mReader = null;
        mWriter = null;
        if (reader != null)
            reader.stop();
        if (writer != null)
            writer.close();
        closeQuietly(socket);
        synchronized (mReplies) {
            mReplies.notifyAll();
        }
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException ignored) {
        }
    }
}
