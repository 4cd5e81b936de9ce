package com.brabevia.kmlib.kmcommon.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMApplication;
import com.brabevia.kmlib.kmcommon.device.PrinterDevice;
import com.brabevia.kmlib.kmcommon.device.SupportedPrinters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The paired (bonded) Bluetooth devices, and those among them that are supported printers.
 */
public class BluetoothUtils {

    /** The adapter's bonded devices; null when there is no adapter or it is switched off. */
    public static Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return null;
        return adapter.getBondedDevices();
    }

    public static List<PrinterDevice> getAllPrinters() {
        return getAllPrinters("");
    }

    /**
     * Paired devices whose name is a supported printer model (SupportedPrinters), in the
     * adapter's order. A non-empty description keeps only names that contain it, ignoring case.
     */
    public static List<PrinterDevice> getAllPrinters(String description) {
        List<PrinterDevice> printers = new ArrayList<>();
        Set<BluetoothDevice> devices = getBondedDevices();
        if (devices == null)
            return printers;
        SupportedPrinters supported = new SupportedPrinters(KMApplication.getContext());
        String filter = TextUtils.isEmpty(description) ? null : description.toUpperCase();
        for (BluetoothDevice device : devices) {
            String name = device.getName();
            if (name == null || !supported.isSupported(name))
                continue;
            if (filter != null && !name.toUpperCase().contains(filter))
                continue;
            PrinterDevice printer = new PrinterDevice(name, device.getAddress());
            printer.checkType();
            printers.add(printer);
        }
        return printers;
    }

    /** The first paired printer, or null when none is paired. */
    public static PrinterDevice getFirstPrinter() {
        List<PrinterDevice> printers = getAllPrinters();
        return printers.isEmpty() ? null : printers.get(0);
    }
}
