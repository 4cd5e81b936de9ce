/*
 * A serializable value for one scanned access point, filled in through the four-argument
 * constructor. Only fieldStrength has a getter. WebViewActivity passes a ScanResult's RSSI level
 * in dBm as fieldStrength.
 */
package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * One access point seen in a WiFi scan.
 */
public class WifiEntity implements Serializable {
    private String wifiName;
    private String wifiMac;
    private String channel;
    private float fieldStrength;

    public WifiEntity() {
    }

    public WifiEntity(String wifiName, String wifiMac, String channel, float fieldStrength) {
        this.wifiName = wifiName;
        this.wifiMac = wifiMac;
        this.channel = channel;
        this.fieldStrength = fieldStrength;
    }

    public float getFieldStrength() {
        return fieldStrength;
    }
}
