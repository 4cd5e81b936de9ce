/*
 * Base listener that needs only the four events of a normal print job: connection state, printer
 * status, printer responses and print progress. The other six interface methods get empty bodies,
 * so discovery, bonding, adapter and parameter events are silently dropped unless a subclass
 * overrides them.
 */
package com.brabevia.kmlib.kmprinter;

import android.graphics.Bitmap;

import com.brabevia.kmlib.kmcommon.device.KMPrinterInfo;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.PrinterParam;
import com.brabevia.kmlib.kmcommon.helper.PrintProgress;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmcommon.helper.PrinterRespond;
import com.brabevia.kmlib.kmcommon.helper.PrinterStatus;
import com.brabevia.kmlib.kmprintAsync.IKMPrinterAsync;

public abstract class  KMSimpleCallback implements IKMPrinterCallback {

    /**
     * These four are declared abstract again, so any concrete subclass must implement them to
     * compile.
     */
    public abstract void onConnStateChange(PrinterDevice device, PrinterConnStatus connStatus, Object param);

    public abstract void onPrinterStateChange(PrinterDevice device, PrinterStatus printState, Object param);

    public abstract void onPrinterRespond(PrinterDevice device, PrinterRespond respond, Object param);

    public abstract void onPrintProgress(PrinterDevice device, Bitmap bitmap, PrintProgress progress, Object param);

    /**
     * Empty default; override only to track adapter progress.
     */
    @Override
    public void onAdapterProgress(IKMPrinterAsync.AdapterInfo bluetoothAdapterInfo, Object param) {

    }

    @Override
    public void onDeviceDiscovery(IKMPrinterAsync.GeneralProgress deviceProgress, Object param) {

    }

    @Override
    public void onBondProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress progress) {

    }

    @Override
    public void onPrinterDiscovery(PrinterDevice device, KMPrinterInfo kmPrinterInfo) {

    }

    @Override
    public void onPrinterParamChanged(PrinterDevice device, PrinterParam oldParam, PrinterParam newParam) {

    }

    /**
     * Parameter-setting progress is ignored unless overridden.
     */
    @Override
    public void onSetParamProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress progress) {

    }

}
