/*
 * Callback interface a printer client implements to hear about Bluetooth adapter progress, device
 * discovery, bonding, connection state, printer discovery, parameter changes and setting progress,
 * printer status, printer responses and print progress. Each method covers one kind of event and
 * names the PrinterDevice it concerns; several also carry an untyped param object. The two
 * abstract classes here give empty bodies to the methods a listener does not need.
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

public interface IKMPrinterCallback {

    void onAdapterProgress(final IKMPrinterAsync.AdapterInfo bluetoothAdapterInfo, Object param);

    void onDeviceDiscovery(IKMPrinterAsync.GeneralProgress deviceProgress, Object param);

    void onBondProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress bondProgress);

    void onConnStateChange(PrinterDevice device, PrinterConnStatus connStatus, Object param);

    void onPrinterDiscovery(PrinterDevice device, KMPrinterInfo kmPrinterInfo);

    /**
     * Receives both the previous and the new PrinterParam, so a listener can compare them
     * directly.
     */
    void onPrinterParamChanged(PrinterDevice device, PrinterParam oldParam, PrinterParam newParam);

    void onPrinterStateChange(PrinterDevice device, PrinterStatus printState, Object param);

    void onPrinterRespond(PrinterDevice device, PrinterRespond respond, Object param);

    /**
     * Carries the Bitmap being printed along with its PrintProgress.
     */
    void onPrintProgress(PrinterDevice device, Bitmap bitmap, PrintProgress progress, Object param);

    void onSetParamProgress(PrinterDevice device, IKMPrinterAsync.GeneralProgress paramProgress);

}
