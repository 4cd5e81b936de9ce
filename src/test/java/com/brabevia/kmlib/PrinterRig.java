package com.brabevia.kmlib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import standin.kmlib.LabelPrinter;

/**
 * Installs printer stand-ins (standin.kmlib.LabelPrinter) on Robolectric's Bluetooth: they become
 * the adapter's paired devices, and every socket the library connects is served by them.
 * Robolectric hands out one socket for every device until it is reset, so a serving thread serves
 * that socket and then resets it for the next connection.
 */
final class PrinterRig {
    private static Thread server;

    private PrinterRig() {
    }

    static synchronized void install(LabelPrinter... printers) {
        uninstall();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (LabelPrinter printer : printers) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(printer.address);
            shadowOf(device).setName(printer.name);
            bonded.add(device);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        if (bonded.isEmpty())
            return;
        final BluetoothDevice any = bonded.iterator().next();
        final List<LabelPrinter> list = Arrays.asList(printers);
        ShadowBluetoothDevice.reset();
        // the first socket exists before the library asks for one; later ones after each reset
        final BluetoothSocket first = newSocket(any);
        server = new Thread(() -> {
            try {
                BluetoothSocket socket = first;
                while (!Thread.currentThread().isInterrupted()) {
                    ShadowBluetoothSocket link = shadowOf(socket);
                    LabelPrinter.serveConnection(list, link.getOutputStreamSink(), link.getInputStreamFeeder());
                    link.getInputStreamFeeder().close();
                    ShadowBluetoothDevice.reset();
                    socket = newSocket(any);
                }
            } catch (Exception e) {
                // interrupted by the next install, or the test ended
            }
        }, "PrinterRig");
        server.setDaemon(true);
        server.start();
    }

    private static BluetoothSocket newSocket(BluetoothDevice device) {
        try {
            return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void uninstall() {
        if (server != null) {
            server.interrupt();
            try {
                server.join(2000);   // it must not reset the next install's socket
            } catch (InterruptedException ignored) {
            }
        }
        server = null;
    }
}
