package com.brabevia.kmlib.kmprintAsync;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brabevia.kmlib.kmapi.IKMDrawBase;
import com.brabevia.kmlib.kmcommon.device.KMPrinterInfo;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.helper.PrinterConnStatus;
import com.brabevia.kmlib.kmprinter.KMSimpleCallback;

/**
 * A Bluetooth label printer (T10 or T20): connection, printer information and printing. Events go
 * to the callback given to do_init.
 */
public interface IKMPrinterAsync {

    /** State of the Bluetooth adapter, as reported by onAdapterProgress. */
    enum AdapterInfo {
        NotSupported, Disabled, Enabled
    }

    /** Steps of a discovery, bonding or parameter-setting run. */
    enum GeneralProgress {
        Started, Found, Succeeded, Failed
    }

    void do_init(Context context, KMSimpleCallback callback);

    /** Connects and returns when connected or failed. */
    boolean do_connectSync(PrinterDevice device);

    /** Connects to the paired printer of that name. */
    boolean do_connectSync(String deviceName);

    /**
     * Starts connecting and returns at once: true when the printer is paired and the attempt has
     * started; the outcome comes through onConnStateChange (see do_waitPrinterConnStatus).
     */
    boolean do_connect(PrinterDevice device);

    boolean do_connect(String deviceName);

    boolean do_reconnect();

    boolean do_reconnectSync();

    void do_disconnect();

    void do_quit();

    void do_cancel();

    /** Asks the connected printer for its status; true when it answered ready. */
    boolean do_refresh();

    boolean do_waitPrinterConnStatus(PrinterConnStatus comingStatus, int timeout_millisec);

    /** Prints one bitmap (1 dot a pixel); false when not connected or the printer did not print it. */
    boolean do_print(Bitmap bitmap, Bundle printParams);

    /** Prints every page of the drawing's job. */
    boolean do_print(IKMDrawBase draw, Bundle printParams);

    KMPrinterInfo getPrinterInfo();

    PrinterConnStatus getPrinterConnStatus();

    String getPrinterName();

    class Factory {
        public static IKMPrinterAsync getInstance() {
            return new KMPrinterAsync();
        }
    }
}
