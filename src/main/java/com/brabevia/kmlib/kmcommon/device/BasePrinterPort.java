package com.brabevia.kmlib.kmcommon.device;

/**
 * A byte link to a printer (WiFiPort, USBPort).
 */
public interface BasePrinterPort {
    boolean open();

    boolean open(String address, int port);

    void close();

    boolean connected();

    int write(byte[] buffer);

    int read(byte[] buffer);

    int read(byte[] buffer, int timeout);
}
