package com.brabevia.kmlib.kmprintSync;

import android.content.Context;
import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.bluetooth.T20Package.T20DataPackage;
import com.brabevia.kmlib.kmcommon.bluetooth.TaskDataT20;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrintProgress;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterRespond;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintAsync.DataPackage;
import com.brabevia.kmlib.kmprinter.IKMPrinterCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * The link to a T20 printer, one at a time (getInstance). Pages go out in the T20 raster format
 * that TaskDataT20 builds (header 0x17, rows 0x16/0x15, end 0x0C). The printer answers a status
 * query (T20DataPackage.CMD_DEVICE_STATUS) with a status reply and every printed page with a
 * progress reply; these reach the callback as onPrinterStateChange and as onPrintProgress with the
 * page's index (an Integer). A query or page left unanswered gives onPrinterStateChange with
 * PrinterStatus.NoRespond.
 */
public class PrinterInstance implements BluetoothLink.Listener {
    private static PrinterInstance sInstance = null;

    private final PrinterDevice mDevice;
    private final Context mContext;
    private final IKMPrinterCallback mCallback;
    private final BluetoothLink mLink = new BluetoothLink(this);
    private final LinkedList<Integer> mPendingPages = new LinkedList<>();
    private volatile PrinterStatus mStatus = PrinterStatus.Disconnected;

    private PrinterInstance(PrinterDevice device, Context context, IKMPrinterCallback callback) {
        mDevice = device;
        mContext = context;
        mCallback = callback;
    }

    public static synchronized PrinterInstance getInstance() {
        return sInstance;
    }

    /** Makes the link to that printer the current instance; an earlier one is closed first. */
    public static synchronized PrinterInstance getBluetoothInstance(PrinterDevice device, Context context, IKMPrinterCallback callback) {
        if (sInstance != null)
            sInstance.closeConnection();
        sInstance = new PrinterInstance(device, context, callback);
        return sInstance;
    }

    public static synchronized void freeInstance() {
        if (sInstance != null)
            sInstance.closeConnection();
        sInstance = null;
    }

    public PrinterDevice getDevice() {
        return mDevice;
    }

    public PrinterStatus getPrinterStatus() {
        return mStatus;
    }

    public boolean openConnection() {
        if (mLink.isOpen())
            return true;
        if (mDevice == null)
            return false;
        setConnStatus(PrinterConnStatus.Connecting);
        if (!mLink.open(mDevice.getAddr(), true)) {
            setConnStatus(PrinterConnStatus.Disconnected);
            return false;
        }
        mStatus = PrinterStatus.Connected;
        setConnStatus(PrinterConnStatus.Connected);
        return true;
    }

    public void closeConnection() {
        if (!mLink.isOpen())
            return;
        mLink.close();
        synchronized (mPendingPages) {
            mPendingPages.clear();
        }
        mStatus = PrinterStatus.Disconnected;
        setConnStatus(PrinterConnStatus.Disconnected);
    }

    public boolean isPrinterOpen() {
        return mLink.isOpen();
    }

    public boolean sendBytesData(byte[] data) {
        return data != null && mLink.write(data);
    }

    /** Sends the rows one by one, in order. */
    public boolean sendBytesDataBLE(List<byte[]> rows) {
        if (rows == null)
            return false;
        for (byte[] row : rows) {
            if (!mLink.write(row))
                return false;
        }
        return true;
    }

    /**
     * Sends one page without waiting; its progress reply calls onPrintProgress with pageIndex.
     * The bitmap is recycled once sent.
     *
     * @param widthBytes the page width in bytes (8 dots each)
     * @param height8 the page height in 8-dot units
     * @param totalPages the number of pages in the whole run
     * @param pageIndex the page's 1-based position in the run
     */
    public void printT20Label(Bitmap bitmap, int widthBytes, int height8, int totalPages, int pageIndex) {
        synchronized (mPendingPages) {
            mPendingPages.add(pageIndex);
        }
        TaskDataT20.printT20Label(bitmap, widthBytes, height8, 0, 1);
    }

    /** Sends one page and waits for it: true once it is printed, false on an error or no answer. */
    public boolean printPage(Bitmap bitmap, int pageIndex) {
        if (!isPrinterOpen())
            return false;
        int mark = mLink.mark();
        printT20Label(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, 1, pageIndex);
        return awaitPage(mark);
    }

    /**
     * Scales the bitmap to width x height (8-dot units), sends it as one page and waits for it:
     * true once it is printed.
     */
    public boolean printLabel(Bitmap bitmap, int width, int height) {
        if (bitmap == null || !isPrinterOpen())
            return false;
        int mark = mLink.mark();
        synchronized (mPendingPages) {
            mPendingPages.add(1);
        }
        TaskDataT20.printLabel(bitmap, width, height, 0, 1);
        return awaitPage(mark);
    }

    private boolean awaitPage(int mark) {
        DataPackage reply = mLink.await(mark, T20DataPackage.RESPOND_PROGRESS, T20DataPackage.RESPOND_STATUS);
        if (reply == null) {
            noRespond();
            return false;
        }
        return reply.mCMD == T20DataPackage.RESPOND_PROGRESS;
    }

    /** Asks for the status; the answer (or NoRespond) reaches onPrinterStateChange. */
    public void chkPrinterStatusAsync() {
        final int mark = mLink.mark();
        if (!sendBytesData(T20DataPackage.CMD_DEVICE_STATUS))
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mLink.await(mark, T20DataPackage.RESPOND_STATUS) == null)
                    noRespond();
            }
        }, "T20Status").start();
    }

    /** Asks for the status and waits for it: the printer's status, or NoRespond. */
    public PrinterStatus chkPrinterStatus() {
        int mark = mLink.mark();
        if (!sendBytesData(T20DataPackage.CMD_DEVICE_STATUS))
            return PrinterStatus.Disconnected;
        if (mLink.await(mark, T20DataPackage.RESPOND_STATUS) == null)
            noRespond();
        return mStatus;
    }

    private void noRespond() {
        if (!isPrinterOpen())
            return;
        mStatus = PrinterStatus.NoRespond;
        if (mCallback != null)
            mCallback.onPrinterStateChange(mDevice, PrinterStatus.NoRespond, "");
    }

    @Override
    public void onReply(DataPackage pack) {
        switch (pack.mCMD) {
            case T20DataPackage.RESPOND_STATUS:
                mStatus = PrinterStatus.fromT20(pack.firstByte());
                if (mStatus != PrinterStatus.IsOK) {
                    // the printer drops the page it could not print
                    synchronized (mPendingPages) {
                        mPendingPages.poll();
                    }
                }
                if (mCallback != null)
                    mCallback.onPrinterStateChange(mDevice, mStatus, pack.firstByte());
                break;
            case T20DataPackage.RESPOND_PROGRESS:
                Integer page;
                synchronized (mPendingPages) {
                    page = mPendingPages.poll();
                }
                if (page != null && mCallback != null)
                    mCallback.onPrintProgress(mDevice, null, PrintProgress.Success, page);
                break;
            case T20DataPackage.RESPOND_CANCEL:
                synchronized (mPendingPages) {
                    mPendingPages.clear();
                }
                if (mCallback != null)
                    mCallback.onPrinterRespond(mDevice, PrinterRespond.CANCELED, pack.firstByte());
                break;
            default:
                if (mCallback != null)
                    mCallback.onPrinterRespond(mDevice, PrinterRespond.ACK, pack);
                break;
        }
    }

    @Override
    public void onLost() {
        synchronized (mPendingPages) {
            mPendingPages.clear();
        }
        mStatus = PrinterStatus.Disconnected;
        setConnStatus(PrinterConnStatus.Disconnected);
    }

    private void setConnStatus(PrinterConnStatus status) {
        BluetoothLink.reportConnStatus(mDevice, mCallback, status);
    }
}
