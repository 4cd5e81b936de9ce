/*
 * Connects to, prints on and tracks one Bluetooth label printer at a time. A T10 device goes
 * through KMPrintSync and any other type through the shared PrinterInstance. do_init must run
 * first to store the context and the host callback. Link events pass through mLinkCallback, which
 * updates mConnStatus before forwarding them. Every status change goes through setConnStatus,
 * which wakes threads blocked in do_waitPrinterConnStatus. Printing needs Connected, moves to
 * Printing for the job and back afterwards.
 */
package com.brabevia.kmlib.kmprintAsync;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.brabevia.kmlib.kmapi.IKMDrawBase;
import com.brabevia.kmlib.kmcommon.bluetooth.BluetoothUtils;
import com.brabevia.kmlib.kmcommon.bluetooth.T20Package.T20DataPackage;
import com.brabevia.kmlib.kmcommon.common.KMBitmap;
import com.brabevia.kmlib.kmcommon.device.KMPrinterInfo;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.SupportedPrinters;
import com.brabevia.kmlib.kmcommon.helper.PrintParamName;
import com.brabevia.kmlib.kmcommon.helper.PrintResult;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterType;
import com.brabevia.kmlib.kmprintSync.KMPrintSync;
import com.brabevia.kmlib.kmprintSync.PrinterInstance;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;

import java.util.List;

/**
 * IKMPrinterAsync over the two printer links: a T20 printer through PrinterInstance, a T10
 * printer through KMPrintSync. Both print at 203 dpi (8 dots a millimetre).
 */
public class KMPrinterAsync implements IKMPrinterAsync {
    /**
     * Used only for the KMPrinterInfo made on each connect; bitmap sizes are turned into
     * millimetres by dividing by 8.
     */
    public static final int PRINTER_DPI = 203;

    private Context mContext;
    private KMSimpleCallback mCallback;
    private volatile PrinterDevice mDevice = null;
    /**
     * Set whenever a T10 connect is tried and cleared by do_disconnect; while it is non-null,
     * do_print and do_refresh use it instead of the T20 link.
     */
    private volatile KMPrintSync mT10 = null;
    private volatile KMPrinterInfo mPrinterInfo = null;
    private volatile PrinterConnStatus mConnStatus = PrinterConnStatus.Disconnected;
    /**
     * Monitor for every write of mConnStatus and every wait on it, so a waiter cannot miss a
     * change between its check and its wait.
     */
    private final Object mStatusLock = new Object();

    /** Passes every event on to the host's callback and follows the connection state. */
    private final KMSimpleCallback mLinkCallback = new KMSimpleCallback() {
        @Override
        public void onConnStateChange(PrinterDevice device, PrinterConnStatus connStatus, Object param) {
            // Updating first means a host callback that reads getPrinterConnStatus already sees
            // the new state.
            setConnStatus(connStatus);
            if (mCallback != null)
                mCallback.onConnStateChange(device, connStatus, param);
        }

        @Override
        public void onPrinterStateChange(PrinterDevice device, PrinterStatus printState, Object param) {
            if (mCallback != null)
                mCallback.onPrinterStateChange(device, printState, param);
        }

        @Override
        public void onPrinterRespond(PrinterDevice device, com.brabevia.kmlib.kmcommon.helper.PrinterRespond respond, Object param) {
            if (mCallback != null)
                mCallback.onPrinterRespond(device, respond, param);
        }

        @Override
        public void onPrintProgress(PrinterDevice device, Bitmap bitmap, com.brabevia.kmlib.kmcommon.helper.PrintProgress progress, Object param) {
            if (mCallback != null)
                mCallback.onPrintProgress(device, bitmap, progress, param);
        }
    };

    @Override
    public void do_init(Context context, KMSimpleCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public boolean do_connectSync(PrinterDevice device) {
        if (device == null || device.getAddr() == null)
            return false;
        // Only a nameless device is swapped for the paired record whose address matches, ignoring
        // case; a named device is used as given.
        if (device.getName() == null && findPairedByAddress(device.getAddr()) != null)
            device = findPairedByAddress(device.getAddr());   // its name tells the model
        // Any earlier link is closed and Disconnected is set before the new attempt, so a waiter
        // may briefly see Disconnected after do_connect set Connecting.
        do_disconnect();
        mDevice = device;
        mPrinterInfo = new KMPrinterInfo(device.getName(), PRINTER_DPI);
        boolean opened;
        if (device.checkType() == PrinterType.T10) {
            mT10 = new KMPrintSync(mContext, new SupportedPrinters(mContext), mLinkCallback);
            // IsOK here means the socket opened and the printer answered the status query as
            // ready.
            opened = mT10.openPrinter(device.getName(), device.getAddr()) == PrintResult.IsOK;
        } else {
            // getBluetoothInstance replaces the shared instance, closing any earlier T20 link
            // first.
            opened = PrinterInstance.getBluetoothInstance(device, mContext, mLinkCallback).openConnection();
        }
        // mDevice is kept on failure, so do_reconnect can retry the same printer.
        if (!opened)
            mPrinterInfo = null;
        return opened;
    }

    @Override
    public boolean do_connectSync(String deviceName) {
        return do_connectSync(findPaired(deviceName));
    }

    @Override
    public boolean do_connect(final PrinterDevice device) {
        // Unlike the sync form, an address that is not paired returns false without trying; true
        // only means the attempt started.
        if (device == null || findPairedByAddress(device.getAddr()) == null)
            return false;
        setConnStatus(PrinterConnStatus.Connecting);
        // The result reaches the host through the callback and do_waitPrinterConnStatus; a failed
        // attempt forces Disconnected so the state does not stay at Connecting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!do_connectSync(device))
                    setConnStatus(PrinterConnStatus.Disconnected);
            }
        }, "KMPrinterConnect").start();
        return true;
    }

    @Override
    public boolean do_connect(String deviceName) {
        return do_connect(findPaired(deviceName));
    }

    /** The paired printer with that name (ignoring case), or null. */
    private static PrinterDevice findPaired(String deviceName) {
        // A null or empty name gives null, which makes both connect forms return false.
        if (TextUtils.isEmpty(deviceName))
            return null;
        for (PrinterDevice pd : BluetoothUtils.getAllPrinters()) {
            if (deviceName.equalsIgnoreCase(pd.getName()))
                return pd;
        }
        return null;
    }

    /**
     * A null address matches nothing, because equalsIgnoreCase(null) is false.
     */
    private static PrinterDevice findPairedByAddress(String address) {
        for (PrinterDevice pd : BluetoothUtils.getAllPrinters()) {
            if (pd.getAddr() != null && pd.getAddr().equalsIgnoreCase(address))
                return pd;
        }
        return null;
    }

    @Override
    public boolean do_reconnect() {
        // After do_quit mDevice is null, so this returns false until the next connect.
        return do_connect(mDevice);
    }

    @Override
    public boolean do_reconnectSync() {
        return do_connectSync(mDevice);
    }

    @Override
    public void do_disconnect() {
        KMPrintSync t10 = mT10;
        mT10 = null;
        if (t10 != null)
            t10.closePrinter();
        // The shared instance is freed only when its device is this same object, so a link opened
        // for another device is left alone.
        PrinterInstance t20 = PrinterInstance.getInstance();
        if (t20 != null && t20.getDevice() == mDevice)
            PrinterInstance.freeInstance();
        setConnStatus(PrinterConnStatus.Disconnected);
    }

    @Override
    public void do_quit() {
        do_disconnect();
        mDevice = null;
        mPrinterInfo = null;
    }

    @Override
    public void do_cancel() {
        // The cancel command goes only over an open T20 link to this device; with a T10 link
        // nothing is sent.
        PrinterInstance t20 = currentT20();
        if (t20 != null)
            t20.sendBytesData(T20DataPackage.CMD_CANCEL_PRINT);
    }

    @Override
    public boolean do_refresh() {
        // Only Connected qualifies: Connecting or Printing return false without querying.
        if (mConnStatus != PrinterConnStatus.Connected)
            return false;
        KMPrintSync t10 = mT10;
        if (t10 != null)
            return t10.queryStatus() == PrintResult.IsOK;
        PrinterInstance t20 = currentT20();
        return t20 != null && t20.chkPrinterStatus() == PrinterStatus.IsOK;
    }

    private PrinterInstance currentT20() {
        PrinterInstance t20 = PrinterInstance.getInstance();
        return t20 != null && t20.getDevice() == mDevice && t20.isPrinterOpen() ? t20 : null;
    }

    @Override
    public boolean do_waitPrinterConnStatus(PrinterConnStatus comingStatus, int timeout_millisec) {
        // The deadline is fixed once, and each wakeup to a different state waits only for the time
        // left: with 3000 ms and a change at 1000 ms, the next wait is about 2000 ms. An interrupt
        // or a zero timeout returns false unless the state already matches.
        long deadline = System.currentTimeMillis() + timeout_millisec;
        synchronized (mStatusLock) {
            while (mConnStatus != comingStatus) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    return false;
                try {
                    mStatusLock.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Params: PRINT_COPIES (default 1) and PRINT_DIRECTION (0, 90, 180, 270 or 1 to 3 for the
     * quarter turns). The bitmap is left as it is.
     */
    @Override
    public boolean do_print(Bitmap bitmap, Bundle printParams) {
        if (bitmap == null || bitmap.isRecycled() || mConnStatus != PrinterConnStatus.Connected)
            return false;
        // Copies below 1 become 1, so 0 prints once and 3 runs three jobs.
        int copies = printParams == null ? 1 : Math.max(1, printParams.getInt(PrintParamName.PRINT_COPIES, 1));
        int direction = printParams == null ? 0 : printParams.getInt(PrintParamName.PRINT_DIRECTION, 0);
        Bitmap page = KMBitmap.bmpRotate(bitmap, direction);
        setConnStatus(PrinterConnStatus.Printing);
        boolean ok = true;
        for (int i = 1; ok && i <= copies; i++) {
            KMPrintSync t10 = mT10;
            if (t10 != null) {
                // startJob gets the exact size in millimetres (384 dots wide is 48.0), but
                // drawBitmap takes whole millimetres. A width that is not a multiple of 8, such as
                // 390, is therefore drawn at 384 dots.
                ok = t10.startJob(page.getWidth() / 8f, page.getHeight() / 8f, 0, 0) == PrintResult.IsOK
                        && t10.drawBitmap(page, 0, 0, page.getWidth() / 8, page.getHeight() / 8) == PrintResult.IsOK
                        && t10.commitJob() == PrintResult.Success;
            } else {
                // The T20 link is looked up again for each copy, so a dropped link ends the loop
                // with false; the copy number i becomes the page index.
                PrinterInstance t20 = currentT20();
                // the link recycles what it sent, so it gets a copy
                ok = t20 != null && t20.printPage(page.copy(Bitmap.Config.ARGB_8888, false), i);
            }
        }
        // Connected is restored only if still Printing; a link lost during the job leaves
        // Disconnected in place.
        if (mConnStatus == PrinterConnStatus.Printing)
            setConnStatus(PrinterConnStatus.Connected);
        return ok;
    }

    @Override
    public boolean do_print(IKMDrawBase draw, Bundle printParams) {
        // Every page gets the same params, so copies apply per page; the first failure stops the
        // run, and earlier pages stay printed.
        List<Bitmap> pages = draw == null ? null : draw.getJobPages();
        if (pages == null || pages.isEmpty())
            return false;
        for (Bitmap page : pages) {
            if (!do_print(page, printParams))
                return false;
        }
        return true;
    }

    @Override
    public KMPrinterInfo getPrinterInfo() {
        return mPrinterInfo;
    }

    @Override
    public PrinterConnStatus getPrinterConnStatus() {
        return mConnStatus;
    }

    @Override
    public String getPrinterName() {
        PrinterDevice device = mDevice;
        // Gives an empty string, never null, when there is no device or name.
        return device == null || device.getName() == null ? "" : device.getName();
    }

    private void setConnStatus(PrinterConnStatus status) {
        synchronized (mStatusLock) {
            mConnStatus = status;
            // All waiters wake, and each re-checks its own target state.
            mStatusLock.notifyAll();
        }
    }
}
