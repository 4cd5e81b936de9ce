/*
 * Opens a bulk USB link to a device through Android's UsbManager and moves raw bytes over it.
 * open() first releases any earlier link unless the state is still the initial 103. connect() then
 * checks permission, takes the bulk IN and OUT endpoints of interface 0, opens the device and
 * claims that interface. write() and read() share the connection field and return -1 until
 * connect() succeeds, so open() must come first. Every state change goes through setState(), which
 * posts the new code to the Handler.
 */
package com.brabevia.kmlib.kmcommon.device;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.brabevia.kmlib.kmcommon.common.Clog;

public class USBPort implements BasePrinterPort {
    private static final String TAG = "USBPrinter";

    private final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    private Context mContext;

    private UsbManager mUsbManager;
    private UsbDevice mUsbDevice;
    private UsbInterface usbInterface;
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private boolean isOldUSB;

    private Handler mHandler;
    /**
     * Last code passed to setState(); it starts at 103 and is set to 101, 102 or 103 by open(),
     * connect() and close().
     */
    private int mState;


    public USBPort(Context context, UsbDevice usbDevice, Handler handle) {
        mContext = context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mUsbDevice = usbDevice;
        mHandler = handle;
        mState = 103;
    }


    @Override
    public boolean open() {
        Clog.d(TAG, "do_connect to: " + mUsbDevice.getDeviceName());
        boolean success = false;
        // Any state other than the initial 103 may mean an earlier connection is still held, so it
        // is released before connecting again.
        if (mState != 103) {
            close();
        }
        // isUsbPrinter() as written accepts any device, so connect() runs on each call.
        if (isUsbPrinter(mUsbDevice)) {
            success = connect();
        } else {
            setState(102);
        }
        return success;

    }

    @Override
    public boolean open(String address,int port) {
        return false;
    }

    private boolean connect() {
        boolean claimed = false;
        // Without permission nothing is opened, claimed stays false and the failure branch below
        // runs.
        if (mUsbManager.hasPermission(mUsbDevice)) {
            int vid = mUsbDevice.getVendorId();
            int pid = mUsbDevice.getProductId();
            if (vid == 1659 && pid == 8965) {
                isOldUSB = true;
            } else {
                isOldUSB = false;
            }

            try {

                // Only the first interface is searched; an exception here or while opening is
                // caught and leaves claimed false.
                usbInterface = mUsbDevice.getInterface(0);
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = usbInterface.getEndpoint(i);
                    // Only bulk endpoints are kept. If two share a direction, the later one wins,
                    // and a direction with none keeps whatever the field held before.
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = ep;
                        } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = ep;
                        }
                    }
                }

                connection = mUsbManager.openDevice(mUsbDevice);
                if (connection != null) {
                    // Passing true as force lets the claim detach a kernel driver already bound to
                    // the interface.
                    claimed = connection.claimInterface(usbInterface, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without permission, a device or the interface there is no link: 102, and false.
        if (!claimed) {
            setState(102);
            // setState(102) runs before close(), so close() keeps the state at 102 instead of
            // moving it to 103.
            close();
            return false;
        }
        setState(101);
        return true;
    }


    @Override
    public boolean connected() {
        return false;
    }

    @Override
    public void close() {
        Clog.i(TAG, "close()");
        try {
            // connection is null after a failed open or an earlier close(), so a repeated call
            // only updates the state.
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
            // A 102 state is kept, so a failed connect stays reported after its cleanup.
            if (mState != 102) {
                setState(103);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int write(byte[] buffer) {
        // -1 is returned unchanged when there is no connection or when the transfer throws.
        int ret = -1;
        if (connection == null) {
            return ret;
        }
        try {
            // The count sent, or a negative value on failure or timeout.
            ret = connection.bulkTransfer(outEndpoint, buffer, buffer.length, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int read(byte[] buffer) {
        int ret = -1;
        if (connection == null) {
            return ret;
        }
        // Blocks for up to 3000 ms and returns the byte count, or a negative value on timeout or
        // error. Unlike write(), an exception here reaches the caller.
        ret = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 3000);
        Clog.w(TAG, "read length:" + ret);
        return ret;
    }

    @Override
    public int read(byte[] buffer, int timeout) {
        return 0;
    }


    /**
     * Only logs the ids and name; the result is true for every device.
     */
    public static boolean isUsbPrinter(UsbDevice usbDevice) {
        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();
        Clog.i(TAG, "device name: " + usbDevice.getDeviceName());
        Clog.i(TAG, "-----------------------------------vid:" + vid + "---------------------------------- pid:" + pid);
        return true;
    }

    /**
     * Set the current state of the connection
     *
     * @param state An integer defining the current connection state
     */
    private synchronized void setState(int state) {
        Clog.i(TAG, "setState() " + mState + " -> " + state);
        // A repeated code is not posted again, so the Handler sees each change once, with the code
        // as the message's what value.
        if (mState != state) {
            mState = state;
            // Give the new state to the Handler so the UI Activity can update
            if (null != mHandler) {
                mHandler.obtainMessage(state).sendToTarget();
            }
        }

    }
}
