/*
 * Records each printer callback in its own list: connection states, printer states, responses and,
 * for progress, the param object rather than the progress value. CopyOnWriteArrayList lets the
 * library's threads append while a test thread reads the lists.
 */
package com.brabevia.kmlib;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrintProgress;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterRespond;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A host's printer callback that keeps what it was told. */
class PrinterEvents extends KMSimpleCallback {
    final List<PrinterConnStatus> conn = new CopyOnWriteArrayList<>();
    final List<PrinterStatus> states = new CopyOnWriteArrayList<>();
    final List<PrinterRespond> responds = new CopyOnWriteArrayList<>();
    final List<Object> progress = new CopyOnWriteArrayList<>();

    @Override
    public void onConnStateChange(PrinterDevice device, PrinterConnStatus connStatus, Object param) {
        conn.add(connStatus);
    }

    @Override
    public void onPrinterStateChange(PrinterDevice device, PrinterStatus printState, Object param) {
        states.add(printState);
    }

    @Override
    public void onPrinterRespond(PrinterDevice device, PrinterRespond respond, Object param) {
        responds.add(respond);
    }

    @Override
    public void onPrintProgress(PrinterDevice device, Bitmap bitmap, PrintProgress progress, Object param) {
        // Only param is kept; the bitmap and the PrintProgress value are dropped.
        this.progress.add(param);
    }
}
