package com.brabevia.kmlib.kmprintSync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brabevia.kmlib.kmcommon.bluetooth.T20Package.T20DataPackage;
import com.brabevia.kmlib.kmcommon.bluetooth.TaskDataT20;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.SupportedPrinters;
import com.brabevia.kmlib.kmcommon.helper.PrintResult;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintAsync.DataPackage;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;

/**
 * The T10 printer, printed to synchronously. Every command is a frame (DataPackage.pack: 0xAA,
 * command, length, data, check byte) and the printer answers in 0xBB frames:
 * <ul>
 * <li>CMD_IS_PRINTABLE (0x70), no data: the answer holds the printer's T10 code (0 ready,
 * PrintResult.fromT10 for the others);</li>
 * <li>PAGE_START (0x20): width in bytes, height in dots and gap in dots, two bytes each, low first;</li>
 * <li>PAGE_LINE (0x22): one row of dots, high bit leftmost, trailing empty bytes left off;</li>
 * <li>PAGE_PRINT (0x21), no data: the printer prints the page and answers with its T10 code.</li>
 * </ul>
 */
public class KMPrintSync implements IKMPrintSync, BluetoothLink.Listener {
    public static final byte CMD_PAGE_START = 0x20;
    public static final byte CMD_PAGE_PRINT = 0x21;
    public static final byte CMD_PAGE_LINE = 0x22;

    private final Context mContext;
    private final SupportedPrinters mPrinters;
    private final KMSimpleCallback mCallback;
    private final BluetoothLink mLink = new BluetoothLink(this);
    private PrinterDevice mDevice = null;
    private Bitmap mPage = null;
    private int mGapDots = 0;

    public KMPrintSync(Context context, SupportedPrinters printers, KMSimpleCallback callback) {
        mContext = context;
        mPrinters = printers;
        mCallback = callback;
    }

    @Override
    public PrintResult openPrinter(String deviceName, String deviceAddress) {
        if (mPrinters != null && deviceName != null && !mPrinters.isSupported(deviceName))
            return PrintResult.ERR_NOTSUPPORT;
        closePrinter();
        mDevice = new PrinterDevice(deviceName, deviceAddress);
        mDevice.checkType();
        setConnStatus(PrinterConnStatus.Connecting);
        if (!mLink.open(deviceAddress, false)) {
            setConnStatus(PrinterConnStatus.Disconnected);
            return PrintResult.ERR_BTNOFOUND;
        }
        PrintResult r = queryStatus();
        if (r != PrintResult.IsOK) {
            mLink.close();
            setConnStatus(PrinterConnStatus.Disconnected);
            return r;
        }
        setConnStatus(PrinterConnStatus.Connected);
        return PrintResult.IsOK;
    }

    @Override
    public void closePrinter() {
        mPage = null;
        if (!mLink.isOpen())
            return;
        mLink.close();
        setConnStatus(PrinterConnStatus.Disconnected);
    }

    public boolean isPrinterOpen() {
        return mLink.isOpen();
    }

    /** Asks the printer whether it can print: PrintResult.IsOK or its error. */
    public PrintResult queryStatus() {
        return mLink.isOpen() ? request(T20DataPackage.CMD_IS_PRINTABLE, null) : PrintResult.Disconnected;
    }

    @Override
    public PrintResult startJob(float width, float height, float gap, int rotation) {
        int w = Math.round(width * 8);
        int h = Math.round(height * 8);
        if (w <= 0 || h <= 0)
            return PrintResult.ERR_PARAMS;
        // whole bytes across, as the printer takes rows
        mPage = Bitmap.createBitmap((w + 7) / 8 * 8, h, Bitmap.Config.ARGB_8888);
        mPage.eraseColor(Color.WHITE);
        mGapDots = Math.round(gap * 8);
        return PrintResult.IsOK;
    }

    @Override
    public PrintResult drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (mPage == null)
            return PrintResult.IsNoWork;
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0)
            return PrintResult.ERR_BITMAP;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width * 8, height * 8, false);
        new Canvas(mPage).drawBitmap(scaled, x * 8, y * 8, null);
        return PrintResult.IsOK;
    }

    @Override
    public PrintResult commitJob() {
        Bitmap page = mPage;
        mPage = null;
        if (page == null)
            return PrintResult.IsNoWork;
        if (!mLink.isOpen())
            return PrintResult.Disconnected;
        int widthBytes = page.getWidth() / 8;
        int[] size = {widthBytes, page.getHeight(), mGapDots};
        if (!mLink.write(new DataPackage(DataPackage.HOST_LEAD, CMD_PAGE_START,
                T20DataPackage.generateDataPackage(size, CMD_PAGE_START, null).mData).pack()))
            return PrintResult.Disconnected;
        for (int row = 0; row < page.getHeight(); row++) {
            byte[] line = TaskDataT20.bitmapRowToBytesArrayNoCompressed(page, row);
            // 0x16, count, data for a row with dots; 0x15, 1 for an empty one
            byte[] dots = line[0] == 0x16 ? java.util.Arrays.copyOfRange(line, 2, line.length) : new byte[0];
            if (!mLink.write(new DataPackage(DataPackage.HOST_LEAD, CMD_PAGE_LINE, dots).pack()))
                return PrintResult.Disconnected;
        }
        PrintResult r = request(CMD_PAGE_PRINT, null);
        return r == PrintResult.IsOK ? PrintResult.Success : r;
    }

    /** Sends a command and waits for its answer: the printer's T10 code as a PrintResult. */
    private PrintResult request(byte cmd, byte[] data) {
        int mark = mLink.mark();
        if (!mLink.write(new DataPackage(DataPackage.HOST_LEAD, cmd, data).pack()))
            return PrintResult.Disconnected;
        DataPackage reply = mLink.await(mark, cmd);
        if (reply == null) {
            if (mCallback != null)
                mCallback.onPrinterStateChange(mDevice, PrinterStatus.NoRespond, "");
            return PrintResult.NoRespond;
        }
        return PrintResult.fromT10(reply.firstByte());
    }

    @Override
    public void onReply(DataPackage pack) {
        if (mCallback != null && pack.firstByte() >= 0)
            mCallback.onPrinterStateChange(mDevice, PrinterStatus.fromT10(pack.firstByte()), pack.firstByte());
    }

    @Override
    public void onLost() {
        setConnStatus(PrinterConnStatus.Disconnected);
    }

    private void setConnStatus(PrinterConnStatus status) {
        BluetoothLink.reportConnStatus(mDevice, mCallback, status);
    }
}
