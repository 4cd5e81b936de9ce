/*
 * Listener for code that only watches printer status changes. onPrinterStateChange is the single
 * abstract method, and the other nine interface methods have empty bodies. Unlike
 * KMSimpleCallback, connection changes, printer responses and print progress are ignored here too,
 * so a subclass that needs them must override those methods itself.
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

public abstract class KMTestStatusCallback implements IKMPrinterCallback {

    public abstract void onPrinterStateChange(PrinterDevice device, PrinterStatus printState, Object param);

    @Override
    public void onAdapterProgress(IKMPrinterAsync.AdapterInfo bluetoothAdapterInfo, Object param) {

    }

    @Override
    public void onDeviceDiscovery(IKMPrinterAsync.GeneralProgress deviceProgress, Object param) {

    }

    @Override
    public void onBondProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress progress) {

    }

    /**
     * Connection changes are dropped by default, unlike in KMSimpleCallback where this is
     * abstract.
     */
    @Override
    public void onConnStateChange(PrinterDevice device, PrinterConnStatus connStatus, Object param) {

    }

    @Override
    public void onPrinterDiscovery(PrinterDevice device, KMPrinterInfo kmPrinterInfo) {

    }

    @Override
    public void onPrinterParamChanged(PrinterDevice device, PrinterParam oldParam, PrinterParam newParam) {

    }

    /**
     * Printer responses are also dropped unless overridden.
     */
    @Override
    public void onPrinterRespond(PrinterDevice device, PrinterRespond respond, Object param) {

    }

    @Override
    public void onPrintProgress(PrinterDevice device, Bitmap bitmap, PrintProgress progress, Object param) {

    }

    @Override
    public void onSetParamProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress progress) {

    }

}
