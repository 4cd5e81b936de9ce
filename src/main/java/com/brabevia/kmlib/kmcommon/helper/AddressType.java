/*
 * Enumerates the kinds of printer link, from none through Bluetooth, WiFi, USB and serial ports,
 * each paired with a Chinese label.
 */
package com.brabevia.kmlib.kmcommon.helper;

public enum AddressType {
    None("未联打印机"),
    LSPP("传统打印机"),
    SPP("传统蓝牙"),
    Dual("双通设备"),
    BLE("BLE蓝牙"),
    WiFi("WIFI设备"),
    USB("USB端口"),
    Serial("串行口"),
    OTHER("其他");
    private String name;

    AddressType(String name) {
        this.name =name;
    }
}
