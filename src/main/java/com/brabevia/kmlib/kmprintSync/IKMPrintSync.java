package com.brabevia.kmlib.kmprintSync;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.helper.PrintResult;

/**
 * Synchronous printing to a T10 printer: open, one job of one page at a time, close. Sizes and
 * positions are in millimetres (8 dots a millimetre).
 */
public interface IKMPrintSync {

    /** PrintResult.IsOK once connected and the printer reports ready. */
    PrintResult openPrinter(String deviceName, String deviceAddress);

    void closePrinter();

    PrintResult startJob(float width, float height, float gap, int rotation);

    PrintResult drawBitmap(Bitmap bitmap, int x, int y, int width, int height);

    /** Sends the page and waits until it is printed: PrintResult.Success, or the printer's error. */
    PrintResult commitJob();
}
