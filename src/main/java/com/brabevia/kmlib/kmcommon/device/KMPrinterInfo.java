/*
 * Holds a printer's reported name and resolution, which toString joins into one line.
 */
package com.brabevia.kmlib.kmcommon.device;

/**
 * What a connected printer reports about itself.
 */
public class KMPrinterInfo {
    public String deviceName;
    public int deviceDPI;

    public KMPrinterInfo(String deviceName, int deviceDPI) {
        this.deviceName = deviceName;
        this.deviceDPI = deviceDPI;
    }

    @Override
    public String toString() {
        // Name "P" and 300 give "P 300dpi"; a null name prints as "null".
        return deviceName + " " + deviceDPI + "dpi";
    }
}
